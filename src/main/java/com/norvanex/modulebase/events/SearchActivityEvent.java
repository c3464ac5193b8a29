/*
 * Carries one url string, fixed by the constructor and read through getUrl.
 */
package com.norvanex.modulebase.events;

public class SearchActivityEvent {

    String url;

    public SearchActivityEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
