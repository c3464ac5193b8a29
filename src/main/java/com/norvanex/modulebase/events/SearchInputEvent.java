/*
 * Holds a url that starts as null and is set through setUrl.
 */
package com.norvanex.modulebase.events;

public class SearchInputEvent {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
