/*
 * Carries one show flag, read through isShow; the no-argument constructor gives the same result as
 * passing false.
 */
package com.norvanex.modulebase.events;

public class  NewVideoItemDetectedEvent {
     boolean show;

    public NewVideoItemDetectedEvent(boolean show) {
        this.show = show;
    }

    public NewVideoItemDetectedEvent() {
        this.show = false;
    }


    public boolean isShow() {
        return show;
    }
}
