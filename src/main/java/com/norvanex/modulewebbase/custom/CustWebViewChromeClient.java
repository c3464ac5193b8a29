/*
 * Base callback class for page events from a CustInnerWebViewImpl: progress, title, geolocation
 * prompts, JavaScript dialogs and full-screen custom views. Every method has a default, so
 * subclasses override only what they need.
 */
package com.norvanex.modulewebbase.custom;

import com.norvanex.modulewebbase.impls.JsResult;
import android.view.View;

import com.norvanex.modulewebbase.impls.YjGeolocationPermissions$Callback;

public class CustWebViewChromeClient {
    public void onProgressChanged(CustInnerWebViewImpl webView, int newProgress) {
    }

    public void onReceivedTitle(CustInnerWebViewImpl webView, String title) {
    }

    public void onGeolocationPermissionsShowPrompt(String origin, YjGeolocationPermissions$Callback callback) {
    }

    /**
     * Cancels the result before returning false, so by default the page is told the alert was
     * cancelled.
     */
    public boolean onJsAlert(CustInnerWebViewImpl webView, String url, String message, JsResult result) {
        result.cancel();
        return false;
    }

    ;

    public boolean onJsConfirm(CustInnerWebViewImpl webView, String url, String message, JsResult result) {
        return false;
    }

    ;


    public View getVideoLoadingProgressView() {
        return null;
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {

    }


    public void onHideCustomView() {

    }

    public interface CustomViewCallback {
        public void onCustomViewHidden();
    }
}
