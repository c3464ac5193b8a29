/*
 * Forwards platform WebView callbacks to a WebBaseClient, adding the tab to most of them and
 * converting platform objects on the way. Requests go through TransFormationUtil before they reach
 * the listener. Any response the listener returns for an intercepted request is rebuilt by
 * adaptResponse before WebView sees it. The HTTP auth handler is wrapped in an adapter that calls
 * the original, and the SSL handler is converted by the same utility. Load errors and HTTP errors
 * are forwarded only for the main frame, and a scale change updates the held inner view before the
 * listener hears of it.
 */
package com.norvanex.modulewebsys.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.impls.HttpAuthHandlerBase;
import com.norvanex.modulewebbase.impls.WebResourceRequestBase;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebsys.view.util.TransFormationUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges the platform WebView callbacks to a WebBaseClient listener, passing the owning tab so
 * the listener knows which tab raised each event.
 */
public class SysWebViewClient extends WebViewClient {
    protected YjWebViewImpls tab;
    protected WebBaseClient eventListener;
    /**
     * The wrapper's inner view. The override and auth callbacks hand this to the listener rather
     * than the view argument that WebView supplies.
     */
    protected SysInerWebView webView;

    public SysWebViewClient(YjWebViewImpls tab, SysInerWebView webView, WebBaseClient eventListener) {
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

        // Body, MIME type and encoding carry over in the constructor. Status and headers are set
        // in separate try blocks, so if one fails the copy is still returned with the other.
        WebResourceResponse wrapped = new WebResourceResponse(
                original.getMimeType(),
                original.getEncoding(),
                original.getData());

        try {
            int status = original.getStatusCode();
            // These are the ranges the platform setter accepts, and it also rejects a blank
            // reason. For example, 404 with reason "" is applied as 404 "OK", while 302 or 0 is
            // skipped and the copy keeps whatever status the constructor gave it.
            boolean allowed = (status >= 100 && status < 300) || (status >= 400 && status <= 599);
            if (allowed) {
                String reason = original.getReasonPhrase();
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
                // A null or empty header map is not set at all; otherwise the headers go into a
                // new HashMap.
                wrapped.setResponseHeaders(new HashMap<>(headers));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wrapped;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Returning null lets WebView load the resource itself. The same happens when the listener
        // returns null, since adaptResponse passes null through.
        if (request == null) return null;
        return adaptResponse(eventListener.shouldInterceptRequest(tab,
                TransFormationUtil.getInstance().getCustomQequest(request)));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The legacy string-URL callback carries no request details, so fixed values are reported:
        // not main frame, no redirect, no gesture, GET, no headers.
        return eventListener.shouldOverrideUrlLoading(webView, tab, new WebResourceRequestBase() {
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
                return new HashMap<>();
            }
        });
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return eventListener.shouldOverrideUrlLoading(webView, tab, TransFormationUtil.getInstance().getCustomQequest(request));
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        eventListener.onLoadResource(tab, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, final Bitmap favicon) {
        eventListener.onPageStarted(tab, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        eventListener.onPageFinished(tab, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Failures of subresources such as images are ignored. String.valueOf turns a null
        // description into "null" instead of throwing.
        if (request.isForMainFrame()) {
            eventListener.onReceivedError(tab, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, final String host, final String realm) {
        // Each adapter method calls straight through to the platform handler, and the load waits
        // until the listener calls proceed or cancel on it.
        eventListener.onReceivedHttpAuthRequest(webView, new HttpAuthHandlerBase() {
            @Override
            public boolean useHttpAuthUsernamePassword() {
                return handler.useHttpAuthUsernamePassword();
            }

            @Override
            public void proceed(String name, String pwd) {
                handler.proceed(name, pwd);
            }

            @Override
            public void cancel() {
                handler.cancel();
            }
        }, host, realm);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Only the status code and reason phrase are passed on, not the headers or body of the
        // error response.
        if (request.isForMainFrame()) {
            eventListener.onReceivedHttpError(tab, errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        eventListener.onReceivedSslError(tab, TransFormationUtil.getInstance().getCustomSslErrorHandler(handler), error);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        eventListener.onRenderProcessGone(tab);
        // Returning true tells WebView the loss was handled so the app is not killed.
        return true;
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        // The inner view is updated first, and the listener then receives the current page URL
        // rather than the tab.
        webView.setScale(newScale);
        eventListener.onScaleChanged(view.getUrl(), oldScale, newScale);
    }
}
