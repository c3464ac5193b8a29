/*
 * Hosts one browser tab as a stack of pages over two engines: a single shared GeckoView that takes
 * per-page Gecko sessions, and a pool of system WebViews. Most calls are forwarded to the page on
 * top. addWeb pushes a page, using the engine chosen by mViewDefaultCore. goBack and
 * removeCurrentView pop a page into removedViews, and goForward reopens the newest entry of that
 * list; addView and removeView keep mViewList in step with the child views, and getCurrentChild
 * reads its last element. The tiny-screen methods move the whole view into a system overlay window
 * and back, while saveState, recycleTab and setDalyLoad let a tab drop its pages and keep one
 * merged Gecko history string. Flags shared through AppSettings (going back, opened from search,
 * can go forward) time the fades and debounce back presses.
 */
package custom;

import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebsys.view.SysWebPool;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.VideoCtrolImpls;
import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.DownloadBaseListener;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import common.FeatureFlags;
import org.greenrobot.eventbus.EventBus;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.ToastUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvivel.thread.GeekThreadPools;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.utils.BlockRuleStore;
import com.norvanex.modulewebbase.utils.UIController;
import com.norvanex.modulebase.globalvariable.JsBridge;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.utils.AppSettings;
import com.norvanex.modulewebbase.HomeView;
import com.norvanex.modulewebbase.WebFloat;
import com.norvanex.modulewebgecko.GeckoInnerWeb;
import com.norvanex.modulewebgecko.GeckoTabManager;
import com.norvanex.modulewebgecko.GeckoWebTab;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebsys.view.SysInerWebView;

import config.ServerUrls;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;





import web.callbacks.BrowserHost;




import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.TabSession;

import xyz.doikki.videoplayer.util.PlayerUtils;

public class YjWebView extends YjWebViewImpls {


    /**
     * Created lazily by getGeckoView on the main thread and reused for every Gecko page of the
     * tab; pages switch by putting another session into this one view, not by creating views.
     */
    GeckoView geckoView;


    /**
     * Last known page URL. It is written by resumeCurrent, addHomeView and setErrorUrl, returned
     * by getErrorUrl, and used by getUrl as its answer when a non-Gecko page is asked off the main
     * thread.
     */
    private String url;


    /**
     * Parent the tab is taken out of when it moves into a floating window.
     */
    private ViewGroup mParent;

    private WindowManager mWindowManager;

    private WindowManager.LayoutParams mWindowParams;


    /**
     * System WebView pool, created on the first addWeb that runs while the system core is
     * selected, and given the same clients as the Gecko manager.
     */
    public SysWebPool mSysInerWebPool;

    private WebFloat mWebFloat;

    /**
     * Set by notifyPageStarted and cleared by notifyPageFinished; isRecyclable refuses to recycle
     * a tab while it is true.
     */
    private boolean mIsLoading;


    /**
     * 悬浮视频的时候的视频宽高
     */
    protected int[] mTinyScreenSize = new int[]{0, 0};

    /**
     * Stored through setSSLMsg and only handed back by getSslCertificate.
     */
    private SslCertificate mSslCertificate;


    /**
     * Clients and listener come from the constructor and are passed to whichever page pool is
     * created later, so every page of the tab reports to the same callbacks.
     */
    private WebChromeBaseClient mWebChromeClient = null;
    private WebBaseClient mWebViewClient = null;
    private DownloadBaseListener mDownloadListener = null;

    /**
     * Fade-out used by animVisiable, built once with a 300 ms duration.
     */
    protected AlphaAnimation mAlphaAnimation = null;


    /**
     * Fade-in used by animVisiable and also passed to each page's resumeCurrent; its duration is
     * set to 1000 ms every time the tab is shown.
     */
    protected AlphaAnimation fmAlphaAnimation = null;


    /**
     * GeckoTabManager that creates and destroys the Gecko sessions of this tab; built lazily by
     * addWeb or goForward with the constructor's clients and script object.
     */
    private GeckoTabManager mSysWebPool;


    /**
     * Set to true after each page addWeb creates, but this class's getShouldClearHis still returns
     * false.
     */
    public boolean shouldClearHis = false;



    /**
     * Map from a child view to its GeckoWebTab, read by checkUcHave.
     */
    public Map<View, GeckoWebTab> mChildViewsUc = new HashMap<>();


    /**
     * Pages of this tab in push order. The last element is the current page, unless a temporary
     * Gecko page is set, and goBack pops from the end.
     */
    public ArrayList<YjInerWebview> mViewList = new ArrayList<>();

    /**
     * Same object as this; used for explicit calls on the tab from inside the class and its
     * callbacks.
     */
    protected YjWebView mYjWebView_this = this;


