/*
 * Carries a single fromNight flag read through isFromNight; the no-argument constructor sets it to
 * false, and the other constructor takes it explicitly.
 */
package com.norvanex.modulebase.events;

public class UpdateGridFirstEvent {
    boolean fromNight;

    public boolean isFromNight() {
        return fromNight;
    }

    public UpdateGridFirstEvent() {
        this.fromNight = false;
    }

    public UpdateGridFirstEvent(boolean fromNight) {
        this.fromNight = fromNight;
    }
}
