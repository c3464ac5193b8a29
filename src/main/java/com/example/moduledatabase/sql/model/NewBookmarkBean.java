/*
 * Mutable node that holds its own fields, a list of child nodes of the same type, a parent id and
 * display overrides. getChildNum computes the child count lazily from the list. getDisplayTitle
 * and getDisplayUrl fall back from the show overrides to the stored title and url.
 */
package com.example.moduledatabase.sql.model;

import android.text.TextUtils;

import java.util.ArrayList;

public class NewBookmarkBean {
    String url;
    long dateGroupModified;
    String id;
    int index;
    String parentId;
    String title;
    ArrayList<NewBookmarkBean> children;
    long dateAdded;
    int childNum;
    boolean indelete;
    boolean incheck;
    String yunid;
    String favIconUrl;

    /**
     * getFilePathById and getFilePath both return this one field.
     */
    private String mFilePathById = null;
    /**
     * showUrl and showTitle override url and title for display only; a null or empty value falls
     * back to the stored one.
     */
    private String showUrl = null;
    private String showTitle = null;

    CopyBookmarkId obj = null;
    CopyBookmarkId parentObj = null;


    /**
     * childNum starts at -1, meaning not yet counted; getChildNum replaces it with the children
     * list size on the first call.
     */
    public NewBookmarkBean() {
        childNum = -1;
        indelete = false;
        incheck = false;
    }

    /**
     * super() runs only Object's constructor, so this constructor must repeat the defaults that
     * the no-argument one sets.
     */
    public NewBookmarkBean(String url, long dateGroupModified, String id, int index, String parentId, String title) {
        super();
        this.url = url;
        this.dateGroupModified = dateGroupModified;
        this.id = id;
        this.index = index;
        this.parentId = parentId;
        this.title = title;
        this.childNum = -1;
        this.indelete = false;
        this.incheck = false;
    }

    public static class CopyBookmarkId {
        private long mId;
        private int mType;
    }

    /**
     * The count is cached: with three children, the first call stores 3, and later additions to
     * the list go unseen until setChildNum(-1) resets it. While children is still null, the result
     * stays -1.
     */
    public int getChildNum() {
        if (this.childNum == -1 && this.children != null) {
            this.childNum = this.children.size();
        }
        return this.childNum;
    }

    public ArrayList<NewBookmarkBean> getChildren() {
        return children;
    }

    public long getDateAdded() {
        return this.dateAdded;
    }


    public long getDateGroupModified() {
        return dateGroupModified;
    }


    public String getFavIconUrl() {
        return favIconUrl;
    }

    public String getFilePathById() {
        return mFilePathById;
    }

    public String getId() {
        return id;
    }


    public int getIndex() {
        return index;
    }


    public CopyBookmarkId getObj() {
        return obj;
    }


    public String getParentId() {
        return parentId;
    }


    public String getFilePath() {
        return mFilePathById;
    }

    /**
     * Returns showTitle only when it is non-empty; for example, showTitle "" with title "News"
     * gives "News".
     */
    public String getDisplayTitle() {
        if (TextUtils.isEmpty(showTitle))
            return this.title;
        return this.showTitle;
    }

    /**
     * Same fallback as getDisplayTitle, choosing between showUrl and url.
     */
    public String getDisplayUrl() {
        if (TextUtils.isEmpty(showUrl))
            return this.url;
        return this.showUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public String getYunid() {
        return this.yunid;
    }

    public boolean isIncheck() {
        return this.incheck;
    }

    public boolean isIndelete() {
        return this.indelete;
    }

    /**
     * Any value other than -1 is returned as is by getChildNum, even if it disagrees with the
     * children list.
     */
    public void setChildNum(int childNum) {
        this.childNum = childNum;
    }

    /**
     * Replacing the list does not reset childNum, so a count cached from the old list keeps being
     * returned.
     */
    public void setChildren(ArrayList<NewBookmarkBean> children) {
        this.children = children;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateGroupModified(long dateGroupModified) {
        this.dateGroupModified = dateGroupModified;
    }

    public void setFavIconUrl(String favIconUrl) {
        this.favIconUrl = favIconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIncheck(boolean incheck) {
        this.incheck = incheck;
    }

    public void setIndelete(boolean indelete) {
        this.indelete = indelete;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setObj(CopyBookmarkId obj) {
        this.obj = obj;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setFilePathById(String mFilePathById) {
        this.mFilePathById = mFilePathById;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setYunid(String yunid) {
        this.yunid = yunid;
    }

    /** Title and url with the search key marked, shown in search results; never stored. */
    transient CharSequence highlightTitle;
    transient CharSequence highlightUrl;

    public CharSequence getHighlightTitle() {
        return highlightTitle;
    }

    public void setHighlightTitle(CharSequence highlightTitle) {
        this.highlightTitle = highlightTitle;
    }

    public CharSequence getHighlightUrl() {
        return highlightUrl;
    }

    public void setHighlightUrl(CharSequence highlightUrl) {
        this.highlightUrl = highlightUrl;
    }
}
