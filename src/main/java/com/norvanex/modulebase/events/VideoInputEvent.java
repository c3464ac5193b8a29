/*
 * Carries a Type, SIZE or PLAY, set at construction, and a weburl that stays null until setWeburl
 * is called.
 */
package com.norvanex.modulebase.events;

public class VideoInputEvent {

    Type type;
    String weburl;

    public VideoInputEvent(Type type) {
        this.type = type;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public enum Type {
        SIZE, PLAY
    }
}
