package com.norvanex.modulewebbase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.pelvivel.thread.GeekThreadPools;
import com.pelvivel.thread.ThreadPriority;
import com.pelvivel.thread.ThreadType;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.moduleadblock.AdBlocker;
import com.norvanex.modulebase.beans.SettleBean;
import com.norvanex.modulebase.beans.VellaNexCrxBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.sniffer.models.DetectedVideoInfo;
import com.norvanex.modulebase.sniffer.models.WebResourceSimpleAdapter;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.cachewebviewlib.WebViewCacheInterceptorInst;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulewebbase.custom.CustSslErrorHandler;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.HttpAuthHandlerBase;
import com.norvanex.modulewebbase.impls.InnerWebViewImpls;
import com.norvanex.modulewebbase.impls.WebResourceRequestBase;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.BlockRuleStore;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class WebBaseClient implements Serializable {
    public String mErrorpage = null;
    public int requestId = 0;
    /**
     * Holds at most the first URL this client starts, because the add in onPageStarted runs only
     * while the list is empty.
     */
    public ArrayList<String> urlLists = new ArrayList<>();
    boolean isErrorShow = false;
    boolean retry = true;
    /**
     * SSL handlers waiting for the single open SSL dialog; created on the first error, and any
     * handler queued while the dialog is open is resolved by whichever button is pressed.
     */
    List<CustSslErrorHandler> handlers;
    private Context mMainActivity;

    /**
     * Leaves mMainActivity null, so only callbacks that never touch the context, such as
     * checkWhite or onRenderProcessGone, can be used on such an instance.
     */
    public WebBaseClient() {

    }

    public WebBaseClient(Context context) {
        mMainActivity = context;
    }

    /**
     * Records the URL on the view, stops for a frozen view, then notifies the view, the block-rule
     * store and the activity, and runs two pooled tasks: one for the scale, the first URL and a
     * media-download offer, the other for the element-hiding list.
     */
    public void onPageStarted(YjWebViewImpls view, String url, Bitmap favicon) {
        // An empty URL or one carrying the "#back" marker produces no notification at all, not
        // even the error-URL update.
        if (TextUtils.isEmpty(url) || url.contains("#back"))
            return;
        // Set before the frozen check, so a view with isStatus_indongjie still keeps the latest
        // started URL.
        view.setErrorUrl(url);
        if (view.isStatus_indongjie()) {
            return;
        }
        view.notifyPageStarted();
        BlockRuleStore.getInstance(mMainActivity).onPageChanged(url);
        // The scale reset, first-URL recording and media check run on a pool thread; any exception
        // there is only printed and does not affect the page load.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    view.setScale(1.0f);
                    if (urlLists.size() == 0) {
                        urlLists.add(url);
                    }
                    // If FileUtil.getExtension returns "mp4" for a URL such as .../clip.mp4,
                    // MimeTypeMap gives video/mp4, so the activity is offered a download; the MIME
                    // argument passed is always audio/x-mpeg, whatever the real type is.
                    String extension = FileUtil.getExtension(url);
                    if (isMediaExtension(extension)) {
                        ((HomeActivityImpl) mMainActivity).mayBeCanDownload(url, "audio/x-mpeg");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ((HomeActivityImpl) mMainActivity).onPageStarted(url);
        // Runs on the calling thread, unlike the two pooled tasks, so the whitelist flag is
        // updated within this call.
        checkWhite(view, url);
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // The element-hiding list is looked up off the calling thread; an exception is
                    // swallowed and leaves the view's previous list in place.
                    String domList = AdBlocker.getInstance().getDomList(url);
                    view.setBlockDomList(domList);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Stores whether the URL's host is on the ad-block whitelist; shouldInterceptRequest reads it
     * back through isWhite to skip ad blocking for that view.
     */
    public void checkWhite(YjWebViewImpls view, String url) {
        String host = UrlUtils.getHost(url);
        boolean isWhite = AdBlocker.getInstance().isWhite(host);
        view.setWhite(isWhite);
    }

    /**
     * A host with a saved "always allow" preference proceeds at once; otherwise the handler is
     * queued and only the first queued error opens the dialog. For example, errors on hosts A and
     * B arriving while the dialog is open give one dialog; "always allow" proceeds both handlers
     * but saves only sslok_A, because sslKey was taken from the first error.
     */
    public void onReceivedSslError(YjWebViewImpls view, CustSslErrorHandler handler, android.net.http.SslError error) {
        // "Always allow" is remembered for the host of the error only
        final String sslKey = "sslok_" + UrlUtils.getHost(error.getUrl());
        // Defaults to false, so a host never saved always goes through the prompt.
        boolean sslok = UserPreference.read(sslKey, false);
        if (!sslok) {
            if (handlers == null)
                handlers = new ArrayList<>();
            handlers.add(handler);
            // Every later error returns here with its handler left pending until a button of the
            // already-open dialog resolves the whole queue.
            if (handlers.size() > 1)
                return;
            // The dialog is shown on mMainActivity cast to AppCompatActivity and made
            // non-cancelable, so the queued handlers are resolved only by one of its three
            // buttons.
            MessageDialog.show(
                    (AppCompatActivity) mMainActivity,
                    R.string.tip,
                    R.string.onsslerrot,
                    R.string.sure,
                    R.string.deny,
                    R.string.foreveragree
            ).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    // Proceeds every queued handler, not only the one that opened the dialog, then
                    // empties the queue so the next error opens a new dialog.
                    for (CustSslErrorHandler item : handlers) {
                        item.proceed();
                    }
                    handlers.clear();
                    return false;
                }
            }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    // Cancels every queued handler and empties the queue.
                    for (CustSslErrorHandler item : handlers) {
                        item.cancel();
                    }
                    handlers.clear();
                    return false;
                }
            }).setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    for (CustSslErrorHandler item : handlers) {
                        item.proceed();
                    }
                    UserPreference.save(sslKey, true);
                    return false;
                }
            }).setCancelable(false);
        } else {
            handler.proceed();
        }
    }

    public void onLoadResource(YjWebViewImpls view, String url) {
    }

    /**
     * Gecko-side navigation decision: true means the navigation is handled or dropped here, false
     * lets the engine load it. Unlike the WebView variant it compares against two notions of the
     * current tab and applies permission checks only to main-frame requests.
     */
    public boolean shouldOverrideGeckoUrlLoading(InnerWebViewImpls oriview, YjWebViewImpls view, WebResourceRequestBase request) {

        // Both current-tab lookups run before the null-request check; a null result is tolerated
        // only because the key comparison below sits inside a try.
        YjWebViewImpls mCurrentWebView1 = (YjWebViewImpls) AppAllUseUtil.getInstance().getCurrenTab();
        YjWebViewImpls mCurrentWebView = ((HomeActivityImpl) mMainActivity).getCurrentWebView();
        if (request == null) {
            return false;
        }
        String url = request.getUrl().toString();

        try {
            // A navigation with a source URL from a view that matches neither current tab is
            // dropped (true) unless the URL or the view key contains "#back"; an exception here
            // skips the check and the request continues.
            if (!TextUtils.equals(oriview.getWebkey(), mCurrentWebView.getKey()) && !TextUtils.equals(oriview.getWebkey(), mCurrentWebView1.getKey()) && !TextUtils.isEmpty(request.getFromUrl()))
                if (url.contains("#back") || oriview.getWebkey().contains("#back")) {
                    //donothing
                } else
                    return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // UrlUtils.isUrl splits web navigations from everything else, which goes to an external
        // application.
        if (UrlUtils.isUrl(url)) {
            // Videos in the originating view are paused for every web navigation, whatever the
            // later decision.
            if (oriview.getVideoview() != null) {
                oriview.getVideoview().pauseAll();
            }
            if (request.isForMainFrame()) {
                try {
                    String fromUrl = request.getFromUrl();
                    String singledianHost = UrlUtils.getSingledianHost(url);
                    // The permission check is skipped when there is no source URL or when the
                    // target's singledian host equals the URL the user typed, so typed addresses
                    // are never blocked.
                    if (!TextUtils.isEmpty(fromUrl) && !TextUtils.equals(AppAllUseUtil.getInstance().getInputUrl(), singledianHost)) {
                        String currentHost = UrlUtils.getHost(fromUrl);
                        // The status is looked up for the source page's host: ask posts a
                        // POWERRASKURL event and drops the navigation, deny shows a toast and
                        // drops it, in both cases only when the two singledian hosts differ; any
                        // other status just records the URL as the error URL.
                        PowerBean.Status outStatus = PowerProviderWrapper.getOutStatus(currentHost);
                        if (outStatus == PowerBean.Status.ask) {
                            String singledianFromHost = UrlUtils.getSingledianHost(fromUrl);
                            if (!TextUtils.equals(singledianHost, singledianFromHost)) {
                                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.POWERRASKURL, url));
                                return true;
                            }
                        } else if (outStatus == PowerBean.Status.deny) {
                            String singledianFromHost = UrlUtils.getSingledianHost(fromUrl);
                            if (!TextUtils.equals(singledianHost, singledianFromHost)) {
                                ToastUtil.showShortToast(mMainActivity, mMainActivity.getString(R.string.power_quit_msg));
                                return true;
                            } else {
                                // Under deny, a target with the same singledian host as the source
                                // is allowed explicitly.
                                return false;
                            }

                        } else {
                            view.setErrorUrl(url);
                        }
                    }
                } catch (Exception e) {

                }
            }
        } else {
            // Before the external hand-off, the percent-encoded scheme prefix in the literal is
            // swapped for the app's own prefix and the pt_browser value is changed the same way;
            // other non-web URLs are passed unchanged.
            if (url.contains("googlechrome%3A%2F%2F")) {
                String replace = url.replace("googlechrome%3A%2F%2F", "yjbrowser%3A%2F%2F").
                        replace("pt_browser%3DChrome", "pt_browser%3DYjbrowser");
                ((HomeActivityImpl) mMainActivity).onExternalApplicationUrl(replace);
            } else {
                ((HomeActivityImpl) mMainActivity).onExternalApplicationUrl(url);
            }
            // Returning true stops the engine from trying to load a URL it cannot handle.
            return true;
        }

        return false;
    }

    /**
     * WebView-side navigation decision, returning true when handled here. It records the error URL
     * up front, drops background-tab navigations, starts sniffing, then for http(s) URLs applies
     * the new-page flag, the outbound permissions and the no-refresh and single-UA diversions in
     * that order; other schemes go to an external app.
     */
    public boolean shouldOverrideUrlLoading(InnerWebViewImpls oriview, YjWebViewImpls view, WebResourceRequestBase request) {
        YjWebViewImpls mCurrentWebView = ((HomeActivityImpl) mMainActivity).getCurrentWebView();
        if (request == null) {
            return false;
        }
        String url = request.getUrl().toString();
        view.setErrorUrl(url);
        try {
            // Compared only with the activity's current view; a non-current view's navigation is
            // dropped unless the URL or the view key contains "#back".
            if (!TextUtils.equals(oriview.getWebkey(), mCurrentWebView.getKey())) {
                if (!url.contains("#back") && !oriview.getWebkey().contains("#back"))
                    return true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When sniffing is enabled, every navigation that passes the tab check is sent to the
        // sniffer on a pool thread, without request headers.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                if (com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().isOpenvideoSniffer())
                    ((HomeActivityImpl) mMainActivity).sniffer(url, false, null, DetectedVideoInfo.OriginType.XIUTAN,null);
            }
        });

        if (url.startsWith("http")) {
            // A one-shot flag: it is cleared before the window is created, so exactly one http
            // navigation opens in a new window instead of loading in place.
            if (BaseApplication.getAppContext().isNewPageOnce()) {
                BaseApplication.getAppContext().setNewPageOnce(false);
                ((HomeActivityImpl) mMainActivity).onCreateWindow(null, false, true, url);
                return true;
            }
            checkWhite(view, url);
            try {
                String fromUrl = oriview.getUrl();
                String singledianHost = UrlUtils.getSingledianHost(url);
                // Same permission rules as the Gecko variant, but the source is the view's current
                // URL and sub-frame requests are checked too; statuses other than ask and deny
                // change nothing, since the error URL was already set at the top.
                if (!TextUtils.isEmpty(fromUrl) && !TextUtils.equals(AppAllUseUtil.getInstance().getInputUrl(), singledianHost)) {
                    String currentHost = UrlUtils.getHost(fromUrl);
                    PowerBean.Status outStatus = PowerProviderWrapper.getOutStatus(currentHost);
                    if (outStatus == PowerBean.Status.ask) {
                        String singledianFromHost = UrlUtils.getSingledianHost(fromUrl);
                        if (!TextUtils.equals(singledianHost, singledianFromHost)) {
                            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.POWERRASKURL, url));
                            return true;
                        }
                    } else if (outStatus == PowerBean.Status.deny) {
                        String singledianFromHost = UrlUtils.getSingledianHost(fromUrl);
                        if (!TextUtils.equals(singledianHost, singledianFromHost)) {
                            ToastUtil.showShortToast(mMainActivity, mMainActivity.getString(R.string.power_quit_msg));
                            return true;
                        } else {
                            return false;
                        }

                    }

                }
            } catch (Exception e) {

            }
            if (oriview.getVideoview() != null) {
                oriview.getVideoview().pauseAll();
            }

            try {
                // Checked before the single-UA case; both hand the URL and headers to the current
                // view's addWeb and report the navigation handled.
                if (isOpenNoFresh(oriview, request, url))
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isSingleUa(oriview, request))
                return true;
        } else {
            if (url.contains("googlechrome%3A%2F%2F")) {
                String replace = url.replace("googlechrome%3A%2F%2F", "yjbrowser%3A%2F%2F").
                        replace("pt_browser%3DChrome", "pt_browser%3DYjbrowser");
                ((HomeActivityImpl) mMainActivity).onExternalApplicationUrl(replace);
            } else {
                ((HomeActivityImpl) mMainActivity).onExternalApplicationUrl(url);
            }
            return true;
        }
        // False lets the WebView load the http(s) URL itself.
        return false;
    }

    /**
     * Exact string match against the no-refresh list: a host a.b.c matches only an entry a.b.c,
     * never b.c or a.b.c/path.
     */
    public boolean checkFreshList(String data) {
        ArrayList<String> nofresh = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getNoFreshList();
        for (String item : nofresh) {
            if (TextUtils.equals(item, data))
                return true;
        }
        return false;
    }

    /**
     * Applies only to user-touched GET navigations whose URL does not contain "login". The global
     * back-no-refresh setting takes precedence for WebView instances; otherwise the source host
     * must be in the settings' fhbcz value or in the no-refresh list, and the URL then goes to the
     * current view's addWeb.
     */
    boolean isOpenNoFresh(InnerWebViewImpls oriview, WebResourceRequestBase request, String url) {
        if (oriview.isTrueouchByUser() && !url.contains("login") && TextUtils.equals(request.getMethod(), "GET")) {
            if (com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().isBacknofresh() && oriview instanceof WebView) {

                YjWebViewImpls mCurrentWebView = ((HomeActivityImpl) mMainActivity).getCurrentWebView();
                mCurrentWebView.addWeb(url, request.getRequestHeaders());
                return true;
            }
            try {
                String host = UrlUtils.getHost(oriview.getUrl());
                SettleBean settleBean = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getSettleBean();
                // Parsed as (host not empty AND in fhbcz) OR in the no-refresh list, so an empty
                // host can still match through checkFreshList; a null settings bean throws and is
                // caught, giving false.
                if (!TextUtils.isEmpty(host) && settleBean.getFhbcz().contains(host) || checkFreshList(host)) {
                    YjWebViewImpls mCurrentWebView = ((HomeActivityImpl) mMainActivity).getCurrentWebView();
                    mCurrentWebView.addWeb(url, request.getRequestHeaders());
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    boolean isSingleUa(InnerWebViewImpls oriview, WebResourceRequestBase request) {
        try {
            // Diverts only when the view uses a single UA and the navigation came from a user
            // touch; any exception counts as not diverted.
            if (oriview.isSingleUa() && oriview.isTrueouchByUser()) {
                YjWebViewImpls mCurrentWebView = ((HomeActivityImpl) mMainActivity).getCurrentWebView();
                String url = request.getUrl().toString();
                mCurrentWebView.addWeb(url, request.getRequestHeaders());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Only the current tab's finish is processed; if the key comparison throws, the page is
     * treated as current and processing continues.
     */
    public void onPageFinished(YjWebViewImpls view, String url) {
        YjWebViewImpls mCurrentWebView = ((HomeActivityImpl) mMainActivity).getCurrentWebView();
        try {
            if (!TextUtils.equals(view.getKey(), mCurrentWebView.getKey())) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Recorded before the frozen check, like in onPageStarted, so a frozen view keeps the
        // final URL while skipping history clearing and the activity notification.
        view.setErrorUrl(url);
        if (view.isStatus_indongjie()) {
            return;
        }
        // History is cleared once and the flag reset, so later finishes on the same view keep
        // their history.
        if (view.getShouldClearHis()) {
            view.clearHistory();
            view.setShouldClearHis(false);
        }
        com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().isGobackBong();
        ((HomeActivityImpl) mMainActivity).onPageFinished(url);
    }


    /**
     * Uses stored credentials when the handler allows it and the view returns exactly two entries,
     * both non-null; otherwise asks the user in a two-field dialog, or cancels at once when there
     * is no view to show it for.
     */
    public void onReceivedHttpAuthRequest(InnerWebViewImpls view, HttpAuthHandlerBase handler, String host, String realm) {
        String username = null;
        String password = null;
        HttpAuthHandlerBase mhandler = handler;

        if (handler.useHttpAuthUsernamePassword() && view != null) {

            String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
            // Any other array length, or a null in either slot, falls through to the dialog.
            if (credentials != null && credentials.length == 2) {
                username = credentials[0];
                password = credentials[1];
            }
        }
        if (username != null && password != null) {
            handler.proceed(username, password);
        } else {
            // Asks for user name and password in a dialog with two fields.
            LinearLayout fields = new LinearLayout(mMainActivity);
            fields.setOrientation(LinearLayout.VERTICAL);
            final EditText name = new EditText(mMainActivity);
            name.setHint("UserName");
            final EditText pwd = new EditText(mMainActivity);
            pwd.setHint("Password");
            // Masks the password field; the name field keeps default plain text input.
            pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            fields.addView(name);
            fields.addView(pwd);
            AlertDialog dialog = new AlertDialog.Builder(mMainActivity).setTitle("Login").setView(fields)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            ((HomeActivityImpl) mMainActivity).setNotLoginLuyou(true);
                            mhandler.proceed(name.getText().toString(), pwd.getText().toString());
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            ((HomeActivityImpl) mMainActivity).setNotLoginLuyou(true);
                            mhandler.cancel();
                        }
                    }).create();
            // Without a view the request is cancelled immediately instead of waiting on a dialog
            // that is never shown.
            if (view != null) {
                ((HomeActivityImpl) mMainActivity).setNotLoginLuyou(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                mhandler.cancel();
            }
        }

    }

    /**
     * Returns a replacement response or null to let the engine fetch normally. Block rules come
     * first, so a blocked URL never reaches the local-server, ad-block or replacement steps; an
     * app-jump response is only held and is returned at the end unless a later step returns first.
     */
    public WebResourceResponse shouldInterceptRequest(YjWebViewImpls view, WebResourceRequestBase request) {
        try {
            // When the incognito setting equals 2, two identifying headers are removed from the
            // request's header map before any later step reads it.
            if (BaseApplication.getAppContext().isOpenIncognitog() == 2) {
                request.getRequestHeaders().remove("X-Requested-With");
                request.getRequestHeaders().remove("X-Wap-Profile");
            }
        } catch (Exception e) {
        }
        String url = request.getUrl().toString();
        if (BlockRuleStore.getInstance(mMainActivity).isBlocked(url)) {
            return BlockRuleStore.blockedResponse();
        }
        WebResourceResponse webResourceResponse = null;
        // App-jump link: hand it to the external app and answer the page with an empty resource
        if (url.startsWith("http://thefatherofsalmon.com/?") || url.startsWith("https://thefatherofsalmon.com/?")) {
            final String finalUrl = url;
            ((HomeActivityImpl) mMainActivity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((HomeActivityImpl) mMainActivity).onExternalApplicationUrl(finalUrl);
                }
            });
            webResourceResponse = BlockRuleStore.blockedResponse();

        }


        try {

            // Local extension pages: only URLs whose last name contains ".html" are rewritten, by
            // fetching them through the cache interceptor and injecting the extension bootstrap
            // script into the head; a null fetch lets the engine load the page itself.
            if (url.startsWith("http://127.0.0.1") && !url.contains("yjdata=")) {
                boolean b = UrlUtils.getLastName(url).contains(".html");
                if (b) {
                    WebResourceResponse cachedResponse = WebViewCacheInterceptorInst.getInstance().interceptRequestAll(url);
                    if (null == cachedResponse) {
                        return null;
                    }
                    InputStream is = cachedResponse.getData();
                    // Read with the platform default charset, line by line, so every line ending
                    // becomes "\n".
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        builder.append(line).append("\n");
                    }
                    String htmlContent = builder.toString();
                    Document doc = Jsoup.parse(htmlContent);
                    Element script = new Element("script");
                    String yujiancrxobjJs = BaseApplication.getAppContext().getVellaNexCrxJs();
                    // "zh" stays only if reading the default Locale throws.
                    String language = "zh";
                    try {
                        language = Locale.getDefault().toString();
                    } catch (Exception e) {

                    }
                    // The extension is identified by the port of its local server
                    String tmp = url.substring(url.lastIndexOf(":") + 1);
                    String port = tmp.substring(0, tmp.indexOf("/"));
                    int portNum = Integer.parseInt(port);
                    List<VellaNexCrxBean> crxList = BaseApplication.getAppContext().getCrxList();
                    VellaNexCrxBean inject = null;
                    // The loop does not stop at a match, so when several extensions share a port
                    // the last one in the list is used.
                    for (VellaNexCrxBean item : crxList) {
                        if (item.getPort() == portNum) {
                            inject = item;
                        }
                    }
                    // With no extension on that port nothing is injected or returned, and the
                    // request continues to the later steps.
                    if (inject != null) {
                        yujiancrxobjJs = yujiancrxobjJs.replaceAll("#yujianreplacelocalUrl#", inject.getBaseUrl(""));
                        yujiancrxobjJs = yujiancrxobjJs.replaceAll("#yujianreplacelanguage#", language);
                        yujiancrxobjJs = yujiancrxobjJs.replace("#yujianreplacelocalId#", inject.getID());
                        String messages_json = inject.getLocales_string();
                        // The manifest and messages are escaped so they can sit inside the
                        // double-quoted JS string literals built below.
                        messages_json = ((HomeActivityImpl) mMainActivity).escapeJava(messages_json);
                        String manifest_string = inject.getManifest_string();
                        manifest_string = ((HomeActivityImpl) mMainActivity).escapeJava(manifest_string);
                        StringBuilder yujiancrxobjJsBuilder = new StringBuilder(yujiancrxobjJs);
                        yujiancrxobjJsBuilder.append("\n");
                        yujiancrxobjJsBuilder.append("yujiancrx.runtime.setManifest(\"").append(manifest_string).append("\");").
                                append("yujiancrx.i18n.setMessage(\"").append(messages_json).append("\")");
                        // Page messages without a msg field create a port; those with one are
                        // delivered to the connect handler.
                        yujiancrxobjJsBuilder.append(";window.addEventListener('message', function(e) {var data = e.data;if(!data.msg){onVellaNexKjCrxCreatePort(data.name,data.id,data.iframeUrl)}else{onVellaNexKjCrxOnConnect(data.msg,data.name,data.portid)}},false);");
                        // Creates window.yujiancrxlist on first use and adds this page's extension
                        // object to it.
                        yujiancrxobjJsBuilder.append(";if(window.yujiancrxlist){}else{window.yujiancrxlist = [];};window.yujiancrxlist.push(yujiancrx);");
                        script.appendText(yujiancrxobjJsBuilder.toString());

                        // 将 <script> 元素追加到页面的头部
                        Element head = doc.select("head").get(0);
                        script.appendTo(head);

                        // 获取插入脚本后的 HTML 内容
                        htmlContent = doc.outerHtml();
                        // appendText stores the script as a text node, which outerHtml escapes;
                        // these replacements turn the entities back so the script runs, and they
                        // apply to the whole document.
                        htmlContent = htmlContent.replaceAll("&lt;", "<");
                        htmlContent = htmlContent.replaceAll("&gt;", ">");
                        htmlContent = htmlContent.replaceAll("&amp;", "&");
                        InputStream in = new ByteArrayInputStream(htmlContent.getBytes(StandardCharsets.UTF_8));
                        // Keeps the cached MIME type and encoding, while the body is now UTF-8
                        // bytes.
                        WebResourceResponse injectedResponse = new WebResourceResponse(cachedResponse.getMimeType(), cachedResponse.getEncoding(), in);
                        Map<String, String> map = cachedResponse.getResponseHeaders();
                        // When the cached response has headers, any origin is allowed and
                        // credentials are permitted.
                        if (map != null) {
                            map.remove("Access-Control-Allow-Origin");
                            map.put("Access-Control-Allow-Origin", "*");
                            map.put("Access-Control-Allow-Credentials", "true");
                            injectedResponse.setResponseHeaders(map);
                        }
                        return injectedResponse;
                    }
                }
            } else if (url.contains("yjdata=") && url.startsWith("http://127.0.0.1")) {
                // The real target URL is carried in the yjdata parameter of an extension page's local address
                Uri rqUrl = request.getUrl();
                if (url.contains("yjdata=")) {
                    url = url.substring(url.indexOf("yjdata="));
                    url = url.replace("yjdata=", "");
                    url = URLDecoder.decode(url, "utf-8");
                    rqUrl = Uri.parse(url);
                }
                final Uri finalRqUrl = rqUrl;
                // Wraps the original request with only the URL replaced; getRequestHeaders writes
                // the method into the original header map under "requestmo" before returning it.
                WebResourceResponse cachedResponse = WebViewCacheInterceptorInst.getInstance().interceptRequestAll(new WebResourceRequest() {
                    @Override
                    public Uri getUrl() {
                        return finalRqUrl;
                    }

                    @Override
                    public boolean isForMainFrame() {
                        return request.isForMainFrame();
                    }

                    @Override
                    public boolean isRedirect() {
                        return request.isRedirect();
                    }

                    @Override
                    public boolean hasGesture() {
                        return request.hasGesture();
                    }

                    @Override
                    public String getMethod() {
                        return request.getMethod();
                    }

                    @Override
                    public Map<String, String> getRequestHeaders() {
                        Map<String, String> requestHeaders = request.getRequestHeaders();
                        requestHeaders.put("requestmo", request.getMethod());
                        return requestHeaders;
                    }
                });
                if (null != cachedResponse) {
                    // Workaround for cors: only the extension's local origin may read the response
                    WebResourceResponse corsResponse = new WebResourceResponse(cachedResponse.getMimeType(), cachedResponse.getEncoding(), cachedResponse.getData());
                    Map<String, String> map = cachedResponse.getResponseHeaders();
                    String headers = "yj";
                    for (Map.Entry<String, String> entry : request.getRequestHeaders().entrySet()) {
                        System.out.println("key = " + entry.getKey() + ", value = " + entry.getValue());
                        headers += "," + entry.getKey();
                    }
                    if (request.getRequestHeaders().containsKey("Access-Control-Request-Headers")) {
                        headers += "," + request.getRequestHeaders().get("Access-Control-Request-Headers");
                    }
                    // Both spellings of the origin header are removed first so the response
                    // carries a single value.
                    map.remove("access-control-allow-origin");
                    map.remove("Access-Control-Allow-Origin");
                    map.put("Access-Control-Allow-Origin", "http://" + request.getUrl().getAuthority());
                    map.put("Access-Control-Allow-Credentials", "true");
                    map.remove("Access-Control-Allow-Headers");
                    map.put("Access-Control-Allow-Headers", headers);
                    corsResponse.setResponseHeaders(map);
                    return corsResponse;
                } else {
                    // With no cached or fetched response the engine requests the local URL itself.
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ad blocking covers only sub-frame resources and only when enabled; a whitelisted view
        // skips it, while a null view is still checked against the activity's current URL and
        // host.
        if (!request.isForMainFrame() && com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().isOpenadblock()) {
            if ((view == null || !view.isWhite()) && AdBlocker.getInstance().isAd(((HomeActivityImpl) mMainActivity).getCurrenturl(), ((HomeActivityImpl) mMainActivity).getCurrenthost(), url)) {
                if (view != null)
                    view.addAdNum();
                // A blocked ad URL is still reported to the sniffer, with headers, unless the
                // engine is Gecko.
                if (com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().isOpenvideoSniffer() && !OsUtil.isGecko())
                    ((HomeActivityImpl) mMainActivity).sniffer(request.getUrl().toString(), true, request.getRequestHeaders(), DetectedVideoInfo.OriginType.XIUTAN,null);
                return BlockRuleStore.blockedResponse();
            }
        }
        // Debug-library pseudo URLs are answered with the cache interceptor's copy of the script,
        // or with the blocked empty response when none is available.
        if (url.endsWith("yjlib.eruda.dom")) {
            webResourceResponse = WebViewCacheInterceptorInst.getInstance().interceptRequest("https://api.webbase.example/static/js/liberudadom.js");
            if (webResourceResponse == null)
                webResourceResponse = BlockRuleStore.blockedResponse();
        } else if (url.endsWith("yjlib.eruda")) {

            webResourceResponse = WebViewCacheInterceptorInst.getInstance().interceptRequest("https://api.webbase.example/static/js/liberuda.js");
            if (webResourceResponse == null)
                webResourceResponse = BlockRuleStore.blockedResponse();
        } else {
            try {
                // Text-replacement rules run only when sniffing or the web-player replacement is
                // enabled. Each rule reads four entries: a URL substring, a marker the body must
                // contain, a search text and its replacement, e.g. player.js, initPlayer,
                // autoplay:false, autoplay:true.
                if (com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().isOpenvideoSniffer() || com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().isInsteadwebplayer()) {
                    SettleBean settleBean = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getSettleBean();
                    if (settleBean != null && settleBean.getReplacejs() != null && settleBean.getReplacejs().size() > 0) {
                        List<List<String>> replacejs = settleBean.getReplacejs();

                        for (List<String> item : replacejs) {
                            if (!TextUtils.isEmpty(item.get(0)))
                                if (url.contains(item.get(0))) {
                                    WebResourceResponse jsResponse = WebViewCacheInterceptorInst.getInstance().interceptRequestAll(url);
                                    // A null fetch returns null from the whole method at once,
                                    // dropping any held app-jump response.
                                    if (null == jsResponse) {
                                        return null;
                                    }
                                    try {
                                        InputStream is = jsResponse.getData();
                                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                                        StringBuilder builder = new StringBuilder();
                                        String line;
                                        while ((line = br.readLine()) != null) {
                                            builder.append(line).append("\n");
                                        }
                                        String jsContent = builder.toString();
                                        // Without the marker the rule is skipped and the next
                                        // matching rule fetches the resource again.
                                        if (jsContent.contains(item.get(1))) {
                                            // String.replace substitutes every literal occurrence
                                            // of the search text, not only the first.
                                            jsContent = jsContent.replace(item.get(2), item.get(3));
                                            InputStream in = new ByteArrayInputStream(jsContent.getBytes(StandardCharsets.UTF_8));
                                            WebResourceResponse replacedResponse = new WebResourceResponse(jsResponse.getMimeType(), jsResponse.getEncoding(), in);
                                            Map<String, String> map = jsResponse.getResponseHeaders();
                                            if (map != null) {
                                                map.remove("Access-Control-Allow-Origin");
                                                map.put("Access-Control-Allow-Origin", "*");
                                                map.put("Access-Control-Allow-Credentials", "true");
                                                replacedResponse.setResponseHeaders(map);
                                            }
                                            return replacedResponse;

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
        // Falls back to the app-jump response held earlier, or null to let the engine fetch
        // normally.
        if (webResourceResponse != null) {
            return webResourceResponse;
        } else {
            return null;
        }

    }

    /**
     * The progress bar is updated only when the view is neither going back nor frozen. Past 60
     * percent the history is cleared while the flag is set, and the flag is left for
     * onPageFinished to reset, so 61 clears and 60 does not.
     */
    public void onProgressChanged(YjWebViewImpls yjWebView, int newProgress) {
        if (yjWebView != null) {
            if (!yjWebView.ingoback() && !yjWebView.isStatus_indongjie())
                ((HomeActivityImpl) mMainActivity).updateProgress(newProgress);
            if (newProgress > 60) {
                if (yjWebView.getShouldClearHis())
                    yjWebView.clearHistory();
            }
        }
    }

    public void onScaleChanged(String url, float oldScale, float newScale) {
    }

    public void onReceivedError(YjWebViewImpls yjWebView, int errorCode, String description, String url) {
    }


    public void onReceivedHttpError(YjWebViewImpls yjWebView, int statusCode, String reasonPhrase) {
    }

    /**
     * Hands a request and its headers to the sniffer on a background-priority pool thread, only
     * when sniffing or the web-player replacement is enabled; failures are only printed.
     */
    public void sniff(WebResourceRequest request, WebResourceSimpleAdapter webResourceSimpleAdapter) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().isOpenvideoSniffer() || com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().isInsteadwebplayer())
                        ((HomeActivityImpl) mMainActivity).sniffer(request.getUrl().toString(), false, request.getRequestHeaders(), DetectedVideoInfo.OriginType.XIUTAN, webResourceSimpleAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ThreadType.NORMAL_THREAD, ThreadPriority.BACKGROUND);

    }


    /**
     * Reloads the same view after its render process is gone; an exception from the reload is
     * printed and nothing else is attempted.
     */
    public void onRenderProcessGone(YjWebViewImpls webView) {
        try {
            webView.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lower-cases the extension with Locale.ROOT before the MimeTypeMap lookup, so "MP3" maps to
     * audio/mpeg and counts as media, "html" gives text/html and does not, and a null or unknown
     * extension gives false.
     */
    private static boolean isMediaExtension(String extension) {
        String mime = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"));
    }
}
