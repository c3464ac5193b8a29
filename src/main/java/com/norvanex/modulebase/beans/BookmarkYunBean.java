/*
 * Holds a record's URL, device, time text and count, all passed to the one constructor and read
 * back through getters. No setters exist, so only same-package code can change the fields later.
 */
package com.norvanex.modulebase.beans;

public class BookmarkYunBean {
    String url;
    String device;
    String timedesc;
    String md5;
    int bcount;

    public BookmarkYunBean(String url, String device, String timedesc, String md5, int bcount) {
        this.url = url;
        this.device = device;
        this.timedesc = timedesc;
        this.bcount = bcount;
    }

    public int getBcount() {
        return bcount;
    }

    public String getDevice() {
        return device;
    }

    public String getTimedesc() {
        return timedesc;
    }

    public String getUrl() {
        return url;
    }
}
