/*
 * Keeps one ready-made SysInerWebView waiting so that a new page can be shown without first
 * building a web view. init builds the first view and sets kucun; addweb places that view in
 * mParentweb, applies the user agent, and either loads the url or hands the view to a pending
 * new-window message. It then clears kucun and, 50 ms later, preparedNextWeb builds or reuses the
 * next view. removeWebView detaches and destroys a view and also schedules preparedNextWeb. init
 * must run before addweb, because preparedView and mParentweb start out null.
 */
package com.norvanex.modulewebsys.view;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.DownloadBaseListener;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SysWebPool {
    /**
     * Static and shared by every pool: each constructor replaces it with a new empty list, so all
     * instances see the list created most recently.
     */
    private static List<SysInerWebView> available = new ArrayList<>();
    private static int maxSize = 5;
    /**
     * Guards preparedView and kucun across addweb, preparedNextWeb and removeWebView.
     */
    Lock lock = new ReentrantLock();
    private int currentSize = 0;
    Context activity;
    /**
     * The view the next addweb call will show; it is replaced after each handout.
     */
    private volatile SysInerWebView preparedView = null;
    private WebBaseClient mMWebViewClient1;
    private WebChromeBaseClient mMWebChromeClient1;
    private DownloadBaseListener mMDownloadListener1;
    private YjWebViewImpls mParentweb;
    /**
     * True while preparedView has not yet been handed out. preparedNextWeb returns early while it
     * is set, so a second scheduled call, such as one from removeWebView, does not discard an
     * unused view.
     */
    private boolean kucun = false;
    private boolean isSingleCore;
    /**
     * Bridge object registered as "JSInterface" on every view the pool prepares, and again in
     * addweb.
     */
    private Object inJextJs;

    public SysWebPool(Context context) {
        available = new ArrayList<>();
        this.activity = context;
    }

    public void init(YjWebViewImpls parentweb, WebChromeBaseClient mMWebChromeClient1,
                     WebBaseClient mMWebViewClient1, DownloadBaseListener mMDownloadListener1, Object injectjs) {

        SysInerWebView sysInerWebView = new SysInerWebView(parentweb, activity, null);
        this.mMWebChromeClient1 = mMWebChromeClient1;
        this.mMWebViewClient1 = mMWebViewClient1;
        this.mMDownloadListener1 = mMDownloadListener1;
        sysInerWebView.setDownloadListener(new SysDownloadListener(parentweb, mMDownloadListener1));
        sysInerWebView.setWebChromeClient(new SysWebChromeClient(parentweb, sysInerWebView, mMWebChromeClient1));
        // isSingleCore picks the plain SysWebViewClient when true and the video-replacing variant
        // otherwise; preparedNextWeb makes the same choice.
        sysInerWebView.setWebViewClient(isSingleCore ? new SysWebViewClient(parentweb, sysInerWebView, mMWebViewClient1) :
                new SysVideoReplaceWebViewClient(parentweb, sysInerWebView, mMWebViewClient1));
        mParentweb = parentweb;
        inJextJs = injectjs;
        if (injectjs != null) sysInerWebView.addJavascriptInterface(injectjs, "JSInterface");
        // Colour 0 is fully transparent.
        sysInerWebView.setBackgroundColor(0);
        preparedView = sysInerWebView;
        incognito(preparedView);
        kucun = true;
    }

    /**
     * Looks up a user agent saved for the url's host under the key "ua" plus the MD5 of the host.
     * If one exists, the view is marked single-UA, the host and webkey are recorded, and the agent
     * is set. If none exists and select is not 0, selectString is used instead. With select 0 and
     * no saved agent, the current agent stays.
     */
    private void setAgent(SysInerWebView sysInerWebView, String url) {
        try {
            // An empty url leaves the view's settings untouched.
            if (TextUtils.isEmpty(url)) return;
            UserPreference.ensureIntializePreference(activity);
            String selectString = UaCustomProviderWrapper.getSelectString();
            int select = UaCustomProviderWrapper.getSelectOne();
            boolean singleUa;
            // Both branches run the same per-host lookup; select only matters for the fallback
            // further down.
            if (select == 1) {
                String host = UrlUtils.getHost(url);
                String saveUa = UserPreference.read("ua" + Md5Util.MD5(host), "");
                if (!TextUtils.isEmpty(saveUa)) {
                    sysInerWebView.setIsSingleUa(true);
                    AppAllUseUtil.getInstance().setCurrentSingleUa(host, sysInerWebView.getWebkey());
                    // The agent is written only when it differs from the current one.
                    if (!TextUtils.equals(sysInerWebView.getMySetting().getUserAgentString(), saveUa)) {
                        sysInerWebView.getMySetting().setUserAgentString(saveUa);
                    }
                    singleUa = true;
                } else {
                    singleUa = false;
                }
            } else {
                String host = UrlUtils.getHost(url);
                String saveUa = UserPreference.read("ua" + Md5Util.MD5(host), "");
                if (!TextUtils.isEmpty(saveUa)) {
                    sysInerWebView.setIsSingleUa(true);
                    AppAllUseUtil.getInstance().setCurrentSingleUa(host, sysInerWebView.getWebkey());
                    if (!TextUtils.equals(sysInerWebView.getMySetting().getUserAgentString(), saveUa)) {
                        sysInerWebView.getMySetting().setUserAgentString(saveUa);
                    }
                    singleUa = true;
                } else {
                    singleUa = false;
                }
            }
            if (!singleUa) {
                if (select != 0 && !TextUtils.equals(sysInerWebView.getMySetting().getUserAgentString(), selectString)) {
                    sysInerWebView.getMySetting().setUserAgentString(selectString);
                }
            }
            // Force dark is changed only when nativeNight is on and the device runs API 29 (Q) or
            // newer; otherwise the view's setting is left as it is.
            if (MyUtils.nativeNight()) {
                if (BaseApplication.getAppContext().isNightMode()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        sysInerWebView.getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        sysInerWebView.getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
                    }
                }
            }
        } catch (Exception e) {
            // On any failure the view keeps whatever agent settings were applied before the
            // exception.
            e.printStackTrace();
        }
    }

    /**
     * Shows the prepared view for url and starts preparing its successor. An empty url does
     * nothing, so preparedView is not consumed and kucun stays unchanged.
     */
    public void addweb(String url, Map<String, String> additionalHttpHeaders) {
        lock.lock();
        if (!TextUtils.isEmpty(url)) {
            // A view can have only one parent, and addView throws IllegalStateException if the
            // view is still attached elsewhere.
            if (preparedView.getParent() != null) {
                ((ViewGroup) preparedView.getParent()).removeView(preparedView);
            }
            setAgent(preparedView, url);
            mParentweb.addView(preparedView);
            if (inJextJs != null) preparedView.addJavascriptInterface(inJextJs, "JSInterface");
            // For "createnewurl" nothing is loaded: the view becomes the target of the
            // WebViewTransport in the stored new-page message, sending that message delivers it,
            // and the stored message is then cleared so it is not used twice.
            if (TextUtils.equals("createnewurl", url)) {
                Message message = (Message) BaseApplication.getAppContext().getNewPage();
                WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
                WebView newWeb = preparedView;
                preparedView.setIsNewPage(true);
                transport.setWebView(newWeb);
                message.sendToTarget();
                BaseApplication.getAppContext().seCreateNewPage(null);
            } else {
                if (additionalHttpHeaders != null) {
                    preparedView.loadUrl(url, additionalHttpHeaders);
                } else {
                    preparedView.loadUrl(url);
                }
            }
            // Clearing kucun allows the scheduled preparedNextWeb to build a replacement.
            kucun = false;
            // Posting with a 50 ms delay builds the next view after this call has returned, rather
            // than during the page load.
            preparedView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    preparedNextWeb();
                }
            }, 50);
        }
        lock.unlock();
    }

    /**
     * Incognito applies when isOpenIncognitog() returns 2: DOM storage, the database and cookies
     * are turned off, and all cookies are removed and flushed. CookieManager is process-wide, so
     * this affects every view; only the third-party cookie setting is specific to web.
     */
    public void incognito(SysInerWebView web) {
        boolean enable = BaseApplication.getAppContext().isOpenIncognitog() != 2;
        WebSettings settings = web.getSettings();
        if (settings != null) {
            settings.setDomStorageEnabled(enable);
            settings.setDatabaseEnabled(enable);
        }
        CookieManager.getInstance().setAcceptCookie(enable);
        CookieManager.getInstance().setAcceptThirdPartyCookies(web, enable);
        if (!enable) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }
    }

    /**
     * Uses both the object monitor and lock. It sets kucun before building, so later calls do
     * nothing until addweb hands the view out.
     */
    synchronized private void preparedNextWeb() {
        lock.lock();
        if (kucun) {
            lock.unlock();
            return;
        }
        kucun = true;
        // A view is reused only when more than one is waiting; with exactly one, a new view is
        // built. A reused view gets new client wrappers and LOAD_DEFAULT caching, and currentSize
        // counts it.
        if (available.size() > 1) {
            SysInerWebView tmpView = available.get(0);
            available.remove(0);
            tmpView.setStatus_indongjiewithmusic(false);
            tmpView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            tmpView.setBackgroundColor(0);
            tmpView.setDownloadListener(new SysDownloadListener(mParentweb, mMDownloadListener1));
            tmpView.setWebChromeClient(new SysWebChromeClient(mParentweb, tmpView, mMWebChromeClient1));
            tmpView.setWebViewClient(isSingleCore ? new SysWebViewClient(mParentweb, tmpView, mMWebViewClient1) :
                    new SysVideoReplaceWebViewClient(mParentweb, tmpView, mMWebViewClient1));
            if (inJextJs != null) tmpView.addJavascriptInterface(inJextJs, "JSInterface");
            preparedView = tmpView;
            incognito(preparedView);
            currentSize++;
        } else {
            SysInerWebView sysInerWebView = new SysInerWebView(mParentweb, activity, null);
            sysInerWebView.setDownloadListener(new SysDownloadListener(mParentweb, mMDownloadListener1));
            sysInerWebView.setWebChromeClient(new SysWebChromeClient(mParentweb, sysInerWebView, mMWebChromeClient1));
            sysInerWebView.setWebViewClient(isSingleCore ? new SysWebViewClient(mParentweb, sysInerWebView, mMWebViewClient1) :
                    new SysVideoReplaceWebViewClient(mParentweb, sysInerWebView, mMWebViewClient1));
            sysInerWebView.setBackgroundColor(0);
            sysInerWebView.setStatus_indongjiewithmusic(false);
            sysInerWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            if (inJextJs != null) sysInerWebView.addJavascriptInterface(inJextJs, "JSInterface");
            preparedView = sysInerWebView;
            incognito(preparedView);
        }
        // Detaching here lets addweb add the view to mParentweb without a parent clash.
        if (preparedView.getParent() != null) {
            ((ViewGroup) preparedView.getParent()).removeView(preparedView);
        }
        lock.unlock();
    }

    /**
     * Detaches ondelete, drops its clients, listener and JavaScript, and destroys it; the view
     * must not be used after this. It then schedules preparedNextWeb, which returns early if the
     * prepared view has not been handed out yet.
     */
    public void removeWebView(YjWebViewImpls webView, SysInerWebView ondelete) {
        lock.lock();
        TextUtils.isEmpty(ondelete.getWebkey());
        // The view is removed from its parent before destroy, while it is still usable.
        ViewParent view = ondelete.getParent();
        if (view != null)
            ((ViewGroup) view).removeView(ondelete);
        ondelete.setWebChromeClient(null);
        ondelete.setWebViewClient(null);
        ondelete.setDownloadListener(null);
        ondelete.getSettings().setJavaScriptEnabled(false);
        ondelete.removeAllViews();
        ondelete.destroy();

        mParentweb.postDelayed(new Runnable() {
            @Override
            public void run() {
                preparedNextWeb();
            }
        }, 50);

        lock.unlock();
    }
}
