/*
 * Shows a reader view in a bottom sheet, with one helper per activity, and links it to the host's
 * current tab and reading list. open reads the visible page's text into the host's reading list,
 * whose last entry is the page being read, then calls refresh. refresh builds the layout and
 * dialog on first use, shows them and applies the saved background colour. It also creates the
 * popup web view once and loads the server's reading page with the token, night flag and language.
 * That page talks back through ReadModeJsInterface, registered as yujianobj, to fetch the last
 * entry as JSON, save colour and zoom, start reading aloud, request the next page or close the
 * sheet.
 */
package com.norvanex.modulefunc.utils;

import webview.BrowserWebView;
import webview.BrowserViewClient;
import com.norvanex.modulewebbase.impls.WebResourceRequestBase;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.example.moduledatabase.utils.UserUtil;
import com.norvanex.modulebase.utils.OsUtil;
import org.greenrobot.eventbus.EventBus;
import com.example.moduledatabase.sp.UserPreference;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;

import com.norvanex.modulebase.beans.ReadBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulefunc.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.utils.AnimatorHelper;
import config.ServerUrls;
import popup.ActionPopupHost;
import web.callbacks.BrowserHost;

import org.json.JSONArray;
import org.json.JSONObject;

import com.eltetec.txtreaderlib.utils.ReadaAloudUtil;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

public class ReadModeHelper {
    private final Activity activity;
    private View layoutView;
    private per.goweii.anylayer.dialog.DialogLayer dialog;
    /**
     * Created once by initWebView and kept across dismissals; inflateView or onPopupCreated
     * attaches it to ll_web, whichever finds both it and the layout.
     */
    private ActionPopupHost webView;
    private View bgView;
    private int mode = 1;
    /**
     * URL of the tab on screen at the last refresh.
     */
    private String currentUrl;

    private boolean shown = false;

    boolean ready = false;
    /**
     * Script run each time the reading page finishes loading; refresh empties it before every
     * load.
     */
    String pendingJs;

    public ReadModeHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * language is always set. from is set only when the activity is a BrowserHost with a current
     * tab; a failed cast or a null tab lands in the catch and leaves it out.
     */
    private HashMap<String, String> buildExtras() {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("language", OsUtil.getLanguage());
        try {
            BrowserHost host = (BrowserHost) activity;
            extras.put("from", host.getCurrentTab().getUrl());
        } catch (Exception ignored) {
        }
        return extras;
    }

    /**
     * Holds the helper for the latest activity given to getInstance.
     */
    private static ReadModeHelper instance = null;

    /**
     * One helper per activity: a new activity (a recreated screen) gets a new one.
     */
    public static synchronized ReadModeHelper getInstance(Activity activity) {
        // Identity check: the same activity gets the same helper, and with it the same web view.
        if (instance == null || instance.activity != activity) {
            instance = new ReadModeHelper(activity);
        }
        return instance;
    }

    private void inflateView() {
        // Inflated without a parent; the dialog adds it as content.
        layoutView = LayoutInflater.from(activity).inflate(R.layout.read_window_layout, null);
        LinearLayout layoutWeb = layoutView.findViewById(R.id.ll_web);
        bgView = layoutView.findViewById(R.id.ll_bg);
        // On the first refresh the web view does not exist yet, so onPopupCreated attaches it
        // later. The -1 sizes mean match parent for both width and height.
        if (webView != null) {
            if (webView.getView().getParent() == null)
                layoutWeb.addView(webView.getView(), -1, -1);
        }
    }


    public void dismiss() {
        if (this.dialog != null && dialog.isShown()) {
            this.dialog.dismiss();
        }
    }

    /**
     * The saved colour wins; otherwise the default is dark grey at night or white by day, given as
     * CSS rgb strings that parseColor reads.
     */
    public String getBgColor() {
        return UserPreference.read(UserPreference.KEY_BG_COLOR, BaseApplication.getAppContext().isNightMode() ?
                "rgb(26, 26, 26)" : "rgb(255, 255, 255)");
    }

