/*
 * Describes one browser tab in the shape of the tab object from the Chrome extensions tabs API,
 * with field names matching its properties. A field-based serializer can therefore emit the fields
 * under the same keys. The class has only setters, so a tab is built up in Java and passed on as a
 * whole. Unset ints stay 0 and booleans stay false, so every property the receiver depends on must
 * be set explicitly.
 */
package com.norvanex.modulebase.beans;

import java.io.Serializable;

public class VellaNexCrxTabBean implements Serializable {


    private boolean active;
    private boolean audible;
    private boolean autoDiscardable;
    private boolean discarded;
    private String favIconUrl;
    private int groupId;
    private int height;
    private boolean highlighted;
    /**
     * Ids and index are plain ints, and nothing here checks them for uniqueness or range, so
     * callers must assign them consistently.
     */
    private int id;
    private boolean incognito;
    private int index;

    /**
     * A nested object holding only a muted flag, mirroring the tab's mutedInfo property.
     */
    private MutedInfoBean mutedInfo;
    private boolean pinned;
    private boolean selected;
    private String status;
    private String title;
    private String url;
    private int width;
    private int windowId;




    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAudible(boolean audible) {
        this.audible = audible;
    }

    public void setAutoDiscardable(boolean autoDiscardable) {
        this.autoDiscardable = autoDiscardable;
    }

    public void setDiscarded(boolean discarded) {
        this.discarded = discarded;
    }

    public void setFavIconUrl(String favIconUrl) {
        this.favIconUrl = favIconUrl;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIncognito(boolean incognito) {
        this.incognito = incognito;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMutedInfo(MutedInfoBean mutedInfo) {
        this.mutedInfo = mutedInfo;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setWindowId(int windowId) {
        this.windowId = windowId;
    }

    public static class MutedInfoBean implements Serializable {

        private boolean muted;


    }
}
