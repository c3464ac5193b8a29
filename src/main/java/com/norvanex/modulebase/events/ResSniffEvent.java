/*
 * Wraps one VideoInfo given to the constructor; getInfo returns that same reference, not a copy.
 */
package com.norvanex.modulebase.events;

import com.norvanex.modulebase.sniffer.models.VideoInfo;

public class ResSniffEvent {

    private VideoInfo info;

    public ResSniffEvent(VideoInfo info) {
        this.info = info;
    }

    public VideoInfo getInfo() {
        return info;
    }
}
