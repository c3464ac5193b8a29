/*
 * Holds an int tag that stays 0 until setTag is called and is read through getTag.
 */
package com.norvanex.modulebase.events;

public class SettleChangeEvent {

    int tag;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
