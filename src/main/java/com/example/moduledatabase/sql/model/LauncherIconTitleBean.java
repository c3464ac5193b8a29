/*
 * Serializable set of a mode, four strings and three colour ints, written through setters that
 * return this so calls chain, and read through plain getters.
 */
package com.example.moduledatabase.sql.model;

import java.io.Serializable;

public class LauncherIconTitleBean implements Serializable {
    /**
     * Every string field starts empty rather than null, so its getter returns null only after null
     * is set explicitly.
     */
    int mode = 0;
    String img = "";
    String title = "";
    String stitle = "";
    String httpurl = "";
    /**
     * colortitle and colorbg start at -1, but colorstitle has no initialiser, so it starts at 0.
     */
    int colortitle=-1;
    int colorstitle;
    int colorbg=-1;
    boolean isNew=false;

    public int getColorbg() {
        return colorbg;
    }

    public int getColorstitle() {
        return colorstitle;
    }

    public int getColortitle() {
        return colortitle;
    }

    public String getHttpurl() {
        return httpurl;
    }

    public String getImg() {
        return img;
    }

    public int getMode() {
        return mode;
    }

    public String getStitle() {
        return stitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each setter returns this; for example, new LauncherIconTitleBean().setTitle(t).setColorbg(c)
     * builds a bean in one expression.
     */
    public LauncherIconTitleBean setColorbg(int colorbg) {
        this.colorbg = colorbg;
        return this;
    }

    public LauncherIconTitleBean setColorstitle(int colorstitle) {
        this.colorstitle = colorstitle;
        return this;
    }

    public LauncherIconTitleBean setColortitle(int colortitle) {
        this.colortitle = colortitle;
        return this;
    }

    public LauncherIconTitleBean setHttpurl(String httpurl) {
        this.httpurl = httpurl;
        return this;
    }

    public LauncherIconTitleBean setImg(String img) {
        this.img = img;
        return this;
    }

    public LauncherIconTitleBean setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public LauncherIconTitleBean setStitle(String stitle) {
        this.stitle = stitle;
        return this;
    }

    public LauncherIconTitleBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean isNew() {
        return false;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }
}
