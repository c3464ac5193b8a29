/*
 * Declares the common operations a browser view wrapper must offer so that callers can drive any
 * engine through one type: loading URLs or HTML, navigation, JavaScript evaluation and injection,
 * pause, resume and destroy, scrolling, and display toggles. Pages report back through the
 * CustWebViewClient and CustWebViewChromeClient objects registered on it. getView supplies the
 * Android View to place in a layout.
 */
package com.norvanex.modulewebbase.custom;

import android.view.View;
import android.webkit.ValueCallback;

import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.impls.ScrollChangeCallBack;
import com.norvanex.modulewebbase.impls.YjHitTestResult;

import java.util.HashMap;

public interface CustInnerWebViewImpl {
    void loadUrl(String url);

    void loadUrl(String url, HashMap<String, String> additionalHttpHeaders);

    void reload();

    boolean canGoBack();

    void goBack();

    String getUrl();

    void postDelayed(Runnable run, int times);

    void stopLoading();

    void onResume();

    void onPause();

    void destroy();

    /**
     * Downloads started by the page reach this listener's onDownloadStart with the URL, user
     * agent, content disposition, MIME type and length.
     */
    void setDownloadListener(CustDownloadListener customWebDownloader);

    View getView();

    void clearHistory();

    void setWebChromeClient(CustWebViewChromeClient u4WebMChromeClient);

    void setWebViewClient(CustWebViewClient u4WebMViewClient);

    void setBackgroundColor(int parseColor);

    void freeMemory();

    void loadDataWithBaseURL(String baseUrl, String data,
                             String mimeType, String encoding, Object object);

    void evaluateJavascript(String searchText, ValueCallback<String> value);

    void clearAnimation();

    void clearFocus();

    YjHitTestResult getHitTestResult();

    void setOnLongClickListener(View.OnLongClickListener listener);

    void scrollTo(int i, int y);

    int getScrollY();

    YjWebSettings getSettings();

    void addJavascriptInterface(Object jsI, String name);

    Object getObject();

    void saveWebArchive(String path);

    void setOnScrollChangedCallback(ScrollChangeCallBack mScrollChangeCallBack);

    void clearSslPreferences();

    void setDayOrNight(boolean isDay);

    void setPc(boolean isPc);

}
