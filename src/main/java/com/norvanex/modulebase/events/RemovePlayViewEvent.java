/*
 * Carries a notshow flag fixed at construction, and an inblockList flag that starts false and can
 * be changed later through setInBlockList.
 */
package com.norvanex.modulebase.events;

public class RemovePlayViewEvent {

    boolean notshow;
    boolean inblockList = false;

    public RemovePlayViewEvent(boolean notshow) {
        this.notshow = notshow;
    }

    public boolean isNotShow() {
        return notshow;
    }

    public boolean isInBlockList() {
        return inblockList;
    }

    public void setInBlockList(boolean inblockList) {
        this.inblockList = inblockList;
    }
}