    /**
     * The token is appended straight after the reading index URL and stays empty if fetching it
     * fails. Example: token abc, day mode and language en give the index URL followed by
     * abc&night=false&language=en. If building that string throws, the URL carries only the night
     * flag.
     */
    public String buildUrl() {
        String accountToken = "";
        try {
            accountToken = UserUtil.getToken();
        } catch (Exception ignored) {
        }
        try {
            return ServerUrls.getReadIndexUrl() + accountToken + "&night=" + BaseApplication.getAppContext().isNightMode()
                    + "&language=" + OsUtil.getLanguage();
        } catch (Exception ignored) {
            return ServerUrls.getReadIndexUrl() + "&night=" + BaseApplication.getAppContext().isNightMode();
        }
    }

    /**
     * Inflates first because buildDialog passes layoutView to the dialog; refresh shows the
     * dialog, not this method.
     */
    public void show() {
        inflateView();
        buildDialog();
        shown = true;
    }

    /**
     * Creates the popup host only once. Its setup runs in onPopupCreated, which loads the reading
     * page, exposes ReadModeJsInterface as yujianobj and installs the view client.
     */
    public void initWebView() {
        if (webView == null) {
            webView = new ActionPopupHost(activity, null, new ActionPopupHost.ActionPopupListener() {
                @Override
                public void onPopupCreated(ActionPopupHost weview) {
                    weview.loadUrl(buildUrl(), buildExtras());
                    weview.addJavascriptInterface(new ReadModeJsInterface(), "yujianobj");
                    weview.setViewClient(new BrowserViewClient() {
                        @Override
                        public void onPageFinished(BrowserWebView view, String url) {
                            super.onPageFinished(view, url);
                            // An empty pendingJs skips the call, and the script's result is
                            // ignored.
                            if (!TextUtils.isEmpty(pendingJs)) {
                                view.evaluateJavascript(pendingJs, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            }
                        }


                        @Override
                        public boolean shouldOverrideUrlLoading(BrowserWebView view, WebResourceRequestBase request, boolean isMainFrame) {
                            return super.shouldOverrideUrlLoading(view, request, isMainFrame);
                        }
                    });
                    // The view is attached here only when the layout exists, the layout has ll_bg,
                    // and the view has no parent; the inner if is the body of the one before it.
                    if (layoutView != null) {
                        LinearLayout layoutWeb = layoutView.findViewById(R.id.ll_web);
                        bgView = layoutView.findViewById(R.id.ll_bg);
                        if (bgView!=null)
                        if (weview.getView().getParent() == null)
                            layoutWeb.addView(weview.getView(), -1, -1);
                    }
                }
            }, true);
        }
    }

    /**
     * Reader mode on the page on screen: its text is read from the page into the host's reading
     * list, then the reading view opens on it.
     */
    public void open() {
        // The cast throws ClassCastException when the activity is not a BrowserHost; without a tab
        // or a child view, nothing happens.
        BrowserHost host = (BrowserHost) activity;
        YjWebViewImpls tab = host.getCurrentTab();
        if (tab == null || tab.getCurrentChild() == null) return;
        // URL and title are taken before the script runs, so the bean describes the page whose
        // text is read.
        String url = tab.getUrl();
        String title = tab.getTitle();
        // The script yields the body's text, or an empty string when the page has no body.
        tab.getCurrentChild().evaluateJavascript("document.body?document.body.innerText:''", value -> {
            String content = "";
            // Example: the value "Hi\nthere" is wrapped as ["Hi\nthere"], and element 0 comes out
            // as Hi, a newline, then there. A value that fails to parse leaves content empty.
            try {
                // The page hands strings back as JSON literals
                content = new JSONArray("[" + value + "]").optString(0, "");
            } catch (Exception ignored) {
            }
            ReadBean bean = new ReadBean();
            bean.setUrl(url);
            bean.setTitle(title);
            bean.setContent(content);
            ArrayList<ReadBean> readBeans = host.getReadList();
            // The list is cleared so the new page is its only entry; the reading page, readAloud
            // and fetchCacheDataWithJson all use the last entry.
            readBeans.clear();
            readBeans.add(bean);
            refresh();
        });
    }

    /** Reads the text of the reading view aloud, sentence by sentence. */
    public void readAloud() {
        // Only the last entry is read aloud; an empty list reads nothing.
        ArrayList<ReadBean> readBeans = ((BrowserHost) activity).getReadList();
        if (readBeans.isEmpty()) return;
        ArrayList<String> texts = new ArrayList<>();
        texts.add(readBeans.get(readBeans.size() - 1).getContent());
        // The text goes to the reader as a one-element JSON array built by Gson, such as ["First
        // sentence. Second."].
        ReadaAloudUtil.getInstance(activity).startRead(AppAllUseUtil.getInstance().getGson().toJson(texts), null);
    }

    // The reading page's colours are CSS ("rgb(26, 26, 26)"); "#rrggbb" works too
    static int parseColor(String css) {
        // Example: rgb(26, 26, 26) keeps only digits and commas to give 26,26,26, which splits
        // into three parts for Color.rgb; an rgba string keeps only its first three numbers.
        // Anything not starting with rgb, such as #f8f9fa, goes to Color.parseColor. Malformed
        // input throws a RuntimeException.
        if (!css.startsWith("rgb")) return Color.parseColor(css);
        String[] c = css.replaceAll("[^0-9,]", "").split(",");
        return Color.rgb(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]));
    }

    public boolean isShowing() {
        return this.dialog != null && this.dialog.isShown();
    }

    /**
     * The page's script calls these methods off the UI thread, so anything that touches views is
     * posted through runOnUiThread.
     */
    public class ReadModeJsInterface {
        @JavascriptInterface
        public void exitReadMode(String _id, String bg, String zoom, String currentPage) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }

        @JavascriptInterface
        public void updateReadModeBg(String bg) {
            // Empty values are ignored.
            if (TextUtils.isEmpty(bg))
                return;
            final int color;
            // The colour is parsed before saving, so a value that parseColor rejects is neither
            // stored nor applied.
            try {
                color = parseColor(bg);
            } catch (RuntimeException e) {
                return;
            }
            UserPreference.save(UserPreference.KEY_BG_COLOR, bg);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutView.setBackgroundColor(color);
                }
            });
        }

        @JavascriptInterface
        public void readAloud() {
            activity.runOnUiThread(ReadModeHelper.this::readAloud);
        }

        @JavascriptInterface
        public void updateReadModeZoom(int zoom) {
            // Only stored here; getReadModeZoom returns it, or 100 when none is saved.
            UserPreference.save(UserPreference.KEY_ZOOM, zoom);
        }

        @JavascriptInterface
        public String getReadModeBgColor() {
            return getBgColor();
        }

        @JavascriptInterface
        public int getReadModeZoom() {
            return UserPreference.read(UserPreference.KEY_ZOOM, 100);
        }

        @JavascriptInterface
        public void reload() {
            // Posts an event to the app's event bus, then reloads the reading page on the UI
            // thread.
            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "57"));
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.reload();
                    }
                }
            });
        }

        @JavascriptInterface
        public void setProgressUrl(String nextPageUrl) {
            ArrayList<ReadBean> readBeans = ((BrowserHost) activity).getReadList();
            // The loop walks a copy, so the bean added below does not change its bounds.
            ArrayList<ReadBean> finalList = new ArrayList<>(readBeans);
            for (int i = finalList.size() - 1; i >= 0; i--) {
                if (!TextUtils.equals(nextPageUrl, finalList.get(i).getUrl())) {
                    continue;
                }
                // Only the last entry can pass, so at most one bean is added per call. Example:
                // for the list [A with next page B], a call with A appends B and the current tab
                // loads B; any other URL, or an entry with no next page, changes nothing.
                if (i != finalList.size() - 1) {
                    continue;
                }
                if (TextUtils.isEmpty(finalList.get(i).getNextPageUrl())) {
                    continue;
                }
                ReadBean bean = new ReadBean();
                bean.setUrl(finalList.get(i).getNextPageUrl());
                readBeans.add(bean);
                // The next page is loaded on the UI thread; the new bean holds only its URL.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BrowserHost) activity).getCurrentTab().loadUrl(bean.getUrl());
                    }
                });
            }
        }

        @JavascriptInterface
        public String fetchCacheDataWithJson() {
            // Sends the last entry, serialized by Gson. On an empty list the index is -1, get
            // throws, and the catch returns an empty string.
            try {
                ArrayList<ReadBean> readBeans = ((BrowserHost) activity).getReadList();
                ReadBean bean = readBeans.get(readBeans.size() - 1);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", bean.getId());
                jsonObject.put("title", bean.getTitle());
                jsonObject.put("content", bean.getContent());
                jsonObject.put("nextPageUrl", bean.getNextPageUrl());
                String result = jsonObject.toString();
                result = AppAllUseUtil.getInstance().getGson().toJson(bean);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Calls a function of the reading page; initWebView must have run first, since webView is null
     * until then.
     */
    public void notifyGotData() {
        webView.evaluateJavascript("javascript:native_call_notify_got_data()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }


    /**
     * Bottom sheet with slide animations and a dimmed backdrop that closes on an outside tap or
     * Back; unlike the AI window, it may cover the status bar.
     */
    public void buildDialog() {
        dialog = AnyLayer.dialog(activity).contentView(layoutView)
                .avoidStatusBar(false)
                .backgroundColorInt(Color.parseColor("#370C0C0C"))
                .compatSoftInput(true)
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true).contentAnimator(new per.goweii.anylayer.Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View target) {
                        Animator animator = AnimatorHelper.createBottomInAnim(target);
                        return animator;
                    }

                    @Override
                    public Animator createOutAnimator(View target) {
                        Animator animator = AnimatorHelper.createBottomOutAnim(target);
                        return animator;
                    }
                });
        // On dismiss, layoutView leaves its parent so the next dialog can attach it, and a fresh
        // dialog replaces the closed one; the web view stays inside layoutView.
        dialog.onDismissListener(new per.goweii.anylayer.Layer.OnDismissListener() {
            @Override
            public void onDismissing(per.goweii.anylayer.Layer layer) {
                if (layoutView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) layoutView.getParent();
                    parent.removeView(layoutView);
                }
                // Rebuild the layer so it can be shown again
                buildDialog();
            }

            @Override
            public void onDismissed(per.goweii.anylayer.Layer layer) {

            }
        });
    }

    /**
     * The first call inflates and builds through show; every call then shows the sheet, sets the
     * background and reloads the reading page.
     */
    public synchronized void refresh() {
        if (dialog == null) {
            show();
        }
        dialog.show();
        // The saved CSS colour is converted to an int for the layout's background.
        int color = parseColor(getBgColor());
        layoutView.setBackgroundColor(color);
        // On the first call this runs after show, so layoutView exists and onPopupCreated can
        // attach the new web view.
        initWebView();
        if (webView != null) {
            // pendingJs is cleared so no earlier script runs after this load. A missing
            // BrowserHost or tab ends in the catch and leaves the previous page in the sheet.
            try {
                BrowserHost host = (BrowserHost) activity;
                currentUrl = host.getCurrentTab().getUrl();
                pendingJs = "";
                webView.loadUrl(buildUrl(), buildExtras());
            } catch (Exception ignored) {
            }
        }
    }
}
