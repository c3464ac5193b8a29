/*
 * A WebView with fixed settings and its own chrome and page clients. Pages run script and keep DOM
 * storage, alerts are dismissed unseen, every link loads in place, and received titles are kept
 * for getTitle. Each resource request goes first to the listener set by setEvent; when there is no
 * listener, or it answers null, the request goes to the shared cache interceptor. Subclasses
 * change behaviour by overriding initWebViewSettings, which every constructor calls, and by
 * installing a PageEventListener.
 */
package com.norvanex.modulefunc.syswebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvanex.modulefunc.cachewebviewlib.WebViewCacheInterceptorInst;

public class BaseWebView extends WebView {
    /**
     * Optional hooks for page-finished and resource requests; when null, only the cache
     * interceptor answers requests.
     */
    private PageEventListener mEvent;

    /**
     * Last title reported through onReceivedTitle, and getTitle's second choice.
     */
    String title = "";

    public BaseWebView(Context context) {
        super(context);
        initWebViewSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebViewSettings();
    }


    /**
     * Falls back in order: the WebView's own title, then the stored title, then the URL. For a
     * page with no title that the chrome client has not reported, the URL comes back, and that can
     * be null before any load.
     */
    @Override
    public String getTitle() {
        if (!TextUtils.isEmpty(super.getTitle())) {
            return super.getTitle();
        } else if (!TextUtils.isEmpty(title)) {
            return title;
        } else {
            return getUrl();
        }
    }

    /**
     * Every constructor calls this, so an override runs before the subclass's own constructor body
     * and field initializers and must not rely on subclass fields.
     */
    public void initWebViewSettings() {
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        this.setLayerType(LAYER_TYPE_HARDWARE, null);
        // Compatibility mode lets an https page load some http content, as the platform decides.
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setDatabaseEnabled(true);
        // Script in file URLs may not reach other files or other origins.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setNeedInitialFocus(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setDefaultFontSize(16);
        webSetting.setMinimumFontSize(12);
        webSetting.setGeolocationEnabled(false);
        webSetting.setDomStorageEnabled(true);

        // Alerts are cancelled and reported as handled, so no dialog appears and page script
        // carries on as if the user closed the alert.
        this.setWebChromeClient(new AlertChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }

            // The cast holds because this client is only attached to this BaseWebView; the stored
            // title feeds getTitle.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                ((BaseWebView) view).setTitle(title);
                super.onReceivedTitle(view, title);
            }
        });

        setWebViewClient(new WebViewClient() {
                             @Override
                             public void onPageFinished(WebView view, String url) {
                                 // The listener hears about the finished load before the default
                                 // handling runs.
                                 if (mEvent != null) {
                                     mEvent.onPageFinished2(view, url);
                                 }
                                 super.onPageFinished(view, url);
                             }

                             @Override
                             public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                 super.onPageStarted(view, url, favicon);
                             }


                             @Override
                             public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                 // Returning false lets the WebView load every link itself,
                                 // without handing it to another app.
                                 return false;
                             }

                             @Override
                             public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                                 // The listener answers first. A null answer, or no listener,
                                 // defers to the shared cache interceptor, and whatever that
                                 // returns is passed on; a null response makes the WebView load
                                 // from the network.
                                 if (mEvent != null) {
                                     WebResourceResponse response = mEvent.shouldInterceptRequest2(request);
                                     return response == null
                                             ? WebViewCacheInterceptorInst.getInstance().interceptRequest(request)
                                             : response;
                                 } else {
                                     return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
                                 }
                             }
                         }
        );

    }

    /**
     * Runs the script only when called on the main thread; calls from other threads are dropped,
     * and the script's result is ignored.
     */
    public void loadJs(String js) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; null turns both hooks off.
     */
    public void setEvent(PageEventListener event) {
        mEvent = event;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * An inner, non-static class, so each listener belongs to a BaseWebView instance, and a
     * subclass must supply that instance when it constructs one.
     */
    public abstract class PageEventListener {
        abstract void onPageFinished2(WebView view, String url);

        abstract WebResourceResponse shouldInterceptRequest2(WebResourceRequest request);
    }
}
