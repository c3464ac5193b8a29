/*
 * Carries one int direct, set by the constructor and read through getDirect.
 */
package com.norvanex.modulebase.events;

public class YjsearchEvent {
    int direct;

    public YjsearchEvent(int direct) {
        this.direct = direct;
    }

    public int getDirect() {
        return direct;
    }
}
