package popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebsys.view.SysWebViewAdapter;

import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSessionSettings;
import org.mozilla.geckoview.TabSession;

import java.util.HashMap;

import webview.BrowserChromeClient;
import webview.BrowserViewClient;
import webview.BrowserWebView;

/**
 * A web view for popups (panels, read mode, extension pages). The listener gets it as soon as it
 * is built; the caller adds getView() where it wants it shown.
 */
public class ActionPopupHost {
    private final BrowserWebView webView;
    private boolean paused;
    private TabSession session;

    /** parent, when not null, gets the view added. */
    public ActionPopupHost(Context context, ViewGroup parent, ActionPopupListener listener) {
        webView = new SysWebViewAdapter(context);
        if (parent != null) {
            parent.addView(webView.getView());
        }
        if (listener != null) {
            listener.onPopupCreated(this);
        }
    }

    /** The flag asked for another engine; popups are always shown by the system WebView. */
    public ActionPopupHost(Context context, ViewGroup parent, ActionPopupListener listener, boolean otherEngine) {
        this(context, parent, listener);
    }

    /** The Gecko session of an extension popup, opened on the app's runtime when first asked for. */
    public TabSession getSession() {
        if (session == null) {
            session = new TabSession(new GeckoSessionSettings());
            session.open((GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime());
        }
        return session;
    }

    public View getView() {
        return webView.getView();
    }

    public YjWebSettings getSettings() {
        return webView.getSettings();
    }

    public void setViewClient(BrowserViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setChromeClient(BrowserChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void loadUrl(String url, HashMap<String, String> headers) {
        webView.loadUrlWithHeaders(url, headers);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void reload() {
        webView.reload();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        webView.evaluateJavascript(script, callback);
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        webView.setOnTouchListener(listener);
    }

    public int getContentScrollY() {
        return webView.getScrollY();
    }

    /** Scrolls the page to y. */
    public void setPosition(int y) {
        webView.scrollTo(0, y);
    }

    public void pause() {
        paused = true;
        webView.onPause();
    }

    public boolean isPaused() {
        return paused;
    }

    public void resume() {
        paused = false;
        webView.onResume();
    }

    public void destroy() {
        webView.destroy();
    }

    public interface ActionPopupListener {
        void onPopupCreated(ActionPopupHost host);
    }
}
