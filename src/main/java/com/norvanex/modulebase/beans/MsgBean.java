package com.norvanex.modulebase.beans;

/** A page (title and url) as the device-link service stores it for history and open tabs. */
public class MsgBean {
    private String title;
    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
