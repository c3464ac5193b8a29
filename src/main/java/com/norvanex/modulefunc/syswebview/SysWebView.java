package com.norvanex.modulefunc.syswebview;

import android.content.Context;
import android.util.AttributeSet;

import com.norvanex.modulebase.utils.UrlUtils;

/**
 * A plain helper web view (cookie fetch, extension pages, setting pages), not a browser tab.
 */
public class SysWebView extends BaseWebView {
    public SysWebView(Context context) {
        super(context);
    }

    public SysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Host of the page shown. */
    public String getHost() {
        return UrlUtils.getHost(getUrl());
    }
}
