/*
 * Base callback class for navigation events of a CustInnerWebViewImpl, with empty or pass-through
 * defaults.
 */
package com.norvanex.modulewebbase.custom;

import android.graphics.Bitmap;

import com.norvanex.modulewebbase.impls.WebResourceRequestBase;
import com.norvanex.modulewebbase.impls.WebResourceResponseBase;

public class CustWebViewClient {
    public void onPageStarted(CustInnerWebViewImpl webView, String url, Bitmap icon) {

    }


    /**
     * Returns isRedirect, so by default only redirects report true.
     */
    public boolean shouldOverrideUrlLoading(CustInnerWebViewImpl webView, WebResourceRequestBase webResourceRequest, boolean isRedirect) {
        return isRedirect;
    }


    public void onPageFinished(CustInnerWebViewImpl
                                       webView, String url) {
    }

    /**
     * Null means no replacement response is supplied.
     */
    public WebResourceResponseBase shouldInterceptRequest(CustInnerWebViewImpl view, WebResourceRequestBase request) {
        return null;
    }
}
