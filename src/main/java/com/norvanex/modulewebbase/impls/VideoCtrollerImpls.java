/*
 * Returned by HomeActivityImpl.getWebVideoCtrol; it takes VideoInputEvent objects, can reset, and
 * exposes its UpdateInputEvent list through getMNotifyHasVideos.
 */
package com.norvanex.modulewebbase.impls;

import com.norvanex.modulebase.events.UpdateInputEvent;
import com.norvanex.modulebase.events.VideoInputEvent;

import java.util.ArrayList;

public interface VideoCtrollerImpls {
    void reset();

    void setBookVideo(String url);

    void onVideoInputEvent(VideoInputEvent videoInputEvent);

    ArrayList<UpdateInputEvent> getMNotifyHasVideos();

}
