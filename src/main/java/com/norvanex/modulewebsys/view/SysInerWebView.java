package com.norvanex.modulewebsys.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.FindBaseListener;
import com.norvanex.modulewebbase.impls.InnerWebViewImpls;
import com.norvanex.modulewebbase.impls.VideoCtrolImpls;
import com.norvanex.modulewebbase.impls.YjHitTestResult;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;
import com.norvanex.modulewebsys.view.util.TransFormationUtil;
import com.norvanex.modulewebsys.view.util.VideoCtrol;

import java.util.ArrayList;
import java.util.UUID;

/**
 * One page of a tab, shown by Android's WebView. The tab (YjWebViewImpls) stacks these views;
 * the page clients report their events with the tab and this view.
 */
public class SysInerWebView extends WebView implements YjInerWebview, InnerWebViewImpls {
    /** Pauses all media elements of the page. */
    private static final String PAUSE_MEDIA_JS = "document.querySelectorAll('video,audio').forEach(function(m){m.pause();});";
    private static final String PAUSE_VIDEO_JS = "document.querySelectorAll('video').forEach(function(m){m.pause();});";

    private final String webkey = UUID.randomUUID().toString();
    private YjWebViewImpls mParent;
    private boolean singleUa;
    private boolean newPage;
    private boolean touchByUser;
    private boolean indongjie;
    private boolean pcViewPort;
    private float scale = 1.0f;
    private String title;
    private int adNum;
    private final LruCache<String, Bitmap> bitmapCache = new LruCache<>(3);
    private VideoCtrol videoCtrol;

    public SysInerWebView(YjWebViewImpls parent, Context context, AttributeSet attrs) {
        super(context, attrs);
        mParent = parent;
        init();
    }

