/*
 * Carries a Type and a msg string, both set by the only constructor; the constructor leaves params
 * and msg2 null.
 */
package com.norvanex.modulebase.events;

import java.util.HashMap;

public class AnylayerEvent {


    public enum Type {
        showHideV8Bottom
    }


    HashMap<String, String> params;
    Type type;
    String msg;
    String msg2;


    public AnylayerEvent(Type type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public Type getType() {
        return type;
    }
}
