package com.norvanex.modulewebbase;

import com.norvanex.modulewebbase.impls.YjWebViewImpls;

/**
 * Gets the downloads a page starts, from any engine.
 */
public interface DownloadBaseListener {
    void onDownloadStart(YjWebViewImpls webView, String url, String userAgent, String contentDisposition,
                         String mimetype, long contentLength);
}
