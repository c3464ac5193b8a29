/*
 * Two overall theme choices whose integer codes, FLAT 0 and NEWMIMICRY 1, getState returns.
 */
package com.example.moduledatabase.enums.theme;

public enum Theme {

    NEWMIMICRY(1), FLAT(0);

    private Theme(int state) {
        this.mState = state;
    }

    //返回枚举对应的数字状态
    public  int getState() {
        return this.mState;
    }

    //有一个默认的值
    private int mState = 0;
}
