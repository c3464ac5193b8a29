package com.norvanex.moduleplayer.sysplayer;

import android.content.Context;
import android.util.AttributeSet;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * The player put over a page's video: dkplayer's VideoView with the small in-window mode the
 * pages switch to while they scroll.
 */
public class SuperPlayerView extends VideoView {

    public SuperPlayerView(Context context) {
        super(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getUrl() {
        return mUrl;
    }

    // moves the player into the small window over the page, once
    public void startTinyScreenInwindow() {
        if (!isTinyScreen()) {
            startTinyScreen();
        }
    }

    // the small window always goes back when the page scrolls back up
    public boolean isScrollNoHide() {
        return false;
    }
}