    /**
     * Opens targetUrl as a new page on top of the stack. It returns the new TabSession for Gecko
     * pages, or null for the home page and for the system engine. The current page is paused and
     * hidden before the new one is created, so only one page stays active. The forward list is
     * cleared because a new page ends any forward history.
     */
    public synchronized Object addWeb(String targetUrl, Map<String, String> extraHeaders, boolean canOverride) {
        // The newyjpage prefix marks a page opened as new; such a page is created with override
        // turned off whatever the caller passed.
        if (targetUrl != null && targetUrl.startsWith("newyjpage://url=")) {
            isNewPage = true;
            canOverride = false;
        }
        // The bundled home page is never loaded into an engine; it is pushed as a HomeView and the
        // controller is told to show it.
        if (TextUtils.equals(targetUrl, "file:///android_asset/pages/homepage.html")) {
            addHomeView();
            mUIController.showHomePage("file:///android_asset/pages/homepage.html");
            return null;
        }

        if (extraHeaders == null) {
            extraHeaders = new HashMap<>();
        }

        // For the first page of a tab, when the host has at most one tab, a HomeView is placed
        // underneath so that going back from that page lands on the home screen. This is skipped
        // when the navigation page preference is an extension page.
        if (getChildCount() == 0 && ((BrowserHost) mContext).getTabManager().size() < 2) {
            if (!UserPreferenceDefault.getDaohang().startsWith("moz-extension://")) {
                HomeView v = new HomeView(mContext);
                mYjWebView_this.addView(v);
            }
        }

        try {
            // A Referer taken from the current page is added only when the caller gave none, the
            // current URL starts with http and it differs from the target. Any exception here just
            // leaves the headers as they were.
            if (!extraHeaders.containsKey("Referer")) {
                if (!TextUtils.isEmpty(mUIController.getCurrentUrl()) && mUIController.getCurrentUrl().startsWith("http") && !TextUtils.equals(mUIController.getCurrentUrl(), targetUrl)) {
                    extraHeaders.put("Referer", mUIController.getCurrentUrl());
                }
            }
        } catch (Exception e) {
        }
        View currentView = getCurrentView();

        if (currentView != null) {
            onAddWebPause();
            // Under the Gecko core the old Gecko page is only deactivated, not hidden, because the
            // single GeckoView will show the new session in the same place.
            if (currentView instanceof GeckoView && mViewDefaultCore == WebViewType.GECKOVIEW.getState()) {
                try {
                    ((GeckoInnerWeb) currentView).getParentCtrol().getTabSession().setActive(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // When the page is opened from search, the old view is always hidden. Otherwise a
                // search view stays visible under the Gecko core and is hidden under other cores.
                if (AppSettings.getInstance().isFromSearch()) {
                    currentView.setVisibility(View.GONE);
                } else {
                    //搜索页面在GECKO内核下不隐藏
                    if (!currentView.getClass().getName().contains("MutiWebYjSearchView")
                            || mViewDefaultCore != WebViewType.GECKOVIEW.getState()) {
                        currentView.setVisibility(View.GONE);
                    }
                }
            }

            try {
                // When a search view opens a page in day mode, the whole tab is hidden for 300 ms
                // and then shown again, so the switch happens while it is invisible.
                if (AppSettings.getInstance().isFromSearch() && !BaseApplication.getAppContext().isNightMode()
                        && currentView.getClass().getName().contains("MutiWebYjSearchView")) {
                    setVisibility(View.GONE);
                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (YjWebView.this != null)
                                YjWebView.this.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final YjWebView self = this;
        // The forward list is cleared on a pool thread, and canGoForward is reset with it so the
        // UI stops offering forward for the new page.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                if (removedViews != null) {
                    //移除残余
                    clearRemoveView();
                    AppSettings.getInstance().setCanGoForward(false);
                }
            }
        });

        // Read before the new page is added. It is true when the tab had no children or only a
        // HomeView, and it feeds the night-mode fade below.
        boolean startPageNotWait = isStartPageNotWait();

        TabSession recyTab = null;
        // The engine is chosen by mViewDefaultCore, which setCore and addCallBackWeb switch back
        // to Gecko shortly after changing it.
        if (mViewDefaultCore == WebViewType.SYSWEBVIEW.getState()) {
            try {
                if (mSysInerWebPool == null) {
                    mSysInerWebPool = new SysWebPool(mContext);
                    mSysInerWebPool.init(this,
                            mWebChromeClient, mWebViewClient,
                            mDownloadListener, mInJavaScriptLocalVellaNexObj);
                }
                mSysInerWebPool.addweb(targetUrl, extraHeaders);
                shouldClearHis = true;
                // URLs containing #back return before onLoadUrl runs. Images are switched back on
                // first unless no-image mode is set.
                if (!TextUtils.isEmpty(targetUrl) && targetUrl.contains("#back")) {
                    final YjWebSettings settings = getSettings();
                    if (!AppSettings.getInstance().isNoImageMode()) {
                        if (settings != null && !settings.getLoadsImagesAutomatically()) {
                            settings.setLoadsImagesAutomatically(true);
                        }
                    }
                    return null;
                }

                try {
                    mUIController.onLoadUrl(targetUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {

                if (mSysWebPool == null) {
                    mSysWebPool = new GeckoTabManager(mContext);
                    mSysWebPool.init(this,
                            mWebChromeClient, mWebViewClient,
                            mDownloadListener, mInJavaScriptLocalVellaNexObj);
                }

                // Both branches create the session the same way. Empty URLs and URLs with the
                // newyjpage or recoveryyjpage prefix also get the prefix-stripped URL set on the
                // session. A null URL makes replace throw; the catch absorbs it and the session is
                // still returned.
                if (!TextUtils.isEmpty(targetUrl) && !targetUrl.startsWith("newyjpage://url=") && !targetUrl.startsWith("recoveryyjpage://url=")) {
                    recyTab = mSysWebPool.createSession(targetUrl, extraHeaders, canOverride);
                } else {
                    recyTab = mSysWebPool.createSession(targetUrl, extraHeaders, canOverride);
                    try {
                        recyTab.setUrl(targetUrl.replace("newyjpage://url=", "").replace("recoveryyjpage://url=", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                shouldClearHis = true;
                // Same #back rule as the system branch, but the new session is returned.
                if (!TextUtils.isEmpty(targetUrl) && targetUrl.contains("#back")) {
                    final YjWebSettings settings = getSettings();
                    if (!AppSettings.getInstance().isNoImageMode()) {
                        if (settings != null && !settings.getLoadsImagesAutomatically()) {
                            settings.setLoadsImagesAutomatically(true);
                        }
                    }
                    return recyTab;
                }

                try {
                    mUIController.moveToFront(-15);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // In night mode, a page opened from search or from an empty or home-only tab fades the tab
        // out, unless a back press is in progress. Pending UI-handler messages are dropped first,
        // so an older timer cannot show it early. 5 s later it is faded back in if it is still
        // hidden.
        if (BaseApplication.getAppContext().isNightMode() && (AppSettings.getInstance().isFromSearch() || startPageNotWait) && !ingoback()) {
            animVisiable(View.GONE);

            Handler mHandler = ((BrowserHost) mContext).getUiHandler();
            mHandler.removeCallbacksAndMessages(null);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //超过5秒，主动显示
                    try {
                        if (self != null && self.getVisibility() == View.GONE) {
                            self.animVisiable(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 5000);
        }
        return recyTab;
    }


    /**
     * Empties the forward list; Bundle entries are cleared before the list so their contents are
     * released too. Any exception is swallowed.
     */
    public void clearRemoveView() {
        try {
            if (removedViews != null) {
                for (int i = 0; i < removedViews.size(); i++) {
                    if (removedViews.get(i) instanceof Bundle)
                        ((Bundle) removedViews.get(i)).clear();
                }
                removedViews.clear();
            }
        } catch (Exception e) {

        }
    }


    /**
     * The cast makes this call pick the String overload, so this method only adapts an Object
     * history URL. A non-String value throws ClassCastException, which is swallowed, and nothing
     * loads.
     */
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, Object historyUrl) {
        try {
            loadDataWithBaseURL(baseUrl, data, mimeType, encoding, (String) historyUrl);
        } catch (Exception e) {

        }
    }


    /**
     * 停止悬浮视频播放，并恢复最初状态
     */
    public void stopTinyScreen(boolean startapp) {
        // Returns at once unless a floating window is active, so a repeated call has no effect.
        if (!mIsTinyScreen) {
            return;
        }

        mIsTinyScreen = false;

        // The overlay is removed from the window manager and the tab is detached from the float's
        // gesture layout. Gecko pages then go back to suspending media when inactive, which undoes
        // what startTinyScreen set.
        if (mWebFloat != null) {
            if (mWindowManager != null) {
                mWindowManager.removeView(mWebFloat);
            }
            ((ViewGroup) (mWebFloat.findViewById(R.id.gesture_layout))).removeView(this);

            try {
                for (YjInerWebview mWebViewController :
                        mViewList) {
                    if (mWebViewController instanceof GeckoWebTab) {
                        ((GeckoWebTab) mWebViewController).getTabSession().getSettings().setSuspendMediaWhenInactive(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The sticky event carries the tab index saved when the float started, so the tab list can
        // select that tab again.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, "" + mSelectePosition));

        if (mWebFloat != null)
            mWebFloat = null;

        // With startapp, the context's activity class is started again with
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT to return to the app. A non-activity context only shows a
        // failure toast.
        if (startapp) {
            Context context = getContext();
            if (context instanceof Activity) {
                Intent intent = new Intent(com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext(), context.getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                getContext().startActivity(intent);
            } else {
                Toast.makeText(context, "悬浮播放失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles a back press. First a temporary Gecko page, if any, takes over the shared GeckoView.
     * Then the current page either goes back in its own history or is popped off the stack. A 500
     * ms going-back flag blocks a second in-page back during that window.
     */
    public synchronized void goBack(View v) {
        try {
            // The temporary page's session is put into the shared GeckoView and its view is added
            // on top. setTempKey(null, null) then hides every other visible child and clears the
            // temporary page, so getCurrentChild reads mViewList again.
            if (mTempGeckoWebView != null) {
                //新开页面直接后退，展示原有页面
                coverUntilFirstPaint();
                TabSession mTabSession = mTempGeckoWebView.getTabSession();
                geckoView.setSession(mTabSession);
                addView(mTempGeckoWebView.getView());
                setTempKey(null, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            setTouchByUser(false);

            int mViewListSize = mViewList.size();

            YjInerWebview child = getCurrentChild();

            int type = child.getCore();
            if (type == WebViewType.GECKOVIEW.getState()) {
                if (getCurrentChild().getVideoview() != null) {
                    getCurrentChild().getVideoview().pauseAll();
                }
                final GeckoWebTab geckoWebTab = (GeckoWebTab) child;

                // Gecko pages use their own history first. resumeCurrent runs after 180 ms to show
                // the result, and a pool thread pauses the videos and turns forward navigation on.
                if (geckoWebTab.canGoBack() && !AppSettings.getInstance().isGoingBack()) {
                    //内部返回
                    geckoWebTab.goBack();
                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resumeCurrent();
                        }
                    }, 180);

                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                geckoWebTab.getVideoview().pauseAll();
                            } catch (Exception e) {

                            }
                            AppSettings.getInstance().setCanGoForward(true);
                        }
                    });

                } else if (mViewListSize > 1) {
                    // With more than one page, the top Gecko page is closed and its state is kept
                    // in removedViews for goForward; wenGoBackWithViewHide then shows a tab that
                    // addWeb had faded out in night mode.
                    removeCurrentGecko(mViewListSize, geckoWebTab);
                    wenGoBackWithViewHide();
                }


            } else if (type == WebViewType.SYSWEBVIEW.getState()) {
                final SysInerWebView sysInerWebView = (SysInerWebView) child;
                // The system engine follows the same rule, but after an in-page back the page is
                // resumed at once.
                if (sysInerWebView.canGoBack() && !AppSettings.getInstance().isGoingBack()) {
                    //内部返回
                    sysInerWebView.goBack();

                    resumeCurrent();

                } else if (mViewListSize > 1) {
                    try {
                        // After 50 ms the popped WebView's history is cleared, it is handed back
                        // to the pool, and the page below is resumed. The last URL of the client's
                        // list is dropped right away.
                        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sysInerWebView.clearHistory();
                                mSysInerWebPool.removeWebView(YjWebView.this, sysInerWebView);
                                resumeCurrent();
                            }
                        }, 50);
                        try {
                            if (mWebViewClient.urlLists.size() > 0)
                                mWebViewClient.urlLists.remove(mWebViewClient.urlLists.size() - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // Other cores, such as the home page or a search view: only a home page is
                // removed. Afterwards resumeCurrent shows the page below unless that is a home
                // page again.
                if (!checkIsHomePage()) {
                    //什么都不做
                } else {
                    mYjWebView_this.removeView(v);
                    if (checkIsHomePage()) {
                        goBack();
                    } else {
                        resumeCurrent();
                    }

                }
            }
            ((BrowserHost) mContext).switchTab(100);
            // The flag is set only if it is not already set, so a burst of presses does not extend
            // it. For example, a press at 0 ms sets it; a press at 200 ms skips in-page back and,
            // with more than one page, closes the top page instead; the flag clears at 500 ms.
            if (!AppSettings.getInstance().isGoingBack()) {
                AppSettings.getInstance().setGoingBack(true);
                com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppSettings.getInstance().setGoingBack(false);
                    }
                }, 500);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Loads into the current page and records baseUrl, so getErrorUrl returns it.
     */
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        getCurrentChild().loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        setErrorUrl(baseUrl);
    }

    /**
     * 悬浮视频状态时，停止播放，并恢复最初状态
     */
    public void stopTinyScreen() {
        stopTinyScreen(true);
    }

    @Override
    public Object addWeb(String targetUrl, Map<String, String> extraHeaders) {
        return addWeb(targetUrl, extraHeaders, true);
    }

    /**
     * Goes through addCallBackWeb, so a one-shot system-core choice is reset afterwards.
     */
    public void addWeb(String targetUrl) {
        addCallBackWeb(targetUrl, null, true);
    }

    /** Object added to every page as "JSInterface". */
    private Object mInJavaScriptLocalVellaNexObj;

    /**
     * A negative defaultcore keeps the Gecko default. The script object is stored before any pool
     * exists, so every pool created later receives it.
     */
    public YjWebView(Context context, WebChromeBaseClient webchromeclientbase, WebBaseClient webviewclientBase,
                     DownloadBaseListener webviewDownLoadListener, Object tempJsInterface, int defaultcore) {
        super(context);
        mWebChromeClient = webchromeclientbase;
        mWebViewClient = webviewclientBase;
        mDownloadListener = webviewDownLoadListener;
        initWebView(context);
        mInJavaScriptLocalVellaNexObj = tempJsInterface;
        if (defaultcore >= 0)
            mViewDefaultCore = defaultcore;
    }

    /**
     * Covers the app-wide GeckoView with the night colour or the day gray until its next first
     * paint, which hides the previous content while a session is swapped in. It does nothing if
     * the app has no GeckoView yet.
     */
    public static void coverUntilFirstPaint() {
        GeckoView sGeckoView = (GeckoView) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getGeckoView();
        if (sGeckoView != null) {
            if (BaseApplication.getAppContext().isNightMode()) {
                sGeckoView.coverUntilFirstPaint(AppAllUseUtil.getInstance().getNightColor());
            } else {
                sGeckoView.coverUntilFirstPaint(com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getResources().getColor(R.color.daygray));
            }
        }
    }


    /**
     * Compresses to JPEG at quality 50, then lowers the quality by 10 per pass while the result is
     * over 80 KB. Because of integer division, the loop continues while the length is at least
     * 82,944 bytes. Example: 150 KB at 50, then 95 KB at 40, then 70 KB at 30, where it stops.
     */
    public static byte[] getBytes(Bitmap bitmap) {

        int options = 40;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        //先以50的质量压缩，把压缩后的数据存放到baos中

        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

        //循环判断如果压缩后图片是否大于80kb,大于继续压缩

        while (baos.toByteArray().length / 1024 > 80) {
            baos.reset();
            //重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            //这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
            //每次都减少10
        }

        return baos.toByteArray();

    }

    /**
     * Runs before a new page covers the current one. Gecko pages only update their visibility
     * state and return; other pages are frozen through setStatus_indongjie.
     */
    private void onAddWebPause() {
        YjInerWebview webViewController = getCurrentChild();
        if (webViewController != null) {
            if (webViewController instanceof GeckoWebTab) {
                ((GeckoWebTab) webViewController).applyVisibilityState(true);
                return;
            }
            webViewController.setStatus_indongjie(true);
        }
    }

    /**
     * In night mode, cancels the UI handler's delayed callbacks, including the 5 s reveal from
     * addWeb, and fades the tab in if it is hidden.
     */
    private void wenGoBackWithViewHide() {
        try {
            if (BaseApplication.getAppContext().isNightMode()) {
                ((BrowserHost) mContext).getUiHandler().removeCallbacksAndMessages(null);
                if (getVisibility() == View.GONE) {
                    animVisiable(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void addAdNum() {
        getCurrentChild().addAdNum();
    }

    /**
     * Adds a page and then reports this tab to callback on the same thread. Under the system core
     * the result is null, and the core reverts to Gecko 1 s later through the app handler, so a
     * system choice covers one open.
     */
    public Object addCallBackWeb(String targeturl, YjWebViewImpls.WebAddCallback callback, boolean canOverride) {
        if (mViewDefaultCore == WebViewType.SYSWEBVIEW.getState()) {

            final TabSession result = (TabSession) addWeb(targeturl, null, canOverride);

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    //1秒后重置为GECKO
                    mViewDefaultCore = WebViewType.GECKOVIEW.getState();
                }
            }, 1000);
            if (callback != null) {
                callback.webadd(this);
            }
            return result;
        } else {
            TabSession result = (TabSession) addWeb(targeturl, null, canOverride);
            if (callback != null) {
                callback.webadd(this);
            }
            return result;
        }

    }


    /**
     * Shows the home screen on top: it hides the current page, clears the forward list, freezes
     * the page along with its audio, pushes a new HomeView and notifies the bottom bar.
     */
    public void addHomeView() {

        if (mYjWebView_this.getChildCount() != 0) {
            // Compares the exact class, so the early return applies only when the top page is a
            // HomeView itself; subclasses do not count.
            if (mYjWebView_this.getCurrentChild() != null && mYjWebView_this.getCurrentChild().getClass() == HomeView.class) {
                return;
            }
        }

        if (mYjWebView_this.getCurrentChild() != null) {
            mYjWebView_this.getCurrentChild().setVisibility(GONE);
        }

        clearRemoveView();
        onPausewithmusic();

        HomeView v = new HomeView(mContext);
        mYjWebView_this.addView(v);
        // Read after the HomeView is on top, so the cached URL is whatever that view reports.
        url = getUrl();
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.SWITCHBOTTOMLEFT));
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        getCurrentChild().addJavascriptInterface(object, name);

    }

    /**
     * Adds a page view while keeping mViewList in step. A GeckoView is handled apart because one
     * shared GeckoView shows every Gecko page: only its controller is pushed, and the view is
     * moved to the top if needed.
     */
    @Override
    public void addView(View child) {
        int childCount = getChildCount();
        if (child instanceof GeckoView) {
            // Only the first GeckoView child found matters, because both branches return.
            for (int i = 0; i < childCount; i++) {
                if (!(getChildAt(i) instanceof GeckoView)) {
                    continue;
                }
                // childCount is decremented on the first GeckoView found, so this compares i with
                // the last index. Example: children HomeView, Gecko with count 2; at i = 1 the
                // count becomes 1 and they match, so the view is already on top and only the
                // controller is pushed. With Gecko, HomeView, i = 0 differs from 1, so that
                // GeckoView is cleared from its parent and the new one is added on top.
                if (i == --childCount) {
                    GeckoInnerWeb geckoInnerWeb = (GeckoInnerWeb) child;
                    mViewList.add(geckoInnerWeb.getParentCtrol());
                    return;
                }

                ((GeckoInnerWeb) (getChildAt(i))).clearParent();
                GeckoInnerWeb geckoInnerWeb = (GeckoInnerWeb) child;
                mViewList.add(geckoInnerWeb.getParentCtrol());
                geckoInnerWeb.setVisibility(View.VISIBLE);
                super.addView(child);
                return;
            }
        }

        // The view is detached from any earlier parent first, because Android lets a view have
        // only one parent and super.addView would throw otherwise.
        ViewParent parent = child.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(child);
        }
        super.addView(child);

        //集合里不要有重复的
        if (child instanceof GeckoInnerWeb) {
            // A GeckoInnerWeb is registered through its controller and never twice; any other page
            // view is appended without a duplicate check.
            GeckoInnerWeb geckoInnerWeb = (GeckoInnerWeb) child;

            if (!mViewList.contains(geckoInnerWeb.getParentCtrol()))
                mViewList.add(geckoInnerWeb.getParentCtrol());
        } else if (child instanceof YjInerWebview) {
            mViewList.add((YjInerWebview) child);
        }
    }

    public void addYjSearchView(String key) {
        //do nothing
    }

    @Override
    public void animVisiable(int visible) {
        // Does nothing when the visibility already matches, so repeated calls do not restart the
        // animation.
        if (getVisibility() == visible) {
            return;
        }
        // With animations turned off, only the visibility changes.
        if (FeatureFlags.isAnimationOff()) {

        } else {
            if (visible == View.VISIBLE) {
                if (fmAlphaAnimation == null) {
                    fmAlphaAnimation = new AlphaAnimation(0f, 1f);//AlphaAnimation为透明度渐变动画类，0为由透明变到不透明，相反1则为有不透明转到透明
                    //设置插值器，就是动画变化的节奏，这里是加速减速插值器
                    fmAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                }
                fmAlphaAnimation.setDuration(1000);
                startAnimation(fmAlphaAnimation);
            } else {
                if (mAlphaAnimation == null) {
                    mAlphaAnimation = new AlphaAnimation(1f, 0f);//AlphaAnimation为透明度渐变动画类，0为由透明变到不透明，相反1则为有不透明转到透明
                    mAlphaAnimation.setDuration(300);
                    //设置插值器，就是动画变化的节奏，这里是加速减速插值器
                    mAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                }
                startAnimation(mAlphaAnimation);
            }
        }
        setVisibility(visible);
    }

    /**
     * True when there is a page below to pop, even if the current page has no history of its own.
     */
    public boolean canGoBack() {
        if (mViewList.size() > 1) {
            return true;
        }
        return getCurrentChild().canGoBack();
    }

    @Override
    public boolean checkIsWeb() {
        // False for an empty tab and for cores such as the home page or the search view; only the
        // four engine cores count as web.
        try {
            if (getChildCount() == 0)
                return false;
            try {
                int type = getCurrentChild().getCore();
                return type == WebViewType.SYSWEBVIEW.getState()
                        || type == WebViewType.X5WEBVIEW.getState()
                        || type == WebViewType.UCWEBVIEW.getState()
                        || type == WebViewType.GECKOVIEW.getState();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Returns null when the view has no entry.
     */
    public YjInerWebview checkUcHave(View mView) {
        if (mChildViewsUc.containsKey(mView)) {
            return mChildViewsUc.get(mView);
        }
        return null;
    }


    public void clearAllCookies() {
    }

    @Override
    public void clearDataFromHost(String $host) {
        // An empty host means the current page. Then the Gecko runtime's data for that host is
        // cleared, and the cookies of the current URL, or of https plus the given host, are
        // expired.
        String host = TextUtils.isEmpty($host) ? getHost() : $host;
        Object runtime = com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime();
        if (runtime instanceof GeckoRuntime) {
            ((GeckoRuntime) runtime).getStorageController().clearDataFromHost(host, 512L);
        }
        try {
            CookieManager mCookieManager = CookieManager.getInstance();
            String mUrl = TextUtils.isEmpty($host) ? getUrl() : "https://" + host;
            String oldCookieStr = mCookieManager.getCookie(mUrl);
            // Each cookie of the page is expired on its own, since setCookie takes one cookie at a
            // time; getCookie returns null when none exist, which throws here and is swallowed.
            for (String str : oldCookieStr.split(";")) {
                mCookieManager.setCookie(mUrl, str.split("=")[0].trim() + "=; Max-Age=0");
            }
            mCookieManager.flush();
        } catch (Exception e) {

        }

        // localStorage is cleared by script only for system WebView pages; Gecko storage is
        // handled by the runtime call above.
        try {
            YjInerWebview webViewController = getCurrentChild();
            if (webViewController instanceof SysInerWebView) {
                webViewController.loadJs("javascript:localStorage.clear();");
            }

        } catch (Exception e) {

        }

    }


    @Override
    public void clearHistory() {
        getCurrentChild().clearHistory();
    }


    public void createPrintDocumentAdapter(String documentName, YjInerWebview.PrintCallBack adapterCallback) {
        getCurrentChild().createPrintDocumentAdapter(documentName, adapterCallback);
    }

    /**
     * Closes an active float without bringing the app back. Each page controller is destroyed, the
     * list is cleared and all children are removed, after which checkIsDestory reports true.
     */
    public void destroy() {
        if (isTinyScreen()) {
            stopTinyScreenBack();
        }

        if (mWebFloat != null) {
            mWebFloat = null;
        }

        try {
            int size = mViewList.size();
            for (int i = 0; i < size; i++) {
                YjInerWebview temp = mViewList.get(i);
                temp.destory();
            }
            mViewList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        removeAllViews();

    }

    public void evaluateJavascript(final String js, ValueCallback<String> valueCallback) {
        getCurrentChild().evaluateJavascript(js, valueCallback);
    }


    public int getCHeight() {
        return getCurrentChild().getHeight();
    }


    @Override
    public int getContentHeight() {
        return getCurrentChild().getContentHeight();
    }


    @Override
    public String getCookie(final String url) {
        try {
            // Non-Gecko pages read the shared CookieManager after a flush. Gecko pages read an
            // app-wide LRU cache keyed by host, and a host that is missing gives an empty string.
            if (getCurrentChild().getCore() != WebViewType.GECKOVIEW.getState()) {
                CookieManager.getInstance().flush();
                return CookieManager.getInstance().getCookie(url);
            }
            LruCache<String, String> mCacheCookie = AppAllUseUtil.getInstance().getCookieMap();
            String urlx = UrlUtils.getHost(url);
            if (mCacheCookie != null && mCacheCookie.get(urlx) != null) {
                return mCacheCookie.get(urlx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public YjInerWebview getCurrentChild() {
        if (mTempGeckoWebView != null) {
            return mTempGeckoWebView;
        }
        int count = mViewList.size();
        if (count == 0) {
            // The placeholder is created once and reused; it is not added to the view tree, so
            // callers get a non-null page even for an empty tab.
            if (tempuse == null) {
                tempuse = new HomeView(mContext);
            }
            return tempuse;
        }
        return mViewList.get(count - 1);
    }

    @Override
    public String getDalyLoad() {
        return mDalyUrl;
    }


    @Override
    public String getErrorUrl() {
        return url;
    }


    public Bitmap getFavicon() {
        return getCurrentChild().getFavicon();
    }

    /**
     * Returns null when called off the main thread before the view exists, so callers such as
     * getSession must handle null.
     */
    public GeckoView getGeckoView() {
        if (geckoView == null) {
            //只能在主线程创建
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                return null;
            }
            geckoView = new GeckoInnerWeb(mContext);
        }
        return geckoView;
    }


    /**
     * Returns an empty string when the URL cannot be parsed, which also covers a null URL, because
     * new URL(null) throws MalformedURLException.
     */
    public String getHost() {
        String url = getUrl();
        URL mURL = null;
        try {
            mURL = new URL(url);
            return mURL.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "";

    }

    public boolean getIsPcViewPort() {
        return getCurrentChild().getIsPcViewPort();
    }


    @Override
    public String getKey() {
        // A temporary key set by setTempKey takes precedence over the tab's fixed random key.
        if (!TextUtils.isEmpty(mTempKey)) {
            return mTempKey;
        }
        return mKey;
    }


    public int getProgress() {
        return getCurrentChild().getProgress();
    }


    public String getRealUrl() {
        // Off the main thread this returns an empty string rather than asking the page.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            return getCurrentChild().getRealUrl();
        } else {
            return "";
        }
    }


    public float getScale() {
        return getCurrentChild().getScale();
    }


    @Override
    public String getSearchTitle() {
        // For the listed page prefixes the title is the URL itself, and local extension file pages
        // map to a fixed scheme. Otherwise the app-wide title map is used, with the URL as
        // fallback. Any exception gives an empty string.
        String url = getUrl();
        try {
            if (url.startsWith("https://baijiahao.baidu.com")
                    || url.startsWith("https://m.baidu.com/video")
                    || url.startsWith("https://tieba.baidu.com/")
                    || url.startsWith("https://m.baidu.com/sf")) {
                return url;
            }
            if (url.startsWith("http://127.0.0.1") && url.contains("files/crx")) {
                return "yujiancrx://settle";
            }
            HashMap<String, String> map = AppAllUseUtil.getInstance().getTitleMap();
            if (map != null && map.containsKey(url))
                return map.get(url);
        } catch (Exception e) {
            return "";
        }

        return url;
    }

    @Override
    public String getSelectText() {
        if (getCurrentChild() instanceof GeckoWebTab) {
            return ((GeckoWebTab) getCurrentChild()).getSelectedText();
        }
        return "";
    }


    /**
     * Returns the session currently shown by the shared GeckoView, or null when the view cannot be
     * created on this thread.
     */
    @Override
    public Object getSession() {
        GeckoView geckoView = getGeckoView();
        if (geckoView == null)
            return null;
        return geckoView.getSession();
    }


    @Override
    public YjWebSettings getSettings() {
        return getCurrentChild().getMySetting();
    }


    @Override
    public boolean getShouldClearHis() {
        return false;
    }

    /**
     * Both are set to -1 by notifyPageStarted. outBlockStatus then holds the last
     * setShouldChargeBlock result.
     */
    int outBlockStatus;
    int shouldOverrideUrlLoading;


    public SslCertificate getSslCertificate() {
        return mSslCertificate;
    }

    public String getUA() {
        return getCurrentChild().getUserAgentString();
    }

    @Override
    public String getUrl() {
        YjInerWebview mViewController = null;
        try {
            mViewController = getCurrentChild();//这里可能空指针
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // A search view answers with its own URL and skips the rest.
            if (mViewController.getClass().getName().contains("MutiWebYjSearchView"))
                return mViewController.getUrl();
        } catch (Exception e) {

        }


        String rskult = "";

        // On the main thread, or for any Gecko page, the page computes the URL and gets the cached
        // error URL as fallback. Other threads reading system pages get the cached url field.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()
                || (mViewController != null && mViewController instanceof GeckoWebTab)) {
            try {
                rskult = mViewController.getOutUrl(getErrorUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            rskult = url;
        }

        try {
            // Occurrences of JsBridge.decodedString are replaced with a fixed public host name
            // before the URL is returned.
            if (rskult.contains(JsBridge.decodedString)) {
                rskult = rskult.replace(JsBridge.decodedString, "greasyfork.org");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return rskult;
    }

    public VideoCtrolImpls getVideoview() {
        return getCurrentChild().getVideoview();
    }

    @Override
    public View getView() {
        return this;
    }

    public ArrayList<YjInerWebview> getViewList() {
        return mViewList;
    }

    public boolean getWebTop() {
        return getCurrentChild().getIsTop();
    }

    public void goBack() {

    }

    /**
     * Steps forward in the page's own history when it can. Otherwise it reopens the newest closed
     * page from removedViews, from its saved session state or from its URL, and resumes it after 1
     * s.
     */
    public void goForward() {

        try {
            YjInerWebview webViewController = getCurrentChild();
            if (webViewController.canWebGoForward()) {
                webViewController.goForward();
                return;
            } else {
                // Non-Gecko pages are hidden; a Gecko page stays visible because the shared
                // GeckoView will show the reopened session.
                if (!(webViewController instanceof GeckoWebTab)) {
                    getCurrentChild().setVisibility(GONE);
                }
                if (removedViews != null && removedViews.size() > 0) {
                    Object child = removedViews.get(0);
                    // A bare URL string is what removeCurrentGecko stored when the closed tab had
                    // no session state.
                    if (child instanceof String) {
                        try {
                            if (mSysWebPool == null) {
                                mSysWebPool = new GeckoTabManager(mContext);
                                mSysWebPool.init(this,
                                        mWebChromeClient, mWebViewClient,
                                        mDownloadListener, mInJavaScriptLocalVellaNexObj);
                            }

                            mSysWebPool.createSession(null, null, true).loadUri((String) (child));
                            removedViews.remove(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (child instanceof GeckoSession.SessionState) {
                        try {
                            if (mSysWebPool == null) {
                                mSysWebPool = new GeckoTabManager(mContext);
                                mSysWebPool.init(this,
                                        mWebChromeClient, mWebViewClient,
                                        mDownloadListener, mInJavaScriptLocalVellaNexObj);
                            }

                            TabSession tabSession = mSysWebPool.createSession(null, null, true);

                            GeckoSession.SessionState sessionState = (GeckoSession.SessionState) (child);
                            // The URL of the first history entry is set before the state is
                            // restored. The entry is removed from the list only after the session
                            // has been created without error.
                            tabSession.setUrl(sessionState.get(0).getUri());
                            tabSession.restoreState(sessionState);
                            removedViews.remove(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeCurrent();
            }
        }, 1000);
    }


    public void goForwardSys() {


    }

    public void incognito(int incognito) {
        // Skipped on the home page. A value of 2 turns DOM storage and cookie acceptance off; any
        // other value turns them on. Cookie acceptance is app-wide through CookieManager.
        if (!checkIsHomePage() && getCurrentChild() != null) {
            boolean flag = true;
            if (incognito == 2) {
                flag = false;
            }

            YjWebSettings webSettingsBase = getSettings();
            if (webSettingsBase != null) {
                webSettingsBase.setDomStorageEnabled(flag);
                CookieManager.getInstance().setAcceptCookie(flag);
            }
        }
    }

    @Override
    public boolean ingoback() {
        return AppSettings.getInstance().isGoingBack();
    }

    public void initializePreferences(Context context) {
    }

    public boolean isBlank() {
        try {
            YjInerWebview webViewController = getCurrentChild();
            // Only Gecko pages can report blank; every other page, and any error, gives false.
            if (webViewController instanceof GeckoWebTab) {
                return ((GeckoWebTab) webViewController).isBlankPage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * volatile because resumeCurrent writes it on the main thread while other threads may read it.
     */
    private volatile boolean isfinish = false;


    public boolean isIsfinish() {
        return isfinish;
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }


    /**
     * Engine used by the next addWeb. setCore and the system path of addCallBackWeb set it back to
     * Gecko after a short delay.
     */
    int mViewDefaultCore = WebViewType.GECKOVIEW.getState();
    int tabIndex = 0;


    public boolean isNewPage() {
        return isNewPage;
    }

    public boolean isRecyclable() {
        try {
            // A tab is kept when it is empty or destroyed, still loading, floating, or not on an
            // http(s) page, or when its video has a media session. Any error while checking counts
            // as not recyclable.
            if (getChildCount() == 0 || checkIsDestory() || isLoading() || isTinyScreen()) {
                return false;
            }

            String currUrl = getUrl();
            if (TextUtils.isEmpty(currUrl) || !currUrl.startsWith("http")) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        try {
            VideoCtrolImpls videoViewHost = getVideoview();
            if (videoViewHost != null && videoViewHost.getMediaSession() != null) {
                return false;
            }
        } catch (Exception e) {

        }
        return true;
    }

    boolean isNewPage = false;

    /**
     * Case-insensitive; null never matches.
     */
    public boolean isSameUrl(String url) {
        if (url != null) {
            return url.equalsIgnoreCase(getUrl());
        } else {
            return false;
        }
    }

    public boolean isStartPageNotWait() {
        try {
            // True for an empty tab, or one holding only a HomeView at index 0; errors give false.
            int childcount = getChildCount();
            if (childcount == 0) {
                return true;
            } else if (childcount == 1 && getChildAt(0) instanceof HomeView) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isStatus_indongjie() {
        return getCurrentChild().isStatus_indongjie();
    }

    public boolean isTinyScreen() {
        return mIsTinyScreen;
    }

    @Override
    public void loadJs(String js) {


        try {
            // Scripts are not run on an empty URL or on the bundled home page.
            if (TextUtils.isEmpty(getUrl())) {
                return;
            }
            if (getUrl().equals("file:///android_asset/pages/homepage.html")) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Off the main thread the script is dropped without notice, and the result of evaluation
        // is ignored.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }

    }

    public void loadUrl(String urloutside, Map<String, String> hear) {
        getCurrentChild().loadUrl(urloutside, hear);
    }

    public void mute(boolean mute) {
        try {
            // The script mutes or unmutes the first playing video of the page, then the playing
            // videos found inside iframes. An iframe whose document cannot be read throws, and the
            // surrounding try/catch ends the scan.
            String js =
                    "javascript:(function(){\n"
                            + "function setMute(){\n"
                            + "var videos = document.getElementsByTagName('video');\n"
                            + "\n"
                            + "try{\n"
                            + "for (var i = 0; i < videos.length; i++) {\n"
                            + "    var video = videos[i];\n"
                            + "    if (!video.paused) {\n"
                            + "     video.muted = " + mute + ";\n"
                            + "       return 0;\n"
                            + "    }\n"
                            + "}\n"
                            + "\n"
                            + "var iframes = document.querySelectorAll('iframe');\n"
                            + "iframes.forEach(function (iframe) {\n"
                            + "    var iframeDoc = iframe.contentDocument || iframe.contentWindow.document;\n"
                            + "    var videos = iframeDoc.getElementsByTagName('video');\n"
                            + "for (var i = 0; i < videos.length; i++) {\n"
                            + "    var video = videos[i];\n"
                            + "    if (!video.paused) {\n"
                            + "        video.muted = " + mute + ";\n"
                            + "         return 1;\n"
                            + "    }\n"
                            + "}\n"
                            + "\n"
                            + "});\n"
                            + "}catch(e){}\n"
                            + "  return -1;\n"
                            + "}\n"
                            + "\n"
                            + " setMute(); \n"
                            + "})();";
            loadJs(js);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyPageFinished(String url) {
        mIsLoading = false;

    }

    @Override
    public void notifyPageStarted() {
        // Resets the per-page status fields so the block status is decided again for the new page.
        mIsLoading = true;
        shouldOverrideUrlLoading = -1;
        outBlockStatus = -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void onPause() {
        final YjInerWebview webViewController = getCurrentChild();
        if (webViewController != null) {
            // Gecko pages keep media running while inactive and are marked as in the background;
            // other pages are frozen.
            if (webViewController instanceof GeckoWebTab) {
                try {
                    ((GeckoWebTab) webViewController).getTabSession().getSettings().setSuspendMediaWhenInactive(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((GeckoWebTab) webViewController).updateBackgroundState(true);
            } else {
                webViewController.setStatus_indongjie(true);
            }
        }
    }

    public void onResume() {
        getCurrentChild().onResume();
    }

    @Override
    public void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);
    }

    /**
     * Uses the application handler instead of the view's own queue, so the runnable also runs
     * while the view is detached. Calls with an int delay in this class resolve to this overload.
     */
    public void postDelayed(Runnable runnable, int milTime) {
        BaseApplication.getAppContext().getHandler().postDelayed(runnable, milTime);
    }

    public void postUrl(String url, byte[] postData) {
        getCurrentChild().postUrl(url, postData);
    }


    /** Gecko pages save their PDF to the download folder; other engines give null, so the caller prints instead. */
    @Override
    public void createPdfDownload(YjWebViewImpls.CallbackPdfinterface callback) {
        // Gecko pages save their PDF through a StreamConsumer given this tab's title and URL.
        // Other engines, a failed save or any exception call back with null.
        YjInerWebview child = getCurrentChild();
        if (!(child instanceof GeckoWebTab)) {
            callback.callbackfun(null);
            return;
        }
        try {
            ((GeckoWebTab) child).getTabSession().saveAsPdf().accept(new StreamConsumer(this, getTitle(), getUrl()), error -> callback.callbackfun(null));
        } catch (Exception e) {
            callback.callbackfun(null);
        }
    }

    /**
     * Frees the pages of a tab that is safe to drop, but only when saveState produced a non-empty
     * cache string. That string is kept in mRecycledCache, and the URL, title, time and image path
     * are kept as a delayed load.
     */
    public void recycleTab() {
        try {
            if (isRecyclable()) {
                final String url = getUrl();
                final String title = getTitle();
                final String extra = getExtraTitleImagePath();
                final Bundle outState = new Bundle();
                saveState(outState);
                String cache = outState.getString("cache");
                if (!TextUtils.isEmpty(cache)) {
                    mRecycledCache = cache;
                    destroy();
                    setDalyLoad(url, title, System.currentTimeMillis(), extra);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reload() {
        getCurrentChild().reload();
    }

    public void removeCurrentView() {
        // Closes the top page for either engine, then resumes the page below after 200 ms.
        YjInerWebview webViewController = getCurrentChild();
        if (webViewController != null) {
            if (webViewController.getCore() == WebViewType.GECKOVIEW.getState()) {
                removeCurrentGecko(mViewList.size(), (GeckoWebTab) webViewController);
            } else if (webViewController.getCore() == WebViewType.SYSWEBVIEW.getState()) {
                mSysInerWebPool.removeWebView(this, ((SysInerWebView) webViewController));
            }
        }
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeCurrent();
            }
        }, 200);
    }

    /**
     * Pops the top Gecko page at index size - 1 and shows the one at size - 2. Either way the
     * closed page is put at the front of removedViews, as its session state or, if it has none, as
     * its URL, so goForward can reopen it.
     */
    private void removeCurrentGecko(int size, GeckoWebTab geckoWebTab) {
        try {
            YjInerWebview childC = null;
            if (mViewList.size() > 1) {
                // With only one page, childC stays null and the else branch runs.
                childC = mViewList.get(size - 2);
            }
            if (childC != null && childC instanceof GeckoWebTab) {
                GeckoWebTab geckC = (GeckoWebTab) childC;
                // The page below is resumed before its session is put back into the shared view.
                if (geckC.isSuspended()) {
                    geckC.resumeTab();
                }
                GeckoView geckoView = getGeckoView();
                GeckoSession.SessionState sessionState = geckoWebTab.getSessionState();
                if (sessionState == null) {
                    try {
                        // getUrl is read before the list changes, so it still gives the closing
                        // page's URL.
                        String justurl = getUrl();
                        removedViews.add(0, justurl);
                    } catch (Exception e) {

                    }
                } else {
                    removedViews.add(0, sessionState);
                }
                mSysWebPool.destroySession(this, geckoWebTab);
                // While a temporary Gecko page is set, the list entry is kept.
                if (mTempGeckoWebView == null)
                    mViewList.remove(size - 1);

                ((GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().sGeckoRuntime).getWebExtensionController().setTabActive(geckC.getTabSession(), true);

                ((GeckoInnerWeb) geckoView).setPSession(geckC);
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumeCurrent();
                    }
                }, 100);

            } else {
                //第二个页面是非GECKO的特殊页面
                GeckoInnerWeb geckoView = (GeckoInnerWeb) getGeckoView();

                // The page below is not a Gecko page, such as a home or search view, so the shared
                // GeckoView is detached instead of receiving a session.
                mSysWebPool.destroySession(YjWebView.this, geckoWebTab);

                geckoView.clearParent();
                GeckoSession.SessionState sessionState = geckoWebTab.getSessionState();
                // The closed tab is kept for goForward at the front of removedViews, as its session
                // state or, if none exists, as its URL string.
                if (sessionState == null) {
                    try {
                        String justurl = getUrl();
                        removedViews.add(0, justurl);
                    } catch (Exception e) {

                    }
                } else {
                    removedViews.add(0, sessionState);
                }

                mViewList.remove(size - 1);

                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumeCurrent();

                    }
                }, 50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeView(View view) {
        // Keeps mViewList in step for page views removed directly.
        super.removeView(view);
        if (view instanceof YjInerWebview) {
            mViewList.remove((YjInerWebview) view);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        // An empty tab first gets a page through addWeb, so the state is restored into a real page
        // rather than the placeholder.
        if (getChildCount() == 0) {
            addWeb("");
        }
        getCurrentChild().restoreMyState(savedInstanceState);
    }

    /**
     * 主动取消视频画面冻结
     */
    public void resume() {
        final YjInerWebview webViewController = getCurrentChild();
        if (webViewController != null) {
            // Gecko pages get media suspension set and leave the background state; other pages are
            // unfrozen.
            if (webViewController instanceof GeckoWebTab) {
                try {
                    ((GeckoWebTab) webViewController).setMediaSuspend(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((GeckoWebTab) webViewController).updateBackgroundState(false);
            } else {
                webViewController.setStatus_indongjie(false);
            }
        }

    }

    /**
     * Shows the current page again after a stack change. It refreshes the cached URL, tells the UI
     * controller and the block rules about the page on a pool thread, updates the top bar, and
     * steps back again if the page is about:blank.
     */
    protected void resumeCurrent() {
        final YjInerWebview child = getCurrentChild();
        try {
            setIsfinish(false);
            child.setVisibility(View.VISIBLE);//重为可见
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fade-in animation and the UI controller are handed to the page.
        child.resumeCurrent(fmAlphaAnimation, mUIController);
        String myurl = getUrl();
        url = myurl;
        final String currentUrl = myurl;
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                notifyPageFinished(currentUrl);
                mUIController.onPageResumed(currentUrl);
                BlockRuleStore.getInstance(mContext).onPageChanged(currentUrl);
                AppAllUseUtil.getInstance().setLoading(false);
            }
        });
        if (mContext instanceof HomeActivityImpl) {
            ((HomeActivityImpl) mContext).updateTopViewMuti(this, getTitle());
        }

        try {
            // Reaching about:blank after a stack change triggers another goBack on the top view.
            if (TextUtils.equals(myurl, "about:blank")) {
                //空白页面直接后退
                goBack(getCurrentView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.SWITCHBOTTOMLEFT, "9999"));
    }

    /**
     * 多个GECKO页面时，把各页面的历史记录合并到一个状态里保存
     */
    public void saveState(Bundle outState) {
        // With zero or one Gecko page, the current page saves its own state. With several, the
        // histories of all Gecko pages are joined into one history in stack order and stored as a
        // JSON string under the key cache.
        int size = mViewList.size();

        int geckocount = 0;
        for (int i = 0; i < size; i++) {
            YjInerWebview webViewController = mViewList.get(i);
            if (webViewController instanceof GeckoWebTab) {
                geckocount++;
            }
        }

        if (geckocount == 0 || geckocount == 1) {
            getCurrentChild().saveMyState(outState);
            return;
        }
        try {
            JsonArray entries = new JsonArray();
            int requestedIndex = 0;
            int rutIndex = 0;
            JsonObject rutHistoryO = null;
            JsonObject rutJsonObject = null;
            for (int i = 0; i < size; i++) {
                YjInerWebview w = mViewList.get(i);
                if (w instanceof GeckoWebTab) {
                    GeckoSession.SessionState sessionState = ((GeckoWebTab) w).getSessionState();
                    // Pages without a session state are skipped.
                    if (sessionState == null)
                        continue;
                    JsonObject jsonObject = JsonParser.parseString(sessionState.toString()).getAsJsonObject();
                    JsonObject outhis = null;
                    if (jsonObject.has("history")) {
                        outhis = jsonObject.getAsJsonObject("history");
                        rutHistoryO = outhis;
                        JsonArray historyF = outhis.getAsJsonArray("entries");
                        if (historyF != null) {
                            entries.addAll(historyF);
                            // requestedIndex and rutIndex end up describing the last Gecko page
                            // that has a history, since each later page overwrites them.
                            requestedIndex = historyF.size();
                        }
                        if (outhis.has("index")) {
                            rutIndex = outhis.get("index").getAsInt();

                        }
                        rutJsonObject = jsonObject;
                    }
                }
            }
            // When nothing could be merged, the current page's own state is saved instead.
            if (rutHistoryO == null || entries.size() == 0) {
                getCurrentChild().saveMyState(outState);
                return;

            }
            JsonObject his = new JsonObject();
            his.add("entries", entries);
            his.addProperty("requestedIndex", 0);
            his.addProperty("fromIdx", -1);
            // The merged index points at the current entry of the last page. Example: page A has 3
            // entries and page B has 2 with index 1, so there are 5 entries, requestedIndex is 2,
            // and the index is 5 - 2 + 1 = 4, which is B's second entry.
            his.addProperty("index", entries.size() - requestedIndex + rutIndex);
            JsonObject result = new JsonObject();

            // Scroll data comes from the last page with a history.
            if (rutJsonObject != null && rutJsonObject.has("scrolldata")) {
                result.add("scrolldata", rutJsonObject.get("scrolldata"));
            }
            result.add("history", his);
            outState.putString("cache", result.toString());
        } catch (Exception e) {
            getCurrentChild().saveMyState(outState);
            e.printStackTrace();
        }
    }

    @Override
    public void saveWebArchive(String fileName) {
        getCurrentChild().saveWebArchive(fileName);
    }


    @Override
    public void sendPortMsg(String msg) {
        YjInerWebview child = getCurrentChild();
        // Only Gecko pages receive the message; other engines ignore it.
        if (child instanceof GeckoWebTab) {
            ((GeckoWebTab) child).sendContextMenu(msg);
        }
    }

    public boolean sendWebTranslateCommand(String msg) {
        YjInerWebview child = getCurrentChild();
        // Returns false for non-Gecko pages.
        if (child instanceof GeckoWebTab) {
            return ((GeckoWebTab) child).postJsonMessage(msg);
        }
        return false;
    }


    public void setCookie(String cookies, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // Each "name=value" pair is set separately; parts without "=" are skipped.
        String[] temp = cookies.split(";");
        // Each part is set with the text before the first equals sign as the name and the rest as
        // the value. Example: "a=1;b=2=x;c" sets "a=1" and "b=2=x" and skips "c". Cookies are
        // stored for the URL's domain with its scheme, and acceptance is switched on first.
        for (int i = 0; i < temp.length; i++) {
            int pos = temp[i].indexOf("=");
            if (pos < 0) {
                continue;
            }
            String result = temp[i].substring(0, pos) + "=" + temp[i].substring(pos + 1);
            //将Cookie设置到WebView中
            cookieManager.setCookie(UrlUtils.getDomainwithttp(url), result);
        }
        cookieManager.flush();
    }

    @Override
    public void setCore(int core) {
        // The choice holds for 600 ms and then reverts to Gecko, so only an addWeb made soon after
        // uses the given core.
        mViewDefaultCore = core;
        com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewDefaultCore = WebViewType.GECKOVIEW.getState();
            }
        }, 600);

    }

    @Override
    public void setErrorUrl(String errorUrl) {
        url = errorUrl;
    }


    public void setInitialScale(int scaleInPercent) {
        getCurrentChild().setInitialScale(scaleInPercent);
    }

    public void setIsfinish(boolean finish) {

        isfinish = finish;
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {

    }

    public void setSSLMsg(SslCertificate sslMsg) {
        mSslCertificate = sslMsg;
    }

    @Override
    public void setScale(float suggestedScale) {
        getCurrentChild().setScale(suggestedScale);
    }

    public int setShouldChargeBlock(String reqUrl) {

        // Status codes: 2 denied, 1 allowed, 3 no rule. notifyPageStarted
        // resets it to -1.
        PowerBean.Status status = PowerProviderWrapper.getOutStatus(UrlUtils.getHost(reqUrl));
        if (status == PowerBean.Status.deny) {
            outBlockStatus = 2;
        } else if (status == PowerBean.Status.allow) {
            outBlockStatus = 1;
        } else {
            outBlockStatus = 3;
        }
        // The same value can be read through shouldChargeBlock until the next call or the next
        // page start.
        return outBlockStatus;
    }

    @Override
    public void setShouldClearHis(boolean should) {
        shouldClearHis = should;
    }

    public void setTag(int tag) {}

    private int mSelectePosition = -1;

    private boolean mIsTinyScreen = false;

    public void setViewportMode(boolean islarge) {
        getCurrentChild().setViewportMode(islarge);
    }

    public void setWebChromeClient(WebChromeBaseClient webChromeClient) {

    }

    public void setWebViewClient(WebBaseClient webViewClient) {

    }

    public void setWebViewTransport(YjWebViewImpls tab, Object any) {
        // A new page is created with a null URL and the transport is applied to it.
        addWeb(null, null);
        getCurrentChild().setWebViewTransport(tab, any);
    }

    public int shouldChargeBlock() {
        return outBlockStatus;
    }

    @Override
    public void startTinyScreen() {
        // A second float shows a toast and does not replace the first.
        if (mIsTinyScreen) {
            ToastUtil.showShortToast(mContext, R.string.shouldnewtab);
            return;
        }
        // Without overlay permission the user is sent to the settings screen, and no window is
        // created.
        if (!Settings.canDrawOverlays(getContext())) {
            IntentUtil.goFloatSettle(mContext);
            return;
        }
        mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        mWindowParams = params;
        //TYPE_APPLICATION_OVERLAY
        params.type = 2038;
        //FLAG_WATCH_OUTSIDE_TOUCH | FLAG_NOT_FOCUSABLE
        params.flags = 262152;
        //PixelFormat.TRANSLUCENT
        params.format = -3;
        //Gravity.TOP | Gravity.LEFT
        params.gravity = 51;
        params.x = 0;
        params.y = 0;
        // A size of zero or less in mTinyScreenSize falls back to defaults: width is 0.8 of the
        // screen width on phones or 0.5 on tablets, and height is half the screen height. Example:
        // a 1080 by 2340 phone gives 864 by 1170.
        int width = mTinyScreenSize[0];
        if (width <= 0) {
            float ratio = MyUtils.isTablet(mContext) ? 0.5f : 0.8f;
            width = (int) (PlayerUtils.getScreenWidth(getContext(), false) * ratio);
        }
        int height = mTinyScreenSize[1];
        if (height <= 0) {
            height = PlayerUtils.getScreenHeight(getContext(), false) / 2;
        }
        mWindowParams.width = width;
        mWindowParams.height = height;
        mWebFloat = new WebFloat(getContext(), mWindowParams, mWindowManager);
        mWebFloat.setCallback(new WebFloat.Callback() {
            // Dragging the float moves the window by updating its layout params; closing it calls
            // stopTinyScreen, which brings the app back.
            public void onMove(int x, int y) {
                mWindowParams.x = x;
                mWindowParams.y = y;
                mWindowManager.updateViewLayout(mWebFloat, mWindowParams);
            }

            public void onClose() {
                stopTinyScreen();
            }
        });
        // The tab is removed from its parent before being added to the float, because a view can
        // only have one parent.
        mParent = (ViewGroup) getParent();
        mParent.removeView(this);
        try {
            mSelectePosition = ((BrowserHost) mContext).getTabManager().indexOfCurrentTab();
        } catch (Exception e) {
        }
        // The flag is set before the window is added, so a failure to add still leaves the tab
        // marked as floating.
        mIsTinyScreen = true;
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, "" + mSelectePosition));
        try {
            ((ViewGroup) (mWebFloat.findViewById(R.id.gesture_layout))).addView(this, 0);
            mWindowManager.addView(mWebFloat, mWindowParams);
        } catch (Exception e) {
            Toast.makeText(getContext(), "悬浮播放失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Floating starts playback. An empty tab or the home page loads the default server URL so
        // the window has content.
        resume();
        if (TextUtils.isEmpty(getUrl()) || TextUtils.equals(getUrl(), "file:///android_asset/pages/homepage.html")) {
            loadUrl(ServerUrls.getDefaultUrl());
        }
        // The top Gecko page keeps its media running while inactive, which stopTinyScreen later
        // undoes.
        try {
            YjInerWebview last = mViewList.get(mViewList.size() - 1);
            if (last instanceof GeckoWebTab) {
                ((GeckoWebTab) last).getTabSession().getSettings().setSuspendMediaWhenInactive(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用一个极小的悬浮窗保持页面在后台运行
     */
    public void startTinyScreenToKeepLife() {
        // Runs only when no float is active, overlay permission is granted and the CANSAVELIFE
        // preference is set; that preference defaults to off on low-end devices.
        if (!mIsTinyScreen && Settings.canDrawOverlays(getContext())
                && UserPreference.read("CANSAVELIFE", !MyUtils.isLowEndDevice())) {
            mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            mWindowParams = params;
            // Uses the same window type, format and gravity as startTinyScreen, but the window is
            // a 20 by 20 pixel patch that does not take touches.
            params.type = 2038;
            //FLAG_WATCH_OUTSIDE_TOUCH | FLAG_NOT_TOUCHABLE | FLAG_NOT_FOCUSABLE
            params.flags = 262168;
            params.format = -3;
            params.gravity = 51;
            params.x = 0;
            params.y = 0;
            params.width = 20;
            params.height = 20;
            mWebFloat = new WebFloat(getContext(), mWindowParams, mWindowManager, true);
            mWebFloat.setCallback(new WebFloat.Callback() {
                public void onMove(int x, int y) {
                    mWindowParams.x = x;
                    mWindowParams.y = y;
                    mWindowManager.updateViewLayout(mWebFloat, mWindowParams);
                }

                public void onClose() {
                    stopTinyScreen();
                }
            });
            mParent = (ViewGroup) getParent();
            mParent.removeView(this);
            try {
                mSelectePosition = ((BrowserHost) mContext).getTabManager().indexOfCurrentTab();
            } catch (Exception e) {
            }
            mIsTinyScreen = true;
            try {
                ((ViewGroup) (mWebFloat.findViewById(R.id.gesture_layout))).addView(this, 0);
                mWindowManager.addView(mWebFloat, mWindowParams);
            } catch (Exception e) {
                // A failure to add the window returns without a toast, with the tab still marked
                // as floating.
                return;
            }
            // Playback resumes only when background video play is enabled; the default is on.
            if (UserPreference.read("VIDEOPLATBACKGROUD", true)) {
                resume();
            }
            try {
                YjInerWebview last = mViewList.get(mViewList.size() - 1);
                if (last instanceof GeckoWebTab) {
                    ((GeckoWebTab) last).setMediaSuspend(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the float without changing media settings or relaunching the app; destroy uses it
     * before freeing the pages.
     */
    public synchronized void stopTinyScreenBack() {
        if (!mIsTinyScreen) {
            return;
        }
        mIsTinyScreen = false;
        if (mWebFloat != null) {
            if (mWindowManager != null) {
                mWindowManager.removeView(mWebFloat);
            }
            ((ViewGroup) (mWebFloat.findViewById(R.id.gesture_layout))).removeView(this);
        }
        if (mWebFloat != null)
            mWebFloat = null;
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, "" + mSelectePosition));
    }

    public void voiceCtrol(String msg) {
    }

    /**
     * With temp null, every child below the top one is hidden. The temporary key and page then
     * override getKey and getCurrentChild until they are cleared again.
     */
    public void setTempKey(String temp, GeckoWebTab geckoWebTab) {
        //隐藏除最上层外所有显示的
        if (temp == null) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount - 1; i++) {
                View childAt = getChildAt(i);
                if (childAt.getVisibility() == View.VISIBLE)
                    childAt.setVisibility(GONE);
            }
        }
        mTempKey = temp;
        mTempGeckoWebView = geckoWebTab;
    }

    String mTempKey = null;
    public GeckoWebTab mTempGeckoWebView = null;


    // ---- tab state ----

    protected Context mContext;
    /** The screen showing this tab; null when the context is not a UIController. */
    protected UIController mUIController;
    /** Pages closed by going back (session states or URLs), newest first; going forward reopens them. */
    protected ArrayList<Object> removedViews = new ArrayList<>();
    /** Placeholder page returned while the stack is empty. */
    private YjInerWebview tempuse;
    /**
     * Fixed random key of the tab, returned by getKey when no temporary key is set.
     */
    private final String mKey = java.util.UUID.randomUUID().toString();
    /**
     * Delayed-load fields are filled by setDalyLoad; getTitle uses the stored title once the tab
     * is destroyed.
     */
    private String mDalyUrl;
    private String mDalyTitle;
    private long mDalyLoadTime;
    private String mExtraTitleImagePath;
    /**
     * Merged history string kept by recycleTab.
     */
    private String mRecycledCache;
    private boolean mWhite;
    /**
     * Last list given to setBlockDomList, stored even when it is not applied.
     */
    private String mBlockDomList;

    private void initWebView(Context context) {
        mContext = context;
        // Pages and callbacks that report to the UI controller need the context to implement
        // UIController; otherwise mUIController stays null.
        if (context instanceof UIController) {
            mUIController = (UIController) context;
        }
    }

    /** The child view on top. */
    public View getCurrentView() {
        // Returns the last child in drawing order, which can differ from getCurrentChild while a
        // temporary Gecko page is set.
        int count = getChildCount();
        return count == 0 ? null : getChildAt(count - 1);
    }

    private void setTouchByUser(boolean touched) {
        getCurrentChild().setTrueouchByUser(touched);
    }

    /** Freezes the current page including its audio. */
    private void onPausewithmusic() {
        YjInerWebview child = getCurrentChild();
        if (child != null) {
            child.setStatus_indongjiewithmusic(true);
        }
    }

    /** Remembers a page to load when the tab is shown again (after recycleTab). */
    public void setDalyLoad(String url, String title, long time, String extraTitleImagePath) {
        mDalyUrl = url;
        mDalyTitle = title;
        mDalyLoadTime = time;
        mExtraTitleImagePath = extraTitleImagePath;
    }

    public long getDalyLoadTime() {
        return mDalyLoadTime;
    }

    @Override
    public String getTitle() {
        // A destroyed or recycled tab still reports the title saved by setDalyLoad.
        if (checkIsDestory() && mDalyTitle != null) {
            return mDalyTitle;
        }
        return getCurrentChild().getTitle();
    }

    /** On the home page the URL opens a new page; otherwise the current page loads it. */
    @Override
    public void loadUrl(String url) {
        if (checkIsHomePage()) {
            addWeb(url);
        } else {
            getCurrentChild().loadUrl(url);
        }
    }

    @Override
    public void stopLoading() {
        getCurrentChild().stopLoading();
    }

    @Override
    public int getCoreTag() {
        return mViewDefaultCore;
    }

    @Override
    public boolean checkIsHomePage() {
        // An empty tab counts as the home page.
        return getChildCount() == 0 || getCurrentChild().getCore() == WebViewType.HOMEVIEW.getState();
    }

    @Override
    public boolean checkIsYJsearch() {
        return getCurrentChild().getCore() == WebViewType.YJSEARCHVIEW.getState();
    }

    /** True once destroy() (or recycleTab) removed the pages. */
    @Override
    public boolean checkIsDestory() {
        // Only an empty view tree together with an empty page list counts as destroyed.
        return getChildCount() == 0 && mViewList.isEmpty();
    }

    @Override
    public void findNext(boolean forward) {
        getCurrentChild().findNext(forward);
    }

    @Override
    public void clearMatches() {
        getCurrentChild().clearMatches();
    }

    @Override
    public void captureBitmap(YjWebViewImpls.Callbackinterfaceobj callback, int tag) {
        getCurrentChild().captureBitmap(callback, tag);
    }

    @Override
    public void captureLongBitmapAsync(YjWebViewImpls.Callbackinterface callback) {
        getCurrentChild().captureLongBitmapAsync(callback);
    }

    @Override
    public String getExtraTitleImagePath() {
        return mExtraTitleImagePath;
    }

    @Override
    public void setExtra_title_imagePath(String path) {
        mExtraTitleImagePath = path;
    }

    @Override
    public boolean isWhite() {
        return mWhite;
    }

    @Override
    public void setWhite(boolean white) {
        mWhite = white;
    }

    /** Hides the page elements matching the CSS selectors of the list. */
    @Override
    public void setBlockDomList(String domList) {
        mBlockDomList = domList;
        // Nothing is injected for a white-listed tab or an empty list.
        if (mWhite || TextUtils.isEmpty(domList)) {
            return;
        }
        // The list becomes one CSS rule: backslashes and single quotes are escaped for the
        // JavaScript string, and newlines become commas. Example: "a.ad" and "#b" on two lines
        // give "a.ad,#b{display:none !important}". The script runs later through the view's queue
        // and then follows the loadJs rules.
        final String css = domList.replace("\\", "\\\\").replace("'", "\\'").replace("\n", ",") + "{display:none !important}";
        post(() -> loadJs("(function(){var s=document.createElement('style');s.textContent='" + css
                + "';(document.head||document.documentElement).appendChild(s);})();"));
    }

    @Override
    public void cleatAdNum() {
        getCurrentChild().cleatAdNum();
    }

    @Override
    public void setDayOrNight(boolean day) {
        getCurrentChild().setDayOrNight(day);
    }
}
