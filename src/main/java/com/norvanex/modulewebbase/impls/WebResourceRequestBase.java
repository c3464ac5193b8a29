package com.norvanex.modulewebbase.impls;

import android.net.Uri;

import java.util.Map;

/**
 * A request a page makes, from any engine.
 */
public interface WebResourceRequestBase {
    Uri getUrl();

    boolean isForMainFrame();

    boolean isRedirect();

    boolean hasGesture();

    String getMethod();

    Map<String, String> getRequestHeaders();

    /** URL of the page that made the request, when the engine tells it. */
    default String getFromUrl() {
        return null;
    }
}
