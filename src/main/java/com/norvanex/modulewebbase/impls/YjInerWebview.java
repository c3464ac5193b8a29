/*
 * Declares engine view operations: history checks, page state and metadata, bitmap capture,
 * find-in-page, printing, and state save and restore through a Bundle. It also covers zoom and
 * scale, JavaScript injection, and video control through getVideoview. Asynchronous work reports
 * back through callbacks: captures through the YjWebViewImpls callback types, find results through
 * the FindBaseListener set by setFindListener, and print adapters through PrintCallBack.
 */
package com.norvanex.modulewebbase.impls;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.print.PrintDocumentAdapter;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.webkit.ValueCallback;

import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.utils.UIController;

import java.util.ArrayList;
import java.util.Map;

public interface YjInerWebview {

    boolean onInterceptTouchEvent(MotionEvent event);

    YjHitTestResult getMyHitTestResult();

    YjWebSettings getMySetting();

    boolean canGoBack();

    /**
     * This forward check takes an ArrayList, while canWebGoForward is the no-argument variant.
     */
    boolean canGoForward(ArrayList<Object> wf);

    boolean canWebGoForward();

    int getHeight();

    void saveWebArchive(String s);

    int getContentHeight();

    void destory();

    void evaluateJavascript(String fullScreen, ValueCallback<String> value);

    /**
     * Two loadUrl overloads: this one adds extra request headers as a String map.
     */
    void loadUrl(String url, Map<String, String> extraHeaders);

    void onResume();

    void clearHistory();

    int getProgress();

    /**
     * captureBitmap takes a Callbackinterfaceobj plus an int, while the two async capture methods
     * below take a Callbackinterface.
     */
    void captureBitmap(YjWebViewImpls.Callbackinterfaceobj callbackinterfaceobj, int i);

    void captureBitmapAsync(YjWebViewImpls.Callbackinterface callbackinterface);

    void captureLongBitmapAsync(YjWebViewImpls.Callbackinterface callbackinterface);

    void clearCache(boolean b);

    Bitmap getFavicon();

    String getTitle();

    String getUrl();

    String getOriginalUrl();

    void pause();

    /**
     * Paired with saveMyState; both take a Bundle.
     */
    void restoreMyState(Bundle bundle);

    void saveMyState(Bundle bundle);

    float getScale();

    void destroyDrawingCache();

    void setDrawingCacheEnabled(boolean b);

    void setFindListener(FindBaseListener listener);

    void findAllAsync(String find);

    void clearMatches();

    void setDayOrNight(boolean tage);

    void resumeCurrent(AlphaAnimation overAnimation, UIController mUIController);

    void setVisibility(int viewVisible);

    void setTextZoom(int i);

    /**
     * Returns void; the PrintDocumentAdapter is handed to PrintCallBack.res instead.
     */
    void createPrintDocumentAdapter(String name, PrintCallBack printDocumentAdapter);

    boolean isStatus_indongjie();

    void setStatus_indongjie(boolean status_indongjie);

    boolean getIsTop();

    /**
     * The forward flag chooses the direction of travel among the matches found by findAllAsync.
     */
    void findNext(boolean forward);

    void setTitle(String t);

    void setInitialScale(int initialScale);

    void setWebViewTransport(YjWebViewImpls vWindow, Object resultMsg);

    float getMyScrollX();

    String getRealUrl();

    boolean getIsPcViewPort();

    void addJavascriptInterface(Object instance, String name);

    void setViewportMode(boolean b);

    void loadUrl(String url);

    void setScale(float f);

    void loadDataWithBaseURL(String baseUrl, String s, String mime, String ENCODING, String SEARCH_ENGINE_URL);

    void freeMemory();

    void setTrueouchByUser(boolean b);

    void loadJs(String s);

    void reload();

    void goForward();

    Bitmap getBitMapByCache(String url);

    String getWebkey();

    void postUrl(String d, byte[] bytes);

    void stopLoading();

    void setStatus_indongjiewithmusic(boolean b);

    void setLoadsImagesAutomatically(boolean b);

    void scrollTo(int left, int top);

    void onPauseJustVideo(boolean b);

    void setVerticalScrollBarEnabled(boolean b);

    int getScrollY();

    VideoCtrolImpls getVideoview();

    int getCore();

    int getAdNum();

    void cleatAdNum();

    String getOutUrl(String urlNotify);

    void addAdNum();

    String getUserAgentString();

    /**
     * Single-method callback that carries the PrintDocumentAdapter produced by
     * createPrintDocumentAdapter.
     */
    public interface PrintCallBack {
        void res(PrintDocumentAdapter printAdapter);
    }
}
