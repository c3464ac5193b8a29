package com.norvanex.modulebase.events;

/**
 * action is read by receivers through getAction(); the constants 0 to 3 are
 * the intended values.
 */
public class SyncBookmarkEvent {
    public static final int ACTION_LOCAL_TO_CLOUD = 0;
    public static final int ACTION_CLOUD_TO_LOCAL = 1;
    public static final int ACTION_MERGE = 2;
    public static final int ACTION_UPDATE_YUN = 3;
    private int action;

    public SyncBookmarkEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

}
