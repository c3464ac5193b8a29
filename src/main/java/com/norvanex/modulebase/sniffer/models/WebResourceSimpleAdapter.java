/*
 * Exposes a MIME type, a response header map and a status code through getters only. Nothing in
 * the class assigns them, so a new instance returns null, null and 0.
 */
package com.norvanex.modulebase.sniffer.models;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class WebResourceSimpleAdapter {
    private String mMimeType;
    private Map<String, String> mResponseHeaders;
    private int mStatusCode;

    public String getMimeType() {
        return mMimeType;
    }

    public Map<String, String> getResponseHeaders() {
        return mResponseHeaders;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
