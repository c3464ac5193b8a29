/*
 * Home page theme choices, each mapped to an integer code from 0 to 4 and returned by getState.
 */
package com.example.moduledatabase.enums.theme;

public enum HomeTheme {

    OLD(0), NEWMIMICRY(1), QUARK(2),CHROME(3),VIA(4);

    private HomeTheme(int state) {
        this.mState = state;
    }

    //返回枚举对应的数字状态
    public int getState() {
        return this.mState;
    }

    //有一个默认的值
    private int mState = 0;
}
