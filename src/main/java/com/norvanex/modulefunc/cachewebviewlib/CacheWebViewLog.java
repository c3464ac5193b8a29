package com.norvanex.modulefunc.cachewebviewlib;

class CacheWebViewLog {

    private final static String TAG = "CacheWebView";

    // Logging is disabled; messages are discarded.
    public static void d(String msg) {
    }

    /**
     * Forwards only when isShow is true, and d itself currently discards the message.
     */
    public static void d(String msg, boolean isShow) {
        if (isShow) d(msg);
    }
}
