/*
 * Adapts the platform download callback to DownloadBaseListener, passing along the YjWebViewImpls
 * given at construction so the listener knows which web view started the download.
 */
package com.norvanex.modulewebsys.view;

import android.webkit.DownloadListener;

import com.norvanex.modulewebbase.DownloadBaseListener;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

public class SysDownloadListener implements DownloadListener {


    private YjWebViewImpls mWebView;

    private DownloadBaseListener mdownloadListener;

    public SysDownloadListener(YjWebViewImpls webView, DownloadBaseListener downloadListener) {
        mWebView = webView;
        mdownloadListener = downloadListener;
    }


    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The platform arguments are forwarded unchanged; only the stored web view is added in
        // front.
        mdownloadListener.onDownloadStart(mWebView, url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
