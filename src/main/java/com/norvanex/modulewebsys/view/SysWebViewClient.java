package com.norvanex.modulewebsys.view;


import com.norvanex.modulebase.utils.AppAllUseUtil;
import common.FeatureFlags;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvanex.modulefunc.utils.AppSettings;
import com.norvanex.modulewebbase.WebViewClientBase;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import web.callbacks.BrowserRequest;
import web.callbacks.BrowserTab;
import web.callbacks.JsMessageHandler;

/**
 * Bridges the platform WebView callbacks to a WebViewClientBase listener, passing the owning
 * BrowserTab so the listener knows which tab raised each event.
 */
public class SysWebViewClient extends WebViewClient {
    protected BrowserTab tab;
    protected WebViewClientBase eventListener;
    protected SysInerWebView webView;

    private String url = "";
    private Map<String, Boolean> loadFlags = new HashMap<>();

    public SysWebViewClient(BrowserTab tab, SysInerWebView webView, WebViewClientBase eventListener) {
        this.tab = tab;
        this.eventListener = eventListener;
        this.webView=webView;
    }

    /**
     * Copies a response, applying the status code and reason phrase only for
     * codes 100-299 and 400-599 (an empty reason becomes "OK").
     */
    protected WebResourceResponse adaptResponse(WebResourceResponse original) {
        if (original == null) {
            return null;
        }

        // A fresh response is built so the status and headers can be set selectively; the body
        // stream is the original's, not a copy, so it must be read only once.
        WebResourceResponse wrapped = new WebResourceResponse(
                original.getMimeType(),
                original.getEncoding(),
                original.getData());

        try {
            int status = original.getStatusCode();
            // Codes outside 100-299 and 400-599 (for example 302 or 600) are skipped, because
            // setStatusCodeAndReasonPhrase rejects 3xx and out-of-range codes; the wrapped
            // response then keeps its default status.
            boolean allowed = (status >= 100 && status < 300) || (status >= 400 && status <= 599);
            if (allowed) {
                String reason = original.getReasonPhrase();
                // A null or blank reason phrase is replaced, since the platform setter rejects an
                // empty one; a 404 with reason "" is sent as 404 "OK".
                if (reason == null || reason.trim().isEmpty()) {
                    reason = "OK";
                }
                wrapped.setStatusCodeAndReasonPhrase(status, reason);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Map<String, String> headers = original.getResponseHeaders();
            if (headers != null && !headers.isEmpty()) {
                // Headers are copied into a new map so later changes to the original map do not
                // reach the wrapped response.
                wrapped.setResponseHeaders(new HashMap<>(headers));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wrapped;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (request == null) return null;
        // A non-null result from the listener replaces the network load; null lets WebView fetch
        // the resource itself.
        WebResourceResponse adaptResponse = eventListener.shouldInterceptRequest(tab,
                adapters.WebRequestAdapter.getInstance().adaptRequest(request));
        if (adaptResponse != null) {
            return adaptResponse(adaptResponse);
        } else {
            try {
                // Sniffing runs only for requests the listener did not answer, and when forced or
                // when the restriction flag is off and sniffing is enabled.
                if (AppSettings.getInstance().isForceSniff() ||
                        (!FeatureFlags.isRestricted() && AppAllUseUtil.getInstance().isOpenvideoSniffer())) {
                    ((web.callbacks.BrowserHost) tab.getContext())
                            .addSniffedResource(request.getUrl().toString(), false, request.getRequestHeaders(), resources.ResourceEntry.Source.XIUTAN, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The legacy string-URL callback carries no request details, so fixed values are reported:
        // not main frame, no redirect, no gesture, GET, null headers.
        return eventListener.shouldOverrideUrlLoading(webView, tab, new BrowserRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return null;
            }
        });
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        eventListener.onLoadResource(tab, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        eventListener.onPageFinished(tab, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, final Bitmap favicon) {
        eventListener.onPageStarted(tab, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures are forwarded, so a failed image or script does not show an
        // error for the whole page.
        if (request.isForMainFrame()) {
            eventListener.onReceivedError(tab, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, final HttpAuthHandler handler, final String host, final String realm) {
        // Exposes the auth handler through the JsMessageHandler shape: onMessage passes its two
        // strings to proceed as username and password.
        JsMessageHandler sysJsMessageHandler = new JsMessageHandler() {
            @Override
            public void onMessage(String message, String sourceOrigin) {
                handler.proceed(message, sourceOrigin);
            }

            @Override
            public boolean isEnabled() {
                return handler.useHttpAuthUsernamePassword();
            }
        };

        eventListener.onReceivedHttpAuthRequest(this.webView, sysJsMessageHandler, host, realm);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        String description = errorResponse.getReasonPhrase();
        // Every HTTP error is reported with code 404 whatever the real status; only the reason
        // phrase comes from the response.
        eventListener.onReceivedHttpError(tab, HttpURLConnection.HTTP_NOT_FOUND, description);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        eventListener.onReceivedSslError(tab, new adapters.WebRequestAdapter().adaptSslHandler(handler), error);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        eventListener.onRenderProcessGone(tab);
        // Returning true tells WebView the loss was handled so the app is not killed; this WebView
        // must not be used again afterwards.
        return true;
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        // The scale is stored on the inner view before the listener is told, so listeners reading
        // it see the new value.
        webView.setScale(newScale);
        eventListener.onScaleChanged(view.getUrl(), oldScale, newScale);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return eventListener.shouldOverrideUrlLoading(webView, tab, new adapters.WebRequestAdapter().adaptRequest(request));
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

}
