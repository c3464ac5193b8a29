/*
 * Carries a message and a display length, during; the one-argument constructor keeps the default
 * of 3000.
 */
package com.norvanex.modulebase.events;

public class ShowToastMessageEvent {

    private String message;
    long during = 3000;

    public ShowToastMessageEvent(String message) {
        this.message = message;
    }

    /**
     * No range check is done, so zero or negative values are stored as given.
     */
    public ShowToastMessageEvent(String message, long during) {
        this.message = message;
        this.during = during;
    }

    public long getDuring() {
        return during;
    }

    public String getMessage() {
        return message;
    }
}
