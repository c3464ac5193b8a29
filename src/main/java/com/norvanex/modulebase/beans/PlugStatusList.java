package com.norvanex.modulebase.beans;

import android.graphics.Bitmap;

/**
 * One extension action as the plug window and the top bar show it: id, name, icon, badge text,
 * options page, whether it is pinned ("ding") or shown outside the window, and how it is paused
 * on the current site (closeOrigin: -1 running, 1 or 2 paused).
 */
public class PlugStatusList {
    public String id;
    private String name;
    private Bitmap icon;
    private String tags;
    private String option;
    private int closeOrigin = -1;
    private boolean ding;
    private boolean out;
    private boolean priviceCan;
    private boolean enable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getCloseOrigin() {
        return closeOrigin;
    }

    public void setCloseOrigin(int closeOrigin) {
        this.closeOrigin = closeOrigin;
    }

    public boolean isDing() {
        return ding;
    }

    public void setDing(boolean ding) {
        this.ding = ding;
    }

    public boolean isOut() {
        return out;
    }

    public void setOut(boolean out) {
        this.out = out;
    }

    // allowed to run in private browsing
    public boolean isPriviceCan() {
        return priviceCan;
    }

    public void setPriviceCan(boolean priviceCan) {
        this.priviceCan = priviceCan;
    }

    // the action can be clicked now
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
