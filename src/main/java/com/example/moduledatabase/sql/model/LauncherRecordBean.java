/*
 * Read-only launcher record built in one constructor call. The constructor takes icon_uri before
 * isAdd, while the fields are declared in the other order.
 */
package com.example.moduledatabase.sql.model;

public class LauncherRecordBean {
    long id;
    String title;
    String url;
    boolean isAdd;

    String icon_uri;

    public LauncherRecordBean(long id, String title, String url, String icon_uri, boolean isAdd) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.isAdd = isAdd;
        this.icon_uri = icon_uri;
    }


    public String getIconUri() {
        return icon_uri;
    }


    /**
     * id is a long here, unlike the int ids of the other beans.
     */
    public long getId() {
        return id;
    }


    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }


    public boolean isAdd() {
        return isAdd;
    }

}
