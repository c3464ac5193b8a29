package webview;

import android.view.View;

import com.norvanex.modulewebbase.impls.JsResult;
import com.norvanex.modulewebbase.impls.PermissionCallBack;

/**
 * Page UI events of a popup web view. Subclasses override what they need.
 */
public class BrowserChromeClient {
    public void onReceivedTitle(BrowserWebView view, String title) {
    }

    public void onProgressChanged(BrowserWebView view, int newProgress) {
    }

    /** Returns false to let the engine show its own dialog. */
    public boolean onJsAlert(BrowserWebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(BrowserWebView view, String url, String message, JsResult result) {
        return false;
    }

    /** Location is refused unless a subclass asks the user. */
    public void onGeolocationPermissionsShowPrompt(String origin, PermissionCallBack callback) {
        callback.invoke(origin, false, false);
    }

    /** View shown while a full-screen video loads. */
    public View getVideoLoadingProgressView() {
        return null;
    }

    public void onShowCustomView(View view, CustomViewListener listener) {
    }

    public void onHideCustomView() {
    }

    public interface CustomViewListener {
        void onCustomViewHidden();
    }
}
