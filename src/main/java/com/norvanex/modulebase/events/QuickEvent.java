/*
 * Carries one int tag, fixed by the constructor and read through getTag.
 */
package com.norvanex.modulebase.events;

public class QuickEvent {
    int tag;

    public QuickEvent(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
