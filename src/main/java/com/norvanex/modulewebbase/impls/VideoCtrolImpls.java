/*
 * Returned by YjInerWebview.getVideoview; it pauses, shows or clears the player and sets its
 * position and size through setVideoParm.
 */
package com.norvanex.modulewebbase.impls;

import com.norvanex.modulebase.events.RemovePlayViewEvent;

public interface VideoCtrolImpls {
    void pauseSession();

    void pauseAll();

    Object getMediaSession();

    void removePlayer2(RemovePlayViewEvent removePlayViewEvent);

    void showPlayer();

    void clearVideo();

    void setNotshowvideo(boolean notshowvideo);

    void setVideoParm(int i, float x, float y, float width, float height);
}