    public SysInerWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }

    /** The tab holding this page, or null for a standalone view. */
    public YjWebViewImpls getParentTab() {
        return mParent;
    }

    public void setIsSingleUa(boolean singleUa) {
        this.singleUa = singleUa;
    }

    @Override
    public boolean isSingleUa() {
        return singleUa;
    }

    /** Set when this view was opened by a page asking for a new window. */
    public void setIsNewPage(boolean newPage) {
        this.newPage = newPage;
    }

    public boolean isNewPage() {
        return newPage;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchByUser = true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchByUser = true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public YjHitTestResult getMyHitTestResult() {
        return TransFormationUtil.getInstance().getCustomYjHitTestResult(getHitTestResult());
    }

    @Override
    public YjWebSettings getMySetting() {
        return TransFormationUtil.getInstance().getCustomYjWebSettings(getSettings());
    }

    /** removedViews are pages closed by going back in the tab, which going forward reopens. */
    @Override
    public boolean canGoForward(ArrayList<Object> removedViews) {
        return (removedViews != null && removedViews.size() > 0) || canGoForward();
    }

    @Override
    public boolean canWebGoForward() {
        return canGoForward();
    }

    @Override
    public void destory() {
        destroy();
    }

    @Override
    public void captureBitmap(YjWebViewImpls.Callbackinterfaceobj callback, int tag) {
        Bitmap bitmap = drawPage(getWidth(), getHeight());
        if (bitmap != null && getUrl() != null) {
            bitmapCache.put(getUrl(), bitmap);
        }
        callback.objcallbackfun(bitmap, tag);
    }

    @Override
    public void captureBitmapAsync(YjWebViewImpls.Callbackinterface callback) {
        post(() -> callback.callbackfun(drawPage(getWidth(), getHeight())));
    }

    /** Draws the whole page, not only the visible part. */
    @Override
    public void captureLongBitmapAsync(YjWebViewImpls.Callbackinterface callback) {
        post(() -> callback.callbackfun(drawPage(getWidth(), (int) (getContentHeight() * getResources().getDisplayMetrics().density), 0)));
    }

    private Bitmap drawPage(int width, int height) {
        return drawPage(width, height, getScrollY());
    }

    private Bitmap drawPage(int width, int height, int top) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(-getScrollX(), -top);
            draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    public Bitmap getBitMapByCache(String url) {
        return bitmapCache.get(url);
    }

    @Override
    public String getTitle() {
        return title != null ? title : super.getTitle();
    }

    @Override
    public void setTitle(String t) {
        title = t;
    }

    @Override
    public void pause() {
        onPause();
    }

    @Override
    public void restoreMyState(Bundle bundle) {
        restoreState(bundle);
    }

    @Override
    public void saveMyState(Bundle bundle) {
        saveState(bundle);
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void setScale(float f) {
        scale = f;
    }

    @Override
    public void setFindListener(FindBaseListener listener) {
        setFindListener(listener == null ? null
                : (FindListener) (active, total, done) -> listener.onFindResultReceived(active, total, done));
    }

    /** Night colours are forced on pages when day is false. */
    @Override
    public void setDayOrNight(boolean day) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getSettings().setForceDark(day ? WebSettings.FORCE_DARK_OFF : WebSettings.FORCE_DARK_ON);
        }
    }

    /** Shows this page again as the top of its tab. */
    @Override
    public void resumeCurrent(AlphaAnimation overAnimation, UIController controller) {
        setVisibility(View.VISIBLE);
        setStatus_indongjie(false);
        if (overAnimation != null) {
            startAnimation(overAnimation);
        }
    }

    @Override
    public void setTextZoom(int i) {
        getSettings().setTextZoom(i);
    }

    @Override
    public void createPrintDocumentAdapter(String name, PrintCallBack callBack) {
        callBack.res(createPrintDocumentAdapter(name));
    }

    @Override
    public boolean isStatus_indongjie() {
        return indongjie;
    }

    /** A page under another one in its tab is frozen: videos pause and timers of the view stop. */
    @Override
    public void setStatus_indongjie(boolean frozen) {
        indongjie = frozen;
        if (frozen) {
            evaluateJavascript(PAUSE_VIDEO_JS, null);
            onPause();
        } else {
            onResume();
        }
    }

    /** Like setStatus_indongjie, but also stops audio. */
    @Override
    public void setStatus_indongjiewithmusic(boolean frozen) {
        indongjie = frozen;
        if (frozen) {
            evaluateJavascript(PAUSE_MEDIA_JS, null);
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onPauseJustVideo(boolean b) {
        if (b) {
            evaluateJavascript(PAUSE_VIDEO_JS, null);
        }
    }

    @Override
    public boolean getIsTop() {
        return getScrollY() < 10;
    }

    /** Hands this view to the page that asked for a new window. */
    @Override
    public void setWebViewTransport(YjWebViewImpls vWindow, Object resultMsg) {
        Message message = (Message) resultMsg;
        WebViewTransport transport = (WebViewTransport) message.obj;
        transport.setWebView(this);
        message.sendToTarget();
    }

    @Override
    public float getMyScrollX() {
        return getScrollX();
    }

    @Override
    public String getRealUrl() {
        return getUrl();
    }

    @Override
    public boolean getIsPcViewPort() {
        return pcViewPort;
    }

    /** Desktop layout: wide viewport zoomed out to fit. */
    @Override
    public void setViewportMode(boolean desktop) {
        pcViewPort = desktop;
        getSettings().setUseWideViewPort(desktop);
        getSettings().setLoadWithOverviewMode(desktop);
    }

    @Override
    public void freeMemory() {
        clearCache(false);
        bitmapCache.evictAll();
    }

    @Override
    public void setTrueouchByUser(boolean b) {
        touchByUser = b;
    }

    @Override
    public boolean isTrueouchByUser() {
        return touchByUser;
    }

    @Override
    public void loadJs(String s) {
        evaluateJavascript(s, null);
    }

    @Override
    public String getWebkey() {
        return webkey;
    }

    @Override
    public void setLoadsImagesAutomatically(boolean b) {
        getSettings().setLoadsImagesAutomatically(b);
    }

    /** Players laid over the page's videos; made on first use. */
    @Override
    public VideoCtrolImpls getVideoview() {
        if (videoCtrol == null) {
            videoCtrol = new VideoCtrol(this);
        }
        return videoCtrol;
    }

    @Override
    public int getCore() {
        return WebViewType.SYSWEBVIEW.getState();
    }

    @Override
    public int getAdNum() {
        return adNum;
    }

    @Override
    public void cleatAdNum() {
        adNum = 0;
    }

    @Override
    public void addAdNum() {
        adNum++;
    }

    /** The page URL, or dirtyUrl while a data: page is shown. */
    @Override
    public String getOutUrl(String dirtyUrl) {
        String url = getUrl();
        if (url == null || url.startsWith("data:")) {
            url = getOriginalUrl();
        }
        return url != null && !url.startsWith("data:") ? url : dirtyUrl;
    }

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }
}
