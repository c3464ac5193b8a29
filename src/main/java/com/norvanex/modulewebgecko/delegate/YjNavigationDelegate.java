/*
 * Implements GeckoView's navigation callbacks for one tab, deciding whether top-level and subframe
 * loads proceed, where popups open, and which page replaces a failed load. onLoadRequest and
 * onSubframeLoadRequest wrap Gecko's LoadRequest in a WebResourceRequestBase and ask the shared
 * WebBaseClient whether to override it, and a true answer denies the load. For user-gesture
 * top-level navigations, onLoadRequest may instead pass the URL to mYjWebView.addWeb, depending on
 * UserPreferenceDefault.getNoFresh and host lists held by AppAllUseUtil. onLoadError retries an
 * empty response once per URL through lastRetryUrl, then returns a bundled error page URL built
 * from errorToString.
 */
package com.norvanex.modulewebgecko.delegate;

import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.WebBaseClient;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.beans.SettleBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.WebResourceRequestBase;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebgecko.GeckoWebTab;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import custom.YjWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.geckoview.AllowOrDeny;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebRequestError;

public class YjNavigationDelegate implements GeckoSession.NavigationDelegate {
    /**
     * Tracking-protection permission of the current location, replaced on every onLocationChange;
     * null when that location's permission list has no tracking entry.
     */
    private GeckoSession.PermissionDelegate.ContentPermission mTrackingProtectionPermission;
    private WebChromeBaseClient mWebChromeClient = null;
    private WebBaseClient mWebViewClient = null;
    private YjWebView mYjWebView = null;
    /**
     * The tab's own session, kept apart from the session argument Gecko passes into each callback;
     * onLocationChange records the URL on this one.
     */
    TabSession session;
    GeckoWebTab web;
    Context mContext;
    public YjNavigationDelegate(Context context, GeckoWebTab geckoWebView, WebChromeBaseClient webChromeClient, WebBaseClient webViewClient,
                                YjWebView yjWebView, TabSession s) {
        this.mWebChromeClient = webChromeClient;
        this.mWebViewClient = webViewClient;
        this.mYjWebView = yjWebView;
        this.session = s;
        this.web = geckoWebView;
        this.mContext = context;
    }

    /**
     * Linear scan that returns the first entry whose permission is PERMISSION_TRACKING, or null
     * when no entry matches or the list is empty.
     */
    private GeckoSession.PermissionDelegate.ContentPermission getTrackingProtectionPermission(
            List<GeckoSession.PermissionDelegate.ContentPermission> perms) {
        for (GeckoSession.PermissionDelegate.ContentPermission perm : perms) {
            if (perm.permission == GeckoSession.PermissionDelegate.PERMISSION_TRACKING) {
                return perm;
            }
        }
        return null;
    }

