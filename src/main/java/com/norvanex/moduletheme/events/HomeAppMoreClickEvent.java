/*
 * Carries a type code and a position, set in the constructor and read through getters.
 */
package com.norvanex.moduletheme.events;

public class HomeAppMoreClickEvent {

    int type;
    int pos;

    public int getPos() {
        return pos;
    }

    public int getType() {
        return type;
    }

    public HomeAppMoreClickEvent(int i, int position) {
        type = i;
        pos = position;
    }
}
