/*
 * Serializable launcher entry whose setters return the bean itself so calls chain, e.g. new
 * LauncherIconBean().setId(3).setUrl(u). Defaults are id -1, url empty and date "0". title stays
 * null until set, and as a LauncherIconTitleBean it serializes with the entry.
 */
package com.example.moduledatabase.sql.model;

import java.io.Serializable;

public class LauncherIconBean  implements Serializable {
    int id=-1;
    String url="";
    String date="0";
    LauncherIconTitleBean title;

    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public LauncherIconTitleBean getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }


    public LauncherIconBean setDate(String date) {
        this.date = date;
        return this;
    }

    public LauncherIconBean setId(int id) {
        this.id = id;
        return this;
    }

    public LauncherIconBean setTitle(LauncherIconTitleBean title) {
        this.title = title;
        return this;
    }

    public LauncherIconBean setUrl(String url) {
        this.url = url;
        return this;
    }
}
