package com.norvanex.modulebase.events;

import zb.BookmarkSync;

public class ResSniffEvent {

    private BookmarkSync info;

    public ResSniffEvent(BookmarkSync info) {
        this.info = info;
    }

    public BookmarkSync getInfo() {
        return info;
    }
}
