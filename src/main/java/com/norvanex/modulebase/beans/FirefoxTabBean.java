/*
 * Holds a tab's list of history entries and a last-used time set through setLatsUsed. The list is
 * created empty, and the getter returns that same list, so callers change it in place.
 */
package com.norvanex.modulebase.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class FirefoxTabBean implements Serializable {
    ArrayList<FirefoxTabHistoryBean> firefoxTabBean = new ArrayList<FirefoxTabHistoryBean>();
    private long mLastUsed;

    public ArrayList<FirefoxTabHistoryBean> getFirefoxTabBean() {
        return firefoxTabBean;
    }


    public void setLatsUsed(long lastUsed) {
        this.mLastUsed = lastUsed;
    }

    public long getLastUsed() {
        return mLastUsed;
    }
}
