package com.norvanex.moduleplayer.videocontroller;

import android.content.Context;

import xyz.doikki.videocontroller.StandardVideoController;

/**
 * The controls over the app's players (play/pause, seek bar, full screen, gestures): dkplayer's
 * standard controller.
 */
public class GeckoWebVideoController extends StandardVideoController {

    public GeckoWebVideoController(Context context) {
        super(context);
    }

    // url and pageUrl name what plays; the standard components show only the title
    public void addDefaultControlComponent(String title, boolean isLive, String url, String pageUrl) {
        addDefaultControlComponent(title, isLive);
    }
}
