/*
 * Lists view engine kinds, each carrying a fixed integer from 0 to 5 that getState returns.
 */
package com.norvanex.modulewebbase.emums;

public enum WebViewType {

    UCWEBVIEW(0),
    X5WEBVIEW(1),
    SYSWEBVIEW(2),
    HOMEVIEW(3),
    YJSEARCHVIEW(4),
    GECKOVIEW(5);

    private int mState = 0;

    WebViewType(int state) {
        this.mState = state;
    }

    public int getState() {
        return mState;
    }
}
