/*
 * Bottom bar theme choices, each carrying a fixed integer code that getState returns; CUSTOM uses
 * 999 rather than the next number in sequence.
 */
package com.example.moduledatabase.enums.theme;

public enum BottomTheme {
        NEWMIMICRY(1), OLD(0),LINE(2),DINARY(3),SMALL(4),NEORDER(5),OLDORDER(6),CUSTOM(999);

        private BottomTheme(int state) {
                this.mState = state;
        }

        //返回枚举对应的数字状态
        public  int getState() {
                return this.mState;
        }

        //有一个默认的值
        private int mState = 0;
}
