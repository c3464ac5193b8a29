package com.norvanex.rainhome.beans;

public class WallpaperItem {
    private String url;
    private String title;
    private String copyright;
    private String date;

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
