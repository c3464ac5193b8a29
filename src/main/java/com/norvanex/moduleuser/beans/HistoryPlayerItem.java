/*
 * A history entry extended with a video playback position, duration text and origin URL. The base
 * getters are overridden to return the inherited fields. descDuring is not set by the constructor
 * and stays null until setDescDuring is called.
 */
package com.norvanex.moduleuser.beans;

import com.norvanex.modulebase.beans.HistoryChildBean;

public class HistoryPlayerItem extends HistoryChildBean{

    //持续时间
    private String mDuring;
    //在持续时间中的位置
    private String mPOS;
    private String mOriginurl;
    private String descDuring;


    /**
     * The argument order differs from the superclass: timeLong comes before favicon here, and the
     * two are reordered in the super call.
     */
    public HistoryPlayerItem(long id, String title, String url, long timeLong,
                             String favicon , String originUrl, String posTime, String during) {
        super(id, title, url, favicon, timeLong);
        mPOS = posTime;
        mDuring = during;
        mOriginurl = originUrl;
    }

    @Override
    public String getFavicon() {
        return mFavicon;
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }


    public String getDescDuring() {
        return descDuring;
    }

    public void setDescDuring(String descDuring) {
        this.descDuring = descDuring;
    }

    public String getDuring() {
        return mDuring;
    }


    public String getOriginurl() {
        return mOriginurl;
    }

    public String getPOS() {
        return mPOS;
    }
}
