package com.norvanex.modulebase.events;

import zb.BookmarkSync;

/**
 * info has no getter, so receivers can only use the event's class as the signal.
 */
public class ResSniffJiexiEvent {

    private BookmarkSync info;

    public ResSniffJiexiEvent(BookmarkSync info) {
        this.info = info;
    }
}
