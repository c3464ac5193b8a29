package com.norvanex.modulewebbase;

/**
 * Page settings of one engine view.
 */
public interface YjWebSettings {
    void setMediaPlaybackRequiresUserGesture(boolean require);

    void setTextZoom(int textZoom);

    void setSupportMultipleWindows(boolean support);

    boolean getLoadsImagesAutomatically();

    void setLoadsImagesAutomatically(boolean flag);

    void setJavaScriptEnabled(boolean flag);

    void setDomStorageEnabled(boolean flag);

    String getUserAgentString();

    void setUserAgentString(String ua);

    /** One of WebSettings.FORCE_DARK_*. */
    void setForceDark(int forceDark);
}
