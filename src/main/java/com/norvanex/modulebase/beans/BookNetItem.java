package com.norvanex.modulebase.beans;

/** The result of checking a bookmarked link: its url and the HTTP status code it answered with. */
public class BookNetItem {
    private final String url;
    private final int code;

    public BookNetItem(String url, int code) {
        this.url = url;
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public int getCode() {
        return code;
    }
}
