/*
 * Holds one url that is null until setUrl is called.
 */
package com.norvanex.modulebase.events;

public class IconUpdateEvent {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
