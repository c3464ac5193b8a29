/*
 * Video state holder for a BrowserHost that implements VideoCtrollerImpls. It keeps the URL from
 * setBookVideo and a list of UpdateInputEvent that getMNotifyHasVideos returns directly, and reset
 * sets position and duration to -1 and empties that list.
 */
package custom;

import web.callbacks.BrowserHost;
import com.norvanex.modulewebbase.impls.VideoCtrollerImpls;
import com.norvanex.modulebase.events.UpdateInputEvent;
import com.norvanex.modulebase.events.VideoInputEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


public class VideoInputHandler implements VideoCtrollerImpls {

    /**
     * Both are -1 after reset and 0 before the first reset.
     */
    private int position, duration;

    public String url = "";
    private ArrayList<UpdateInputEvent> inputEvents = new ArrayList<>();

    public BrowserHost host;

    private Map<String, String> extraParams = new HashMap<>();

    public VideoInputHandler(BrowserHost host) {
        this.host = host;
    }


    @Override
    public ArrayList<UpdateInputEvent> getMNotifyHasVideos() {
        // Returns the list itself, so a caller's changes show up here and are cleared by reset.
        return inputEvents;
    }

    @Override
    public synchronized void onVideoInputEvent(VideoInputEvent videoInputEvent) {

    }

    @Override
    public void reset() {
        position = duration = -1;
        if (inputEvents != null)
            inputEvents.clear();
    }

    @Override
    public void setBookVideo(String s) {
        this.url = s;
    }


}
