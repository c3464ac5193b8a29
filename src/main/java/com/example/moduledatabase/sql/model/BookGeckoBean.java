package com.example.moduledatabase.sql.model;

import java.util.List;

/**
 * A bookmark or folder in the tree shape the extension bookmarks API and the JSON export use.
 */
public class BookGeckoBean {
    private String id;
    private String parentId;
    private String type;
    private String title;
    private String url;
    private String uid;
    private int index;
    private long dateAdded;
    private long dateGroupModified;
    private List<BookGeckoBean> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getDateGroupModified() {
        return dateGroupModified;
    }

    public void setDateGroupModified(long dateGroupModified) {
        this.dateGroupModified = dateGroupModified;
    }

    public List<BookGeckoBean> getChildren() {
        return children;
    }

    public void setChildren(List<BookGeckoBean> children) {
        this.children = children;
    }
}
