package webview;

import android.graphics.Bitmap;

import com.norvanex.modulewebbase.impls.WebResourceRequestBase;
import com.norvanex.modulewebbase.impls.WebResourceResponseBase;

/**
 * Page-load events of a popup web view. Subclasses override what they need.
 */
public class BrowserViewClient {
    public void onPageStarted(BrowserWebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(BrowserWebView view, String url) {
    }

    /** Only main-frame errors are reported. */
    public void onReceivedError(BrowserWebView view, int errorCode, CharSequence description) {
    }

    /** A non-null response replaces the network load. */
    public WebResourceResponseBase shouldInterceptRequest(BrowserWebView view, WebResourceRequestBase request) {
        return null;
    }

    /** defaultResult is what the engine would decide itself. */
    public boolean shouldOverrideUrlLoading(BrowserWebView view, WebResourceRequestBase request, boolean defaultResult) {
        return defaultResult;
    }

    /** True loads pages with certificate errors without asking. */
    public boolean shouldIgnoreSslError(BrowserWebView view) {
        return false;
    }
}
