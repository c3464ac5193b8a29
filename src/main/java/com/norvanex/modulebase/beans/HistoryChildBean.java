/*
 * Represents one history entry with id, title, URL, favicon and a long time value, plus optional
 * display overrides, description strings and sync flags. The display getters fall back to the
 * stored title or URL when no override is set, and getFavicon fills the icon lazily from the URL.
 */
package com.norvanex.modulebase.beans;


import com.norvanex.modulebase.utils.UrlUtils;
import android.text.TextUtils;

public class HistoryChildBean {
    boolean selected = false;
    String descData;
    protected String descUrl;
    protected long mId;
    protected String mTitle;
    protected String mUrl;
    protected String mFavicon;
    private String showTitle = null;
    private String showUrl = null;
    private long mData;

    public boolean synced;
    public boolean isDeleted;
    public String recordHash,updatedAt;
    public HistoryChildBean(long id, String title, String url, String favicon, long data) {
        mId = id;
        mTitle = title;
        mUrl = url;
        mFavicon = favicon;
        mData = data;
    }
    public void setShowTitle(String value) {
        showTitle = value;
    }
    public void setShowUrl(String value) {
        showUrl = value;
    }

    public long getData() {
        return mData;
    }

    public String getDescData() {
        return descData;
    }
    public String getDescUrl() {
        return descUrl;
    }

    public String getFavicon() {
        // Only a null or empty favicon triggers the lookup. The result is stored, so later calls
        // reuse it, and an exception leaves the old value, possibly null.
        if (TextUtils.isEmpty(mFavicon)) {//没有
            try {
                mFavicon = UrlUtils.getIcon(mUrl);
            } catch (Exception ignored) {

            }
        }

        return mFavicon;
    }

    public long getId() {
        return mId;
    }

    public String getDisplayTitle() {
        // An empty override counts as unset: after setShowTitle(""), mTitle is shown again.
        return (TextUtils.isEmpty(showTitle)) ? mTitle : showTitle;
    }

    public String getDisplayUrl() {
        return (TextUtils.isEmpty(showUrl)) ? mUrl : showUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setDescData(String time) {
        this.descData = time;
    }
    public void setDescUrl(String url) {
        this.descUrl = url;
    }

    public void setTitle(String value) {
        mTitle = value;
    }

}
