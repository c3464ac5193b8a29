/*
 * Adapts Android WebView platform objects (requests, settings, hit-test results, JavaScript dialog
 * results, custom-view callbacks and SSL error handlers) to the project's own interface types, and
 * turns a project response object back into an Android WebResourceResponse. Most adapters are
 * anonymous classes that capture the platform object and forward each call to it at call time, so
 * acting on the wrapper acts on the live WebView object. The class keeps no state beyond its
 * lazily created instance, reached through getInstance.
 */
package com.norvanex.modulewebsys.view.util;

import android.net.Uri;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.custom.CustSslErrorHandler;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.impls.JsPromptResult;
import com.norvanex.modulewebbase.impls.JsResult;
import com.norvanex.modulewebbase.impls.WebResourceRequestBase;
import com.norvanex.modulewebbase.impls.WebResourceResponseBase;
import com.norvanex.modulewebbase.impls.YjHitTestResult;
import com.norvanex.modulewebbase.impls.YjWebBackForwardList;

import java.util.Map;

public class TransFormationUtil {
    private static TransFormationUtil mInstance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TransFormationUtil getInstance() {
        if (mInstance == null) {
            mInstance = new TransFormationUtil();
        }
        return mInstance;
    }

    /**
     * The wrapper reads nothing up front; each getter asks the captured request when called, so
     * the values always match the platform request.
     */
    public WebResourceRequestBase getCustomQequest(WebResourceRequest webResourceRequest) {
        return new WebResourceRequestBase() {
            @Override
            public Uri getUrl() {
                return webResourceRequest.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return webResourceRequest.isForMainFrame();
            }

            @Override
            public boolean isRedirect() {
                return webResourceRequest.isRedirect();
            }

            @Override
            public boolean hasGesture() {
                return webResourceRequest.hasGesture();
            }

            @Override
            public String getMethod() {
                return webResourceRequest.getMethod();
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return webResourceRequest.getRequestHeaders();
            }
        };
    }

    /**
     * A null input gives a null result; otherwise only the MIME type, encoding and data stream are
     * passed to the three-argument WebResourceResponse constructor.
     */
    public WebResourceResponse getCustomResonse(WebResourceResponseBase webResourceResponseBase) {
        if (webResourceResponseBase == null) return null;
        return new WebResourceResponse(webResourceResponseBase.getMimeType(),
                webResourceResponseBase.getEncoding(),
                webResourceResponseBase.getData());
    }


    /**
     * Returns a new anonymous YjWebBackForwardList that overrides nothing, so it behaves exactly
     * as YjWebBackForwardList defines.
     */
    public YjWebBackForwardList getCustomWebBackForwardList(WebBackForwardList origin) {
        return new YjWebBackForwardList(){

        };
    }

    /**
     * Setters write straight through to the captured WebSettings, so changes take effect on the
     * WebView that owns those settings.
     */
    public YjWebSettings getCustomYjWebSettings(WebSettings settings) {
        return new YjWebSettings() {
            @Override
            public void setMediaPlaybackRequiresUserGesture(boolean require) {
                settings.setMediaPlaybackRequiresUserGesture(require);
            }

            @Override
            public void setTextZoom(int textZoom) {
                settings.setTextZoom(textZoom);
            }

            @Override
            public void setSupportMultipleWindows(boolean support) {
                settings.setSupportMultipleWindows(support);
            }

            @Override
            public boolean getLoadsImagesAutomatically() {
                return settings.getLoadsImagesAutomatically();
            }

            @Override
            public void setLoadsImagesAutomatically(boolean flag) {
                settings.setLoadsImagesAutomatically(flag);
            }

            @Override
            public void setJavaScriptEnabled(boolean flag) {
                settings.setJavaScriptEnabled(flag);
            }

            @Override
            public void setDomStorageEnabled(boolean flag) {
                settings.setDomStorageEnabled(flag);
            }

            @Override
            public String getUserAgentString() {
                return settings.getUserAgentString();
            }

            @Override
            public void setUserAgentString(String ua) {
                settings.setUserAgentString(ua);
            }

            @Override
            public void setForceDark(int forceDark) {
                // WebSettings.setForceDark exists only from API 29 (Q); on older devices the call
                // is skipped and the value is dropped without any error.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    settings.setForceDark(forceDark);
                }
            }
        };
    }

    /**
     * Only the hit type is exposed; the wrapper asks the platform result for it on each call.
     */
    public YjHitTestResult getCustomYjHitTestResult(WebView.HitTestResult hitTestResult) {
        return new YjHitTestResult() {
            @Override
            public int getType() {
                return hitTestResult.getType();
            }
        };
    }

    /**
     * Whoever holds the wrapper decides the alert or confirm outcome; cancel and confirm go
     * straight to the platform result that the page is waiting on.
     */
    public JsResult getJsResult(android.webkit.JsResult result) {
        return new JsResult() {
            @Override
            public void cancel() {
                result.cancel();
            }

            @Override
            public void confirm() {
                result.confirm();
            }
        };
    }

    /**
     * Calling onCustomViewHidden on the wrapper tells the WebView that the full-screen custom view
     * has been dismissed.
     */
    public CustWebViewChromeClient.CustomViewCallback getCustomViewCallback(WebChromeClient.CustomViewCallback customViewCallback) {
        return new CustWebViewChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                customViewCallback.onCustomViewHidden();
            }
        };
    }

    public JsPromptResult getPromptResult(android.webkit.JsPromptResult apJsPromptResult) {
        return new JsPromptResult() {
            @Override
            public void cancel() {
                apJsPromptResult.cancel();
            }

            @Override
            public void confirm(String result) {
                // The given string becomes the text that the page's prompt call returns.
                apJsPromptResult.confirm(result);
            }
        };
    }


    /**
     * The holder of the wrapper chooses whether the load goes on (proceed) or stops (cancel) after
     * the SSL error.
     */
    public CustSslErrorHandler getCustomSslErrorHandler(SslErrorHandler handler) {
        return new CustSslErrorHandler() {
            @Override
            public void proceed() {
                handler.proceed();
            }

            @Override
            public void cancel() {
                handler.cancel();
            }
        };
    }
}
