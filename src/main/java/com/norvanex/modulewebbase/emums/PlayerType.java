/*
 * Lists player kinds, each carrying a fixed integer from 0 to 5 that getState returns.
 */
package com.norvanex.modulewebbase.emums;

public enum PlayerType {

    MYPLAYER(0),
    X5PLAYER(1),
    OTHERPLAYER(2),
    WEIXINPLAYER(3),
    SMALLPLAYER(4),
    VIDEOSLECT(5);

    private int mState = 0;

    PlayerType(int state) {
        this.mState = state;
    }

    public int getState() {
        return mState;
    }
}
