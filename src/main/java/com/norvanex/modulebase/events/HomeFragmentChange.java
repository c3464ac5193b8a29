/*
 * Carries a Type constant, a message string and an int, each read back through its own getter.
 */
package com.norvanex.modulebase.events;

public class HomeFragmentChange {

    public enum Type {

        //hometabpager
        THINKCOLOR,
        USERINPUTCOLOR,
        USERINPUTCOLORSIMPLE,
        LOGOSHOW,
        LIGHTFONTCOLOR,
        KUANCOLOR,
        BGTRANS,
        UpdateLightAppEvent,
        onItemClick
    }
     Type type;
     String msg;
     int number;

    /**
     * This form leaves number at its default of 0, so a reader cannot tell it apart from an
     * explicit 0 passed to the three-argument constructor.
     */
    public HomeFragmentChange(Type type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public HomeFragmentChange(Type type, String msg, int number) {
        this.type = type;
        this.msg = msg;
        this.number = number;
    }

    public String getMsg() {
        return msg;
    }

    public int getNumber() {
        return number;
    }

    public Type getType() {
        return type;
    }
}
