/*
 * Copies a touch event's raw and view-relative coordinates and its action into one object. All
 * values are set only in the constructor and read through getters.
 */
package com.norvanex.modulebase.beans;

public class MyMotionEvent {
    float rawX;
    float rawY;
    float x;
    float y;
    int action;

    public MyMotionEvent(float rawX, float rawY, float x, float y, int action) {
        this.rawX = rawX;
        this.rawY = rawY;
        this.x = x;
        this.y = y;
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public float getRawX() {
        return rawX;
    }

    public float getRawY() {
        return rawY;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
