package com.example.modulewebExposed.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import autofill.LoginFormHook;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.sniffer.models.DetectedVideoInfo;
import com.norvanex.modulebase.utils.ClipeBoardUtil;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.FutureTask;

/**
 * The object pages reach as "JSInterface". Calls come on a background thread; anything touching
 * views is posted to the UI thread. mct must be the browser activity (a HomeActivityImpl).
 */
public class JavaBridge {
    private static final String TAG = "JSInterface";

    final Context mct;
    /** A copy-permission notice is showing. */
    boolean mIsShow;
    /** The page is in full screen. */
    boolean infull;

    public JavaBridge(Context context) {
        mct = context;
    }

    public Context getMct() {
        return mct;
    }

    private HomeActivityImpl host() {
        return (HomeActivityImpl) mct;
    }

    private void runOnUi(Runnable r) {
        ((Activity) mct).runOnUiThread(r);
    }

    @JavascriptInterface
    public void syslog(String s) {
        Log.d(TAG, s);
    }

    /** A page asks for full screen; the site rule decides (see FullscreenRequestRunnable). */
    @JavascriptInterface
    public void fullscreen(String data) {
        runOnUi(new FullscreenRequestRunnable(this, data));
    }

    /** Runs the page's full-screen script. */
    void dofull(String script) {
        infull = true;
        runOnUi(() -> host().getCurrentWebView().loadJs(script));
    }

    /** After the user chose to allow or deny copying, offers to remember it for the site. */
    @JavascriptInterface
    public void alertCopy(boolean allow, boolean tryRemember, String url) {
        if (mIsShow) return;
        mIsShow = tryRemember;
        runOnUi(new CopyPermissionRememberRunnable(this, tryRemember, allow, url));
    }

    @JavascriptInterface
    public void copytext(String text, String from) {
        runOnUi(() -> ClipeBoardUtil.setClipeBoardContent(mct, text));
    }

    /** Opens the URL in a new tab. */
    @JavascriptInterface
    public void addTab(String url) {
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, url));
    }

    /** Opens the URL in the current tab. */
    @JavascriptInterface
    public void loadMatewebview(String url) {
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, url));
    }

    @JavascriptInterface
    public void goHome() {
        runOnUi(() -> host().navigateToHome());
    }

    @JavascriptInterface
    public boolean inNightMode() {
        return BaseApplication.getAppContext().isNightMode();
    }

    /** The page reports where its video element is, as fractions of the view. */
    @JavascriptInterface
    public void setVideoParm(int size, float x, float y, float width, float height) {
        runOnUi(() -> {
            YjWebViewImpls tab = host().getCurrentWebView();
            YjInerWebview page = tab == null ? null : tab.getCurrentChild();
            if (page != null && page.getVideoview() != null) {
                page.getVideoview().setVideoParm(size, x, y, width, height);
            }
        });
    }

    /** The page found a video it can play: the sniffer checks its address. */
    @JavascriptInterface
    public void sysnotifyHasVideoTag(String url) {
        host().sniffer(url, false, null, DetectedVideoInfo.OriginType.JS, null);
        runOnUi(() -> host().SniffVideoView(true, false));
    }

    /** A login form was submitted: data is {username, password}; the user is offered to save it. */
    @JavascriptInterface
    public void sysonSubmitData(String url, String data) {
        try {
            LoginFormHook.offerSave((Activity) mct, url, data);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /** The saved logins of host for the page to fill in, as [{username, password}]. */
    @JavascriptInterface
    public String sysloadFormData(String host) {
        FutureTask<String> origin = new FutureTask<>(() -> {
            YjWebViewImpls tab = host().getCurrentWebView();
            YjInerWebview page = tab == null ? null : tab.getCurrentChild();
            return page == null ? null : page.getUrl();
        });
        runOnUi(origin);
        String pageHost;
        try {
            pageHost = Uri.parse(origin.get()).getHost();
        } catch (Exception e) {
            return "[]";
        }
        if (pageHost == null || !pageHost.equalsIgnoreCase(host)) return "[]";
        return LoginFormHook.formData(host);
    }

    @JavascriptInterface
    public void download(String url, String name) {
        runOnUi(() -> host().mayBeCanDownload(url, name));
    }
}
