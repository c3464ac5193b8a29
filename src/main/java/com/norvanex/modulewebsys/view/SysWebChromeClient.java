/*
 * Adapts platform WebChromeClient events to WebChromeBaseClient, passing the outer YjWebViewImpls
 * instead of the platform WebView. Platform JsResult, JsPromptResult and CustomViewCallback
 * objects are converted through the shared TransFormationUtil instance, and geolocation callbacks
 * are wrapped in InnerPermissionCallBack. The inner view given at construction lets title updates
 * be filtered by which child is current, and a few callbacks are answered here with fixed values
 * instead of being forwarded.
 */
package com.norvanex.modulewebsys.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.impls.InnerPermissionCallBack;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebsys.view.util.TransFormationUtil;

public class SysWebChromeClient extends WebChromeClient {

    private YjWebViewImpls mWebView;
    private WebChromeBaseClient mWebChromeClient;
    /**
     * Identifies the inner view this client is attached to, which onReceivedTitle compares with
     * the web view's current child.
     */
    private SysInerWebView mCtrolWeb;

    public SysWebChromeClient(YjWebViewImpls webView, SysInerWebView mctrolWeb, WebChromeBaseClient webChromeClient) {
        mWebView = webView;
        mWebChromeClient = webChromeClient;
        mCtrolWeb = mctrolWeb;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks console messages as handled, so the WebView does not log them
        // itself and the listener never sees them.
        return true;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // No poster bitmap is supplied, so the WebView uses its own default for videos.
        return null;
    }

    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {

    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // The converted result must still be confirmed or cancelled by the listener, or the page's
        // alert stays blocked.
        return mWebChromeClient.onJsAlert(mWebView, url, message, TransFormationUtil.getInstance().getJsResult(result));
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        return mWebChromeClient.onJsConfirm(mWebView, url, message, TransFormationUtil.getInstance().getJsResult(result));
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // Unlike the inner-view wrapper, prompts here go to the listener with a converted prompt
        // result.
        return mWebChromeClient.onJsPrompt(mWebView, url, message, defaultValue, TransFormationUtil.getInstance().getPromptResult(result));
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The platform callback is wrapped so the listener can grant or deny without
        // android.webkit types.
        mWebChromeClient.onGeolocationPermissionsShowPrompt(mWebView, origin, new InnerPermissionCallBack(callback));
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The raw Message is passed through, so the listener is the one that must attach the new
        // WebView to it and send it.
        return mWebChromeClient.onCreateWindow(mWebView, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress is reported for the outer web view, even when this inner view is not its
        // current child.
        mWebChromeClient.onProgressChanged(mWebView, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Only the page on top of its tab names the tab.
        if (mWebView.getCurrentChild() == mCtrolWeb)
            mWebChromeClient.onReceivedTitle(mWebView, title);
    }


    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The PermissionRequest is forwarded as is; granting or denying it is left entirely to the
        // listener.
        mWebChromeClient.onPermissionRequest(mWebView, request);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The listener's return value is returned unchanged, so it decides whether it has taken
        // over the file chooser callback.
        return mWebChromeClient.onShowFileChooser(mWebView, filePathCallback, fileChooserParams);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {

        // The platform callback is converted so that dismissing the fullscreen view through the
        // listener reaches the WebView.
        mWebChromeClient.onShowCustomView(view, TransFormationUtil.getInstance().getCustomViewCallback(callback));

    }

    @Override
    public void onHideCustomView() {
        // No arguments are needed; the listener is simply told to close whatever custom view it is
        // showing.
        mWebChromeClient.onHideCustomView();
    }
}
