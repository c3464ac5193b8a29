package com.norvanex.modulebase.beans;

import java.io.Serializable;

/**
 * One page in the history of a tab from another device.
 */
public class FirefoxTabHistoryBean implements Serializable {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