    @Override
    public void onLocationChange(GeckoSession s, String url, List<GeckoSession.PermissionDelegate.ContentPermission> perms) {
        session.setUrl(url);
        mTrackingProtectionPermission = getTrackingProtectionPermission(perms);
        try {
            // Failures from PlugUtil.resumePause are only printed, so the URL and permission
            // updates above still take effect.
            PlugUtil.resumePause(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public GeckoResult<AllowOrDeny> onLoadRequest(@NonNull GeckoSession session, @NonNull LoadRequest request) {
        // Any exception thrown during the decision falls through to the final allow, so a failing
        // check lets the load proceed.
        try {
            String uri = request.uri;
            // An empty URI is let through only when it targets a new window; javascript and blob
            // URIs are allowed without consulting the client.
            if (TextUtils.isEmpty(uri) && request.target == GeckoSession.NavigationDelegate.TARGET_WINDOW_NEW) {
                return GeckoResult.allow();
            }
            if (!TextUtils.isEmpty(uri) && uri.startsWith("javascript")) {
                return GeckoResult.allow();
            }

            if (uri.startsWith("blob")) {
                return GeckoResult.allow();
            }

            // Redirect targets are recorded in AppAllUseUtil before the client decides on them.
            if (request.isRedirect) {
                AppAllUseUtil.getInstance().addIsRedirect(request.uri);
            }
            // Asks the WebBaseClient to decide, describing the request as main-frame with no
            // method, headers or gesture, and exposing triggerUri as getFromUrl.
            boolean b = mWebViewClient.shouldOverrideGeckoUrlLoading(web, mYjWebView, new WebResourceRequestBase() {
                @Override
                public Uri getUrl() {
                    return Uri.parse(request.uri);
                }

                @Override
                public boolean isForMainFrame() {
                    return true;
                }

                @Override
                public boolean isRedirect() {
                    return request.isRedirect;
                }

                @Override
                public boolean hasGesture() {
                    return false;
                }

                @Override
                public String getMethod() {
                    return null;
                }

                @Override
                public Map<String, String> getRequestHeaders() {
                    return null;
                }

                @Override
                public String getFromUrl() {
                    return request.triggerUri;
                }
            });
            if (b) return GeckoResult.deny();

            // Runs only when the tab flagged a user touch, Gecko reports a user gesture, a
            // triggering page exists and the target is not a new window; the touch flag is cleared
            // first, so one touch affects at most one navigation.
            if (web.isTrueouchByUser() && request.hasUserGesture && !TextUtils.isEmpty(request.triggerUri) && request.target != GeckoSession.NavigationDelegate.TARGET_WINDOW_NEW) {
                web.setTrueouchByUser(false);
                // getNoFresh picks the mode: 1 diverts only links from listed hosts, 2 diverts
                // every such link to addWeb and denies the in-place load, and any other value lets
                // the load proceed.
                int i = UserPreferenceDefault.getNoFresh();
                if (i == 1) {
                    String triggerUri = request.triggerUri;
                    // In mode 1, if either the trigger URL or the target contains any mainText
                    // substring, the load stays in place.
                    boolean has = checkContainMainTxt(triggerUri);
                    if (!has) {
                        boolean has2 = checkContainMainTxt(uri);
                        if (!has2) {
                            try {
                                SettleBean settleBean = AppAllUseUtil.getInstance().getSettleBean();
                                if (settleBean != null) {
                                    String host = UrlUtils.getHost(triggerUri);
                                    // Since && binds tighter than ||, this reads (host non-empty
                                    // and in getFhbcz) or checkFreshList(host); for example, host
                                    // "a.com" absent from getFhbcz but present in the no-fresh
                                    // list still diverts the load.
                                    if (!TextUtils.isEmpty(host) && settleBean.getFhbcz().contains(host)
                                            || checkFreshList(host)) {
                                        mYjWebView.addWeb(uri);
                                        return GeckoResult.deny();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (i == 2) {
                    mYjWebView.addWeb(uri);
                    return GeckoResult.deny();
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return GeckoResult.allow();
    }

    /**
     * Substrings for checkContainMainTxt, matched case-sensitively anywhere in the URL, including
     * the query string.
     */
    String[] mainText = {"tenpay", "ali", "pay", "95516", "login", "session", "register"};

    /**
     * Returns true on the first substring found; a null url throws inside the try, which is caught
     * and yields false.
     */
    private boolean checkContainMainTxt(String url) {
        try {
            for (int i = 0; i < mainText.length; i++) {
                if (url.contains(mainText[i])) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Exact string comparison of data against each entry of AppAllUseUtil's no-fresh list; an
     * empty list returns false.
     */
    public boolean checkFreshList(String data) {
        ArrayList<String> freshList = AppAllUseUtil.getInstance().getNoFreshList();
        for (String item : freshList) {
            if (TextUtils.equals(item, data)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public GeckoResult<AllowOrDeny> onSubframeLoadRequest(@NonNull GeckoSession session, @NonNull LoadRequest request) {
        Log.d("YjMediaDelegate", "onSubframeLoadRequest=" + request.uri + " triggerUri=" + request.triggerUri + " isRedirect=" + request.isRedirect + "isDirectNavigation=" + request.isDirectNavigation);
        Log.e("request", request.uri);
        // Subframe loads skip onLoadRequest's empty-URI and javascript checks; only blob URIs
        // bypass the client here.
        if (request.uri.startsWith("blob")) {
            return GeckoResult.allow();

        }
        // Same client consultation as for top-level loads but flagged as not main frame, and no
        // gesture-based diverting follows.
        boolean b = mWebViewClient.shouldOverrideGeckoUrlLoading(web, mYjWebView, new WebResourceRequestBase() {
            @Override
            public Uri getUrl() {
                return Uri.parse(request.uri);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return request.isRedirect;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return null;
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return null;
            }
        });
        if (b) return GeckoResult.deny();
        return GeckoResult.allow();
    }

    @Nullable
    @Override
    public GeckoResult<GeckoSession> onNewSession(@NonNull GeckoSession session, @NonNull String uri) {
        Log.e("onNewSession:start", "" + System.currentTimeMillis());
        // The persisted newpage flag chooses between opening the popup as a separate tab through
        // the home activity's tabs manager and attaching it through mYjWebView.addCallBackWeb.
        boolean newpage = BaseMmkv.read("newpage", false);
        String s = "newyjpage://url=" + uri;
        TabSession tabSession;
        if (newpage) {
            // This path casts mYjWebView's context to both HomeActivityImpl and Activity, so the
            // context must be both.
            HomeActivityImpl yjWebView = ((HomeActivityImpl) mYjWebView.getContext());
            // Once the tab view exists, the callback tells the home activity its index and posts a
            // sticky SELECTPAGE event with that index as a string, so a subscriber registered
            // later still receives it.
            YjWebViewImpls yjWebViewImpls = yjWebView.getTabsManager().newTab(((Activity) mYjWebView.getContext()), s, -1, new YjWebViewImpls.WebAddCallback() {
                @Override
                public void webadd(YjWebViewImpls mweb) {
                    int i = yjWebView.getTabsManager().indexOfTab(mweb);
                    yjWebView.notifyTabViewAdded(i);
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, i + ""));
                }
            }, false);
            tabSession = (TabSession) yjWebViewImpls.getSession();
        } else {
            // Outside night mode the current view is hidden while the new session is attached and
            // shown again 500 ms later on the app handler.
            if (!BaseApplication.getAppContext().isNightMode()) {
                if (mYjWebView != null)
                    mYjWebView.setVisibility(View.GONE);
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mYjWebView != null)
                            mYjWebView.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }
            tabSession = (TabSession) mYjWebView.addCallBackWeb(s, null, false);
        }
        Log.e("onNewSession:end", "" + System.currentTimeMillis());
        // The new tab's session is returned as an already completed result for Gecko to load the
        // popup into.
        return GeckoResult.fromValue(tabSession);
    }

    /**
     * Maps a WebRequestError code to {name, localized message}; an empty message makes onLoadError
     * use default_error_tip, and unmapped codes fall back to the ERROR_EMPTY_RESPONSE pair.
     */
    private String[] errorToString(int error) {
        switch (error) {
            case 17:
                return new String[]{"ERROR_EMPTY_RESPONSE", mContext.getString(R.string.net_unkow)};
            case 67:
                return new String[]{"ERROR_CONNECTION_REFUSED", mContext.getString(R.string.connect_refused)};
            case 51:
                return new String[]{"ERROR_NET_TIMEOUT",  mContext.getString(R.string.time_out)};
            case 34:
                return new String[]{"ERROR_SECURITY_SSL", mContext.getString(R.string.ssl_bad)};
            case 50:
                return new String[]{"ERROR_SECURITY_BAD_CERT", mContext.getString(R.string.ssl_bad)};
            case 163:
                return new String[]{"ERROR_HTTPS_ONLY", ""};
            case 85:
                return new String[]{"ERROR_FILE_NOT_FOUND",  mContext.getString(R.string.file_not_find2)};
            case 101:
                return new String[]{"ERROR_FILE_ACCESS_DENIED", ""};
            case 36:
                return new String[]{"ERROR_UNSAFE_CONTENT_TYPE", ""};
            case 52:
                return new String[]{"ERROR_CORRUPTED_CONTENT", ""};
            case 84:
                return new String[]{"ERROR_INVALID_CONTENT_ENCODING", ""};
            case 53:
                return new String[]{"ERROR_MALFORMED_URI", ""};
            case 69:
                return new String[]{"ERROR_UNKNOWN_PROTOCOL", ""};
            case 37:
                return new String[]{"ERROR_UNKNOWN_HOST", mContext.getString(R.string.unknow_host)};
            case 147:
                return new String[]{"ERROR_NET_RESET", mContext.getString(R.string.unknow_host)};
            case 35:
                return new String[]{"ERROR_NET_INTERRUPT", ""};
            case 38:
                return new String[]{"ERROR_PROXY_CONNECTION_REFUSED", mContext.getString(R.string.vpnservice_http)};
            case 54:
                return new String[]{"ERROR_UNKNOWN_PROXY_HOST", ""};
            case 87:
                return new String[]{"ERROR_SAFEBROWSING_PHISHING_URI", ""};
            case 39:
                return new String[]{"ERROR_SAFEBROWSING_MALWARE_URI", ""};
            case 55:
                return new String[]{"ERROR_SAFEBROWSING_UNWANTED_URI", ""};
            case 71:
                return new String[]{"ERROR_SAFEBROWSING_HARMFUL_URI", ""};
            case 115:
                return new String[]{"ERROR_OFFLINE", ""};
            case 83:
                return new String[]{"ERROR_UNKNOWN_SOCKET_TYPE", ""};
            case 131:
                return new String[]{"ERROR_PORT_BLOCKED", ""};
            case 68:
                return new String[]{"ERROR_CONTENT_CRASHED", ""};
            case 99:
                return new String[]{"ERROR_REDIRECT_LOOP",  mContext.getString(R.string.loop)};
            default:
                return new String[]{"ERROR_EMPTY_RESPONSE", mContext.getString(R.string.net_unkow)};
        }
    }

    /**
     * URL of the last automatic retry; it lets an empty-response error be retried once before the
     * error page is shown, after which it is reset.
     */
    String lastRetryUrl = "";

    @Nullable
    @Override
    public GeckoResult<String> onLoadError(@NonNull GeckoSession session, @Nullable String uri, @NonNull WebRequestError error) {
        try {
            // 17 is the code errorToString names ERROR_EMPTY_RESPONSE; e.g. the first failure on u
            // sets lastRetryUrl to u and reloads, a second failure on u clears it and shows the
            // error page, and a third would retry again.
            if (error.code == 17 && !TextUtils.isEmpty(uri)) {
                if (!TextUtils.equals(lastRetryUrl, uri)) {
                    lastRetryUrl = uri;
                    // Returning null after the reload supplies no error page URL for this failure.
                    session.loadUri(uri);
                    return null;
                }else {
                    lastRetryUrl = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String desc = "";
        String txt = "";
        try {
            String[] complt = errorToString(error.code);
            desc = complt[1];
            if (TextUtils.isEmpty(desc)) desc = mContext.getString(R.string.default_error_tip);
            txt = complt[0];
        } catch (Exception e) {

        }


        // Points Gecko at the bundled error page, passing the error name as txt, the message as
        // desc, and night=0 when night mode is on or 1 otherwise.
        return GeckoResult.fromValue("resource://android/assets/pages/errorpage.html?t=0&txt=" + txt +
                "&desc=" + desc + "&night=" + (BaseApplication.getAppContext().isNightMode() ? "0" : "1"));
    }

    public String mErrorpage = null;
}
