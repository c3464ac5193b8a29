/*
 * Holds one readable page: URL, title, content, next-page URL and read and loaded flags. Its id is
 * derived from the URL.
 */
package com.norvanex.modulebase.beans;

import com.norvanex.modulebase.utils.Md5Util;

import android.text.TextUtils;

public class ReadBean {
    String  id, title, content, nextPageUrl, url;
    boolean isRead, loaded;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setNextPageUrl(String nextPageUrl) {
        // The literal text "null" is stored as a real null, so callers can test nextPageUrl ==
        // null.
        if (TextUtils.equals(nextPageUrl, "null")) {
            this.nextPageUrl = null;
        } else
            this.nextPageUrl = nextPageUrl;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
        // setUrl is the only place id is set, so id stays null until a URL is given.
        this.id = Md5Util.MD5(url);
    }
}
