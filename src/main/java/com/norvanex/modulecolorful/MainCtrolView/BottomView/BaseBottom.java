package com.norvanex.modulecolorful.MainCtrolView.BottomView;

/** Shared constants of the bottom bars. */
public final class BaseBottom {

    /** What the bar's first button shows: nothing, bookmarks, the page's videos or forward. */
    public enum FirstBottomType {
        NONE, BOOKS, VIDEOS, FORWARDS
    }

    private BaseBottom() {
    }
}
