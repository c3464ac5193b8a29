package webview;

import android.view.View;
import android.webkit.ValueCallback;

import com.norvanex.modulewebbase.YjWebSettings;

import java.util.HashMap;

/**
 * A web view shown in a popup (panels, read mode, extension pages), whatever engine shows it.
 */
public interface BrowserWebView {
    View getView();

    YjWebSettings getSettings();

    void setWebViewClient(BrowserViewClient client);

    void setWebChromeClient(BrowserChromeClient client);

    void loadUrl(String url);

    void loadUrlWithHeaders(String url, HashMap<String, String> headers);

    String getUrl();

    String getTitle();

    void reload();

    boolean canGoBack();

    void goBack();

    void clearHistory();

    void evaluateJavascript(String script, ValueCallback<String> callback);

    void addJavascriptInterface(Object object, String name);

    void setOnTouchListener(View.OnTouchListener listener);

    int getScrollY();

    void scrollTo(int x, int y);

    void onPause();

    void onResume();

    void destroy();
}
