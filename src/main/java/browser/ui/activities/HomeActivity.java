package browser.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.kongzue.dialog.v3.ShareDialog;
import com.norvanex.modulebase.beans.DomBean;
import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulebase.beans.PlugMenuBean;
import com.norvanex.modulebase.beans.ReadBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.UpdateInputEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.events.ResSniffEvent;
import com.norvanex.modulebase.sniffer.models.DetectedVideoInfo;
import com.norvanex.modulebase.sniffer.models.VideoInfo;
import com.norvanex.modulebase.sniffer.models.WebResourceSimpleAdapter;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulefunc.sniff.SniffResultWindow;
import com.norvanex.modulefunc.utils.VideoSniffer;
import com.example.modulewebExposed.utils.JavaBridge;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulewebgecko.delegate.WebExtensionManager;

import org.mozilla.geckoview.GeckoRuntime;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.views.GestureLayout;
import com.norvanex.modulebase.views.progress.AnimatedProgressBar;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.BaseBottom;
import com.norvanex.modulecolorful.MainCtrolView.TopView.impl.PadTabCtroller;
import com.norvanex.modulemain.R;
import com.norvanex.modulefunc.utils.AiWindowHelper;
import com.norvanex.modulefunc.utils.ReadModeHelper;
import com.norvanex.modulerainai.AiHelpView;

import browser.translate.WebTranslateController;
import com.norvanex.modulesearch.utils.RealurlUtils;
import com.norvanex.modulewebbase.DownloadBaseListener;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.custom.CustInnerWebViewImpl;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.impls.FileUploadImpl;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.VideoCtrollerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;
import com.norvanex.modulewebbase.utils.UIController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;

import autofill.LoginFormHook;
import browser.utils.LoginScreenUtil;
import browser.utils.YuYinUtil;
import custom.VideoInputHandler;
import custom.YjWebView;
import web.callbacks.BrowserHost;

/**
 * The browser's main screen (launcher; also started by the name "cn.vellanex.MainActivity"): the
 * address bar, the load progress, the tab frame and the tab list, and the host side of the web
 * layer (HomeActivityImpl, BrowserHost). Menu ids go to dispatchMenuAction in the base.
 */
public class HomeActivity extends MuctiFuncBaseActivity implements HomeActivityImpl, BrowserHost, UIController, FileUploadImpl {

    public static final String HOME_URL = "file:///android_asset/pages/homepage.html";

    /** URLs opened since the last reset (LoadUrlTask clears it). */
    public static final ArrayList<String> recentUrls = new ArrayList<>();

    // The page on screen.
    public String currentUrl;
    public String currentHost;
    /** The last page LoadUrlTask handled; it skips its reset for a repeat of it. */
    public String lastUrl;
    public String pageUrl;
    public DomBean domBean;
    public int adCount;

    // Per-page state, cleared on every new URL.
    public final List<String> pendingList = new ArrayList<>();
    public String pendingTitle;
    public Object pendingRequest;
    public final List<String> cachedUrls = new ArrayList<>();
    public final List<String> historyList = new ArrayList<>();
    public final List<String> plugMenuItems = new ArrayList<>();
    public final List<PlugMenuBean> plugMenus = new ArrayList<>();
    public final Map<String, JSFromNetBean> pluginJsMap = new HashMap<>();

    // Timers of page loading and video sniffing.
    public Timer loadingTimer;
    public Timer sniffTimer;
    public int sniffTickCount;
    public String currentCoreKey;

    public AnimatedProgressBar progressBar;
    public Runnable activeToolbarTask;
    public View aiHelpView;
    public int aiRequestId;
    public ActionMode mActionMode;
    public View mframeLayout;
    /** The home page of the chosen theme, in homeView. */
    public browser.fragment.home.base.BaseHome homeFragment;

    /** Messages: 7 = the bar's first button (obj: initVideoButtom's flag, 0 on a new page, 1 once loaded), 55 = a web page was shown (obj url), 69 = run a script in the page (obj). */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 7) {
                if (msg.obj instanceof Integer) initVideoButtom((Integer) msg.obj);
            } else if (msg.what == 69 && msg.obj instanceof String) {
                if (webView != null) webView.loadJs((String) msg.obj);
            } else if (msg.what == 55 && msg.obj instanceof String) {
                String url = (String) msg.obj;
                if (TextUtils.equals(url, currentUrl) && !recentUrls.contains(url)) {
                    recentUrls.add(url);
                }
                // a shown page goes into the history, except in incognito
                if (TextUtils.equals(url, currentUrl) && BaseApplication.getAppContext().isOpenIncognitog() == 0) {
                    com.example.moduledatabase.sql.BookmarksProviderWrapper.addHistory(pageTitle, url);
                }
            }
        }
    };

    protected EditText omnibox;
    protected GestureLayout browserFrame;
    protected HomeTabsManager tabs;
    /** The top bar's tab strip, kept in step with the tabs. */
    private PadTabCtroller tabStrip;
    private YjWebViewImpls previousTab;
    private boolean paused;
    private WebChromeBaseClient chromeClient;
    private WebBaseClient webClient;
    private WebExtensionManager extensionManager;
    private ValueCallback<Uri[]> uploadMessage;
    private final NavigationState navigationState = new NavigationState();

    /** Back/forward bookkeeping of the address bar; LoadUrlTask resets it on a new URL. */
    public static class NavigationState {
        public boolean fromBack;
        public boolean fromForward;

        public void reset() {
            fromBack = false;
            fromForward = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the day/night mode saved by the switch (menu id 7): the bars and the home page read it when built
        BaseApplication.getAppContext().setNightMode(com.example.moduledatabase.sp.UserPreferenceDefault.getNight() == 1);
        setContentView(R.layout.activity_home);
        rootView = findViewById(R.id.ll_head);
        topBar = findViewById(R.id.ll_top);
        progressBar = findViewById(R.id.progress_horizontal);
        omnibox = findViewById(R.id.et_url);
        omnibox.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                loadUrl(v.getText().toString());
                v.clearFocus();
                return true;
            }
            return false;
        });
        // The bar shows the page title; editing starts from the page's URL.
        omnibox.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !TextUtils.equals(currentUrl, HOME_URL)) {
                omnibox.setText(currentUrl);
                omnibox.selectAll();
            }
        });
        FrameLayout place = findViewById(R.id.frame_layout_content_place);
        browserFrame = new GestureLayout(this);
        place.addView(browserFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mframeLayout = browserFrame;
        // The home page of the theme setting, over the tab frame while the tab is at home.
        homeView = new FrameLayout(this);
        homeView.setId(R.id.fl_home);
        place.addView(homeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showHomeTheme();

        // Publishes the chosen search engine, so typed words become its search URL.
        EnigineMsgUtil.getInstance(this).icon(null);
        chromeClient = new WebChromeBaseClient(this);
        webClient = new WebBaseClient(this);
        tabs = new HomeTabsManager(browserFrame, this::createTab);
        tabManager = tabs;
        tabs.setTabNumberChangedListener(n -> {
            if (menuBar != null) menuBar.setNewTabButtonNumber(n, BaseApplication.getAppContext().isNightMode() ? 1 : 0);
        });
        // The bottom bar (saved buttons, tab count) under the tab frame.
        menuBar = new com.norvanex.modulecolorful.MainCtrolView.BottomView.CustomBottom(this);
        rootView.addView(menuBar.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(50)));
        // The first tab opens what the intent asks for, else the home page.
        tabs.initializeTabs(this, startUrl(getIntent()), null);
        onTabSelected(tabs.getCurrentTab());
        // The top bar (tab strip, page URL, back/forward/refresh/home) puts itself first in rootView.
        pageToolbar = new com.norvanex.modulecolorful.MainCtrolView.TopView.TopViewOrignal(this);
        pageToolbar.initTabView();
        tabStrip = (PadTabCtroller) pageToolbar;
        EventBus.getDefault().register(this);
        // a saved interconnect session starts its sync and token loops again
        restoreHulianService();
        // the user scripts switched on, for the pages their patterns cover
        com.norvanex.moduleuser.ui.view.UserScriptManager.refresh();
        // First run: the guide, until it has been finished once (GuideActivity clears SHOWGUIDE).
        if (com.example.moduledatabase.sp.UserPreferenceDefault.read("SHOWGUIDE", true)) {
            startActivity(new Intent(this, GuideActivity.class));
        }
    }

    private YjWebViewImpls createTab(Activity activity) {
        // Pages open on the core saved as the default (the guide); none saved is Android's WebView, as the guide shows.
        int core = com.example.moduledatabase.sp.UserPreferenceDefault.getCore();
        return new YjWebView(activity, chromeClient, webClient, downloadListener, new JavaBridge(this),
                core == WebViewType.UCWEBVIEW.getState() ? WebViewType.SYSWEBVIEW.getState() : core);
    }

    private final DownloadBaseListener downloadListener = (view, url, userAgent, contentDisposition, mimetype, contentLength) ->
            startDownload(url, userAgent, contentDisposition, mimetype, contentLength, currentUrl, null);

    /** The URL an intent asks for (VIEW data or the "url" extra), else the home page. */
    private String startUrl(Intent intent) {
        if (intent != null) {
            if (intent.getData() != null) return intent.getData().toString();
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) return url;
        }
        return HOME_URL;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getData() != null || intent.hasExtra("url")) {
            openNewTab(null, startUrl(intent));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (loadingTimer != null) loadingTimer.cancel();
        if (sniffTimer != null) sniffTimer.cancel();
        videoSniffer.stopSniffer();
        // the extension popup belongs to this screen
        com.norvanex.geckomainbase.PlugWindowUtil.getInstance(this).destory();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (webView instanceof YjWebView) ((YjWebView) webView).onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (webView instanceof YjWebView) ((YjWebView) webView).onResume();
        firstResume = false;
    }

    @Override
    public void onBackPressed() {
        // a page video in full screen goes back into the page first
        if (isVideoState()) {
            onHideCustomView();
            return;
        }
        if (webView instanceof YjWebView && ((YjWebView) webView).canGoBack()) {
            navigationState.fromBack = true;
            ((YjWebView) webView).goBack(((YjWebView) webView).getCurrentView());
            return;
        }
        if (tabs.size() > 1) {
            closeTab(tabs.indexOfCurrentTab());
            return;
        }
        super.onBackPressed();
    }

    // ---- Page navigation ----

    /**
     * Opens what was typed in the current tab: a URL as it is, other words through the search
     * engine. An empty entry does nothing.
     */
    public void loadUrl(String input) {
        if (input == null || TextUtils.isEmpty(input.trim())) return;
        String url = input.trim();
        if (!UrlUtils.isUrl(url)) url = RealurlUtils.realurl(url);
        if (TextUtils.isEmpty(url)) return;
        if (webView == null) {
            openNewTab(null, url);
            return;
        }
        setCurrentUrl(url);
        // The home page is a view of the tab (HomeView); an empty tab gets its first page added.
        if (TextUtils.equals(url, HOME_URL) || webView.getCurrentChild() == null) {
            webView.addWeb(url, null);
        } else {
            webView.loadUrl(url);
        }
    }

    /** Opens url in the current tab (UrlUpdateTask's deferred open); the title is shown until the page has its own. */
    public void openUrl(String title, String url) {
        loadUrl(url);
        if (!TextUtils.isEmpty(title)) pendingTitle = title;
    }

    /** The base's hook: newTab true opens a tab for it. Returns the URL opened. */
    @Override
    public String openUrl(String url, boolean newTab) {
        if (newTab) {
            openNewTab(null, url);
        } else {
            loadUrl(url);
        }
        return url;
    }

    /** The user chose to stay in the browser instead of an app: load the typed text here. */
    public void continueInBrowser(String text) {
        loadUrl(text);
    }

    /** Shows text in the address bar unless the user is editing it (page tasks call this from pool threads). */
    public void setOmniboxText(String text) {
        runOnUiThread(() -> {
            if (omnibox != null && !omnibox.hasFocus()) omnibox.setText(text);
        });
    }

    public String getOmniboxText() {
        return omnibox == null ? "" : omnibox.getText().toString();
    }

    public NavigationState getNavigationState() {
        return navigationState;
    }

    private void setCurrentUrl(String url) {
        homeView.setVisibility(TextUtils.equals(url, HOME_URL) ? View.VISIBLE : View.GONE);
        currentUrl = url;
        pageUrl = url;
        currentHost = UrlUtils.getHost(url);
        if (!TextUtils.equals(url, HOME_URL)) setOmniboxText(url);
    }

    public void goForward() {
        if (webView instanceof YjWebView) {
            navigationState.fromForward = true;
            ((YjWebView) webView).goForward();
        }
    }

    @Override
    public void goback() {
        onBackPressed();
    }

    @Override
    public void navigateToHome() {
        loadUrl(HOME_URL);
        setOmniboxText("");
    }

    @Override
    public void navigateNext() {
        goForward();
    }

    @Override
    public void onRefreshPage() {
        if (webView != null) webView.reload();
    }

    @Override
    public void fresh() {
        onRefreshPage();
    }

    @Override
    public void reloadPage() {
        onRefreshPage();
    }

    // ---- Tabs ----

    @Override
    public void openNewTab() {
        openNewTab(null, HOME_URL);
    }

    /** Opens url (the home page when empty) in a new foreground tab. */
    public void openNewTab(String title, String url) {
        newTab(TextUtils.isEmpty(url) ? HOME_URL : url, true);
    }

    /** Adds a tab on url and its entry in the top bar's tab strip; focus brings it on screen. */
    private void newTab(String url, boolean focus) {
        YjWebViewImpls tab = tabs.newTab(this, url, 0, null, focus);
        if (tabStrip != null) tabStrip.onTabViewAdd(tabs.indexOfTab(tab) - 1);
        if (focus) onTabSelected(tab);
        else if (tabStrip != null) tabStrip.onTabViewSelected(tabs.indexOfCurrentTab());
    }

    /** A new window is a new foreground tab; focus false opens it behind the current one. */
    @Override
    public void openNewWindow(boolean focus) {
        newTab(HOME_URL, focus);
    }

    @Override
    public void switchTab(int index) {
        if (index == 100) index = tabs.indexOfCurrentTab();
        YjWebViewImpls tab = tabs.switchToTab(index);
        if (tab != null) onTabSelected(tab);
    }

    /** Goes to the tab that was current before this one. */
    public void switchToPreviousTab() {
        YjWebViewImpls previous = previousTab;
        int index = previous == null ? -1 : tabs.indexOfTab(previous);
        if (index >= 0) switchTab(index);
    }

    /** Closes the tab at index; closing the last one leaves a fresh home tab. */
    public void closeTab(int index) {
        if (tabs.deleteTab(index) && tabStrip != null) tabStrip.onTabViewRemove(index);
        if (tabs.size() == 0) {
            openNewTab();
        } else {
            onTabSelected(tabs.getCurrentTab());
        }
    }

    private void onTabSelected(YjWebViewImpls tab) {
        if (webView != tab) previousTab = webView;
        webView = tab;
        if (tab == null) return;
        if (tabStrip != null) tabStrip.onTabViewSelected(tabs.indexOfTab(tab));
        String url = tab.getUrl();
        setCurrentUrl(TextUtils.isEmpty(url) ? HOME_URL : url);
        if (TextUtils.isEmpty(url) || TextUtils.equals(url, HOME_URL)) setOmniboxText("");
        // the bars show the tab's page, as after its load
        setPageTitle(tab.getTitle());
    }

    @Override
    public TabsManagerImpls getTabManager() {
        return tabs;
    }

    @Override
    public TabsManagerImpls getTabsManager() {
        return tabs;
    }

    @Override
    public YjWebViewImpls getCurrentTab() {
        return webView;
    }

    @Override
    public YjWebViewImpls getCurrentWebView() {
        return webView;
    }

    @Override
    public String getTabId() {
        return webView == null ? null : webView.getKey();
    }

    @Override
    public void clearTabData() {
        while (tabs.size() > 1) closeTab(0);
        closeTab(0);
    }

    // ---- UIController (the multi-tab panel) ----

    @Override
    public TabsManagerImpls getTabModel() {
        return tabs;
    }

    @Override
    public void doClear() {
        clearTabData();
    }

    @Override
    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public void onLoadUrl(String url) {
        onPageStarted(url);
    }

    @Override
    public void onPageResumed(String url) {
        onUrlChanged(url);
    }

    /** A tab has put up its home view: when it is the tab on screen, the address bar is emptied. */
    @Override
    public void showHomePage(String url) {
        if (webView != null && !webView.checkIsHomePage()) return;
        setCurrentUrl(HOME_URL);
        setOmniboxText("");
        if (progressBar != null) progressBar.setProgress(100);
        setPageTitle(webView == null ? null : webView.getTitle());
    }

    /** The tab frame comes back in front of any panel over it. */
    @Override
    public void moveToFront(int offset) {
        browserFrame.bringToFront();
        browserFrame.setTranslationY(offset);
    }

    // ---- Menu hooks of the base ----

    @Override
    public void onTitleChanged(String title) {
        if (!TextUtils.isEmpty(title)) pendingTitle = null;
        setPageTitle(title);
    }

    @Override
    public void onUrlChanged(String url) {
        if (!TextUtils.isEmpty(url)) setCurrentUrl(url);
    }

    /** Menu id 15: back, as the back key. */
    @Override
    public void hookPrimary() {
        goback();
    }

    /** Menu id 26: the side menu. */
    @Override
    public void onShowMore() {
        browser.utils.ResideUtil.get(this).show();
    }

    /** Menu id 7: day/night switch; both bars and the page on screen follow. */
    @Override
    public void onExtraAction() {
        boolean night = !BaseApplication.getAppContext().isNightMode();
        BaseApplication.getAppContext().setNightMode(night);
        com.example.moduledatabase.sp.UserPreferenceDefault.setNight(night ? 1 : 0);
        if (pageToolbar != null) pageToolbar.setBgColorWithIncoginito();
        if (menuBar != null) {
            if (night) menuBar.iconChangetoLight();
            else menuBar.iconChangetoBlack();
        }
        homeFragment.changeToNight(night);
        if (webView != null && webView.checkIsWeb()) webView.setDayOrNight(!night);
    }

    /** Puts up the home page of the theme setting (again when the theme is changed). */
    private void showHomeTheme() {
        homeFragment = browser.fragment.home.base.BaseHome.forTheme(com.example.moduledatabase.sp.UserPreferenceDefault.getHomeTheme());
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_home, homeFragment).commitNowAllowingStateLoss();
    }

    @Override
    public void onOpenSettings() {
        IntentUtil.goSetting(this);
    }

    /** Reader mode: the page's text in the reading view. */
    @Override
    public void onReaderMode() {
        goRead(currentUrl);
    }

    @Override
    public void readMode() {
        onReaderMode();
    }

    /** Opens the reading view (ReadModeHelper) over the page on screen. */
    public void goRead(String url) {
        if (webView == null || !webView.checkIsWeb()) {
            ToastUtil.show(R.string.open_fail_later);
            return;
        }
        ReadModeHelper.getInstance(this).open();
    }

    /** The AI helper on the page on screen: the page's text goes with the question. */
    public void showAiHelper() {
        if (webView == null || !webView.checkIsWeb()) {
            ToastUtil.show(R.string.open_fail_later);
            return;
        }
        AiHelpView view = new AiHelpView(this);
        setAiHelpView(view);
        AiWindowHelper.getInstance(this).refresh();
        AiHelpBitmapCallback callback = new AiHelpBitmapCallback(this, view, aiRequestId, webView);
        if (webView.getCurrentChild() == null) callback.callbackfun(null);
        else webView.captureLongBitmapAsync(callback);
    }

    /** Translates the page on screen in place (WebTranslateController). */
    @Override
    public void onTranslate() {
        if (webView == null || !webView.checkIsWeb()) {
            ToastUtil.show(R.string.open_fail_later);
            return;
        }
        WebTranslateController.get(this).start();
    }

    /**
     * Print / save as PDF (menu id 6): PdfUtil offers the new PDF (saved by the Gecko core, to which
     * a WebView page is switched first) and the system print service.
     */
    @Override
    public void onPrintPage() {
        new com.norvanex.modulewebbase.utils.PdfUtil(this).printPdf(webView, null);
    }

    /** The share panel (menu id 12): link, screenshot, app, copy, cloud link; ShareItemListener runs the choice. */
    public void showSharePanel() {
        int[][] rows = {{0, R.drawable.iv_link, R.string.Main_MenuShareLinkUrl}, {1, R.drawable.home_camera, R.string.bar_screenshot},
                {2, R.drawable.icon_vellanex, R.string.app_name_my}, {3, R.drawable.ic_toolbox_link, R.string.Main_MenuCopyLinkUrl},
                {4, R.drawable.ic_toolbox_qr, R.string.safe_act_qr}};
        List<ShareDialog.Item> items = new ArrayList<>();
        for (int[] row : rows) items.add(new ShareDialog.Item(row[0], this, row[1], getString(row[2])));
        ShareDialog.show(this, items, new ShareItemListener(this)).setTitle(R.string.share);
    }

    /**
     * Full screen (menu id 33): stateChange true toggles it; false only lays the bars out again
     * for the current state (after a toolbar change).
     */
    @Override
    public void onScreenChange(boolean landscape, boolean stateChange) {
        if (stateChange) setFullScreenMode(!isFullScreenMode());
        int visibility = isFullScreenMode() ? View.GONE : View.VISIBLE;
        if (topBar != null) topBar.setVisibility(visibility);
        if (pageToolbar != null) pageToolbar.setVisibility(visibility);
        if (menuBar != null) menuBar.setVisibility(visibility);
    }

    // ---- Events posted by the app ----

    /** Messages posted with ToastUtil.showEventBus, from any thread: a long toast unless a shorter time is asked. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onToastEvent(com.norvanex.modulebase.events.ShowToastMessageEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getDuring() > 2000) ToastUtil.showLongToast(this, event.getMessage());
        else ToastUtil.showShortToast(this, event.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onHomeEvent(HomeActivityEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        String msg = event.getMsg();
        switch (event.getType()) {
            case TOURL:
            case TOURLDECTIP:
                loadUrl(msg);
                break;
            case SHOWGPTHELPER:
                showAiHelper();
                break;
            case TOURLADDTAB:
                openNewTab(null, msg);
                break;
            case ADDTAB:
                openNewTab(null, TextUtils.isEmpty(msg) ? HOME_URL : msg);
                break;
            case DELETETAB:
                try {
                    closeTab(Integer.parseInt(msg));
                } catch (NumberFormatException e) {
                    closeTab(tabs.indexOfCurrentTab());
                }
                break;
            case CLEARTAB:
                clearTabData();
                break;
            case SELECTPAGE:
                if (!TextUtils.isEmpty(msg)) {
                    try {
                        switchTab(Integer.parseInt(msg));
                    } catch (NumberFormatException ignored) {
                    }
                }
                break;
            case DIFINEDFUC:
                try {
                    dispatchMenuAction(Integer.parseInt(msg));
                } catch (NumberFormatException ignored) {
                }
                break;
            case DOINCOGIN:
                BaseApplication.getAppContext().setOpenIncognitog(isIncognito() ? 0 : 1);
                // the top bar takes the incognito colours, or its day/night ones again
                if (pageToolbar != null) pageToolbar.setBgColorWithIncoginito();
                break;
            case NEWINTENT:
                if (!TextUtils.isEmpty(event.getMsg2())) openNewTab(null, event.getMsg2());
                break;
            case FRESHFOX:
                refreshTopPlugs();
                refreshOutPlugs();
                break;
            case ResideUtil:
                browser.utils.ResideUtil.get(this).show();
                break;
            case CHANGERESIDEMENU:
                // the side menu settings changed (guide, settings): an open menu is built again
                browser.utils.ResideUtil.get(this).getMenu().update(true);
                break;
            case RELOAOTTOM:
                reloadBottomBar();
                break;
            case UPDATEFONTSIZE:
                // the page loads again and gets the saved text size (FontSizeScriptTask)
                onRefreshPage();
                break;
            case UPDATECOLLECT:
                // a bookmark was added: the bars show the star of the page again
                setPageTitle(pageTitle);
                break;
            case SHOWPLUG:
                showPlug();
                break;
            case CHANGECORE:
                changeCore(TextUtils.isEmpty(event.getMsg2()) ? currentUrl : event.getMsg2());
                break;
            case RELOADHOME:
                showHomeTheme();
                if (TextUtils.equals(currentUrl, HOME_URL)) onRefreshPage();
                break;
            case LOGIN:
            case DIRECTLOGIN:
                LoginScreenUtil.show(this, this::loadUrl);
                break;
            case CHECKVALIDITY:
                // a login was saved: the server checks it (LoginCallback keeps or clears it)
                if (com.example.moduledatabase.utils.UserUtil.getUserInfo() != null) {
                    com.norvanex.modulefunc.utils.ActivityUtils.getInstance().checkLogin(new LoginCallback(this),
                            com.example.moduledatabase.utils.UserUtil.getUserInfo());
                }
                break;
            case SHOWFIREFOXSETTLE:
                IntentUtil.goHuLian(this);
                break;
            case SHOWFIREFOXLOGIN:
                // the Firefox account sign-in: its page opens in a tab, or the failure message shows
                com.norvanex.modulecommon.utils.AccountManagerUtil.getInstance(this).beginAuthentication();
                break;
            case QRCODE:
                // the scan screen (menu id 22, the scan buttons of the bars and the home page)
                custom.QrScanHelper.startScan(this);
                break;
            default:
                break;
        }
    }

    /** An address another screen opens here (the user centre's change password and delete account). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchInput(com.norvanex.modulebase.events.SearchInputEvent event) {
        loadUrl(event.getUrl());
    }

    /** Opens url again in the current tab with the other engine (system WebView / Gecko). */
    public void changeCore(String url) {
        if (!(webView instanceof YjWebView) || TextUtils.isEmpty(url)) return;
        YjWebView tab = (YjWebView) webView;
        int gecko = WebViewType.GECKOVIEW.getState();
        boolean onGecko = tab.getCurrentChild() != null && tab.getCurrentChild().getCore() == gecko;
        tab.setCore(onGecko ? WebViewType.SYSWEBVIEW.getState() : gecko);
        tab.addWeb(url);
    }

    /** Builds the bottom bar again in its place, from the saved style and buttons (theme settings). */
    private void reloadBottomBar() {
        int at = rootView.indexOfChild(menuBar.getView());
        rootView.removeViewAt(at);
        menuBar = new com.norvanex.modulecolorful.MainCtrolView.BottomView.CustomBottom(this);
        rootView.addView(menuBar.getView(), at, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(50)));
        menuBar.setNewTabButtonNumber(tabs.size(), BaseApplication.getAppContext().isNightMode() ? 1 : 0);
        setPageTitle(pageTitle);
    }

    // ---- HomeActivityImpl: page events from the web layer ----

    @Override
    public void onPageStarted(String url) {
        if (TextUtils.isEmpty(url)) return;
        setCurrentUrl(url);
        adCount = 0;
        foundVideos.clear();
        if (progressBar != null) progressBar.setProgress(5);
        GeekThreadPools.executeWithGeekThreadPool(new LoadUrlTask(this, url));
    }

    @Override
    public void onPageFinished(String url) {
        if (progressBar != null) progressBar.setProgress(100);
        if (!TextUtils.isEmpty(url)) setCurrentUrl(url);
        if (webView != null) setPageTitle(webView.getTitle());
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            Message message = handler.obtainMessage(55, url);
            handler.sendMessageDelayed(message, 500);
            // fills saved logins and offers to save submitted ones (Android WebView pages)
            if (webView != null) webView.loadJs(LoginFormHook.JS);
            // user scripts whose patterns cover the page
            if (webView != null) com.norvanex.moduleuser.ui.view.UserScriptManager.inject(webView, url);
        }
    }

    @Override
    public void updateProgress(int progress) {
        GeekThreadPools.executeWithGeekThreadPool(new PageLoadTask(this, progress));
    }

    @Override
    public void updateTopViewMuti(YjWebViewImpls tab, String title) {
        if (tab == webView) onTitleChanged(title);
    }

    @Override
    public void updateUI(String url, String decode) {
        onUrlChanged(url);
    }

    /** The title of the page on screen; shown in the address bar while it is not being edited. */
    @Override
    public void setPageTitle(String title) {
        pageTitle = title;
        // at home the top bar shows its home state (TopViewOrignal.setText)
        if (pageToolbar != null && TextUtils.equals(currentUrl, HOME_URL)) pageToolbar.setText(title);
        if (TextUtils.isEmpty(title) || TextUtils.equals(currentUrl, HOME_URL)) return;
        if (pageToolbar != null) pageToolbar.setText(title);
        if (menuBar != null) menuBar.setText(title);
        setOmniboxText(title);
    }

    private String pageTitle;

    public String getPageTitle() {
        return pageTitle;
    }

    @Override
    public String getCurrenturl() {
        return currentUrl;
    }

    @Override
    public String getCurrenthost() {
        return currentHost;
    }

    @Override
    public Handler getUiHandler() {
        return uiHandler;
    }

    @Override
    public boolean isIncognito() {
        return BaseApplication.getAppContext().isOpenIncognitog() > 0;
    }

    @Override
    public boolean isPause() {
        return paused;
    }

    /** Links for other apps (intent:, market:, tel: ...) are offered to the system (AppLinkDialogRunnable); true when handled. */
    @Override
    public boolean onExternalApplicationUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http") || url.startsWith("file:")
                || url.startsWith("about:") || url.startsWith("data:")) {
            return false;
        }
        try {
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            runOnUiThread(new AppLinkDialogRunnable(this, url, false, null, intent, url));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onCreateWindow(YjWebViewImpls vWindow, boolean b, boolean b1, Object resultMsg) {
        // A page's window request (a Message, kept by the app) opens "createnewurl": the new tab's
        // web view is handed to the page. A url (String) is opened in a new tab as it is.
        newTab(resultMsg instanceof String ? (String) resultMsg : "createnewurl", true);
    }

    @Override
    public void showPopupWindow(String url) {
        openNewTab(null, url);
    }

    @Override
    public void onMyNewIntent(String url) {
        openNewTab(null, url);
    }

    @Override
    public String escapeJava(String s) {
        return s == null ? "" : JSONObject.quote(s);
    }

    @Override
    public ViewGroup getActivityRootView() {
        return rootView;
    }

    @Override
    public View getRootLayout() {
        return rootView;
    }

    @Override
    public ViewGroup getWebContainer() {
        return browserFrame;
    }

    @Override
    public GestureLayout getBrowserFrame() {
        return browserFrame;
    }

    @Override
    public ViewPager getFrameLayout() {
        return frameLayout;
    }

    @Override
    public Object getCeckoRuntime() {
        return getRuntime();
    }

    @Override
    public Object getWebViewPlaceholder() {
        return getRuntime();
    }

    @Override
    public void startTinyScreen() {
        startTinyWindow();
    }

    // ---- Downloads ----

    @Override
    public void startDownload(String url, String userAgent, String contentDisposition, String mimeType,
                              long contentLength, String preUa, String pageTitle, boolean blobUrl) {
        if (blobUrl) {
            ToastUtil.show(R.string.open_fail_later);
            return;
        }
        startDownload(url, userAgent, contentDisposition, mimeType, contentLength, preUa, pageTitle);
    }

    @Override
    public void startDownload(String url, String userAgent, String contentDisposition, String mimeType,
                              long contentLength, String preUa, String pageTitle) {
        runOnUiThread(new DownloadConfirmTask(this, url, android.webkit.URLUtil.guessFileName(url, contentDisposition, mimeType)));
    }

    @Override
    public void startDownloadAll(String durl, String userAgent, String header, String mimetype, String auto,
                                 long contentLength, String url) {
        startDownload(durl, userAgent, null, mimetype, contentLength, url, null);
    }

    @Override
    public void addDownloadRecord(String url, String userAgent, String contentDisposition, String mimetype,
                                  long contentLength, String cookie, String referer) {
        startDownload(url, userAgent, contentDisposition, mimetype, contentLength, referer, null);
    }

    @Override
    public void mayBeCanDownload(String url, String name) {
        pendingList.add(url);
    }

    // ---- File chooser ----

    /** Keeps the page's callback; the caller starts its picker, whose result onActivityResult hands on. */
    @Override
    public void setUploadMessages(ValueCallback<Uri[]> valueCallback) {
        if (uploadMessage != null) uploadMessage.onReceiveValue(null);
        uploadMessage = valueCallback;
    }

    @Override
    public void setUploadMessages(CustInnerWebViewImpl webView, ValueCallback<Uri[]> valueCallback) {
        setUploadMessages(valueCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bookmarkPanel != null && bookmarkPanel.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // 848463: the folder picked for a bookmark export
        if (requestCode == 848463 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            GeekThreadPools.executeWithGeekThreadPool(new ExportFileRunnable(this, data));
        }
        if (requestCode == YuYinUtil.REQUEST_CODE && resultCode == RESULT_OK) {
            loadUrl(YuYinUtil.getResult(data));
        }
        // the page's file picker: the chrome client's, or FileUtil's (2420) of the popup and inner web views
        if ((requestCode == WebChromeBaseClient.FILE_CHOOSER_REQUEST
                || requestCode == com.norvanex.modulebase.utils.FileUtil.FILE_PICK_REQUEST) && uploadMessage != null) {
            Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            uploadMessage.onReceiveValue(uri == null ? null : new Uri[]{uri});
            uploadMessage = null;
        }
    }

    // ---- Scripts, plugins, page data ----

    @Override
    public void addJScodeList(JSFromNetBean bean) {
        if (bean == null) return;
        pluginJsMap.put(String.valueOf(bean.getId()), bean);
        if (bean.getPlugMenuBeans() != null) plugMenus.addAll(bean.getPlugMenuBeans());
    }

    @Override
    public void DomByCurrentwebview(String url) {
        if (webView != null && !TextUtils.isEmpty(url)) webView.loadJs(url);
    }

    @Override
    public void loadGeckoJS(String js) {
        if (webView != null) webView.loadJs(js);
    }

    public void updateIgnoreView(int pos) {
        if (menuBar != null) menuBar.setActive(pos, BaseApplication.getAppContext().isOpenIncognitog() > 0);
    }

    /** A hiding rule was added for this page: reload it so the rule applies. */
    public void onDomBlockRuleAdded(String url) {
        if (webView != null && TextUtils.equals(url, webView.getUrl())) webView.reload();
    }

    @Override
    public void setAdCount(String count) {
        try {
            adCount = Integer.parseInt(count);
        } catch (NumberFormatException ignored) {
        }
    }

    @Override
    public void AfterBlock(String url) {
        adCount++;
    }

    private final ArrayList<ReadBean> readList = new ArrayList<>();

    @Override
    public ArrayList<ReadBean> getReadList() {
        return readList;
    }

    @Override
    public void stopFindMode() {
        if (webView != null) webView.clearMatches();
    }

    @Override
    public void showMenu(boolean show, boolean animate) {
        if (menuBar != null) menuBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (topBar != null) topBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (pageToolbar != null) pageToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideFullScreenView() {
        onHideCustomView();
    }

    // Full-screen video view of the page.
    private View customView;
    private CustWebViewChromeClient.CustomViewCallback customViewCallback;

    @Override
    public void showCustomView(View view, CustWebViewChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        ((ViewGroup) getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setFullScreenMode(true);
    }

    @Override
    public void showCustomView(View view, CustWebViewChromeClient.CustomViewCallback callback, String whichUrl, boolean isHome) {
        showCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) return;
        ((ViewGroup) getWindow().getDecorView()).removeView(customView);
        customView = null;
        setFullScreenMode(false);
        if (customViewCallback != null) customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }

    @Override
    public boolean isVideoState() {
        return customView != null;
    }

    @Override
    public void onSearchBoxFocus() {
        if (omnibox != null) omnibox.requestFocus();
    }

    @Override
    public View getAiWebView() {
        return aiHelpView;
    }

    @Override
    public void setAiHelpView(View view) {
        aiHelpView = view;
        aiRequestId++;
    }

    @Override
    public ActionMode getActionMode() {
        return mActionMode;
    }

    @Override
    public Handler getHpHandler() {
        return handler;
    }

    @Override
    public Handler getNight_Handler() {
        return handler;
    }

    // ---- Declared by the host interfaces ----

    /** The extensions' action and tab delegate, made on first use with this screen answering its requests. */
    @Override
    public Object getTabState() {
        if (extensionManager == null) {
            extensionManager = new WebExtensionManager((GeckoRuntime) getRuntime(), null);
            extensionManager.setExtensionDelegate(this);
            // an extension's action changed: the pinned icons and the floating balls follow
            extensionManager.updateCallBack(this::refreshTopPlugs);
            extensionManager.setFoxOutCallBack(this::refreshOutPlugs);
        }
        return extensionManager;
    }

    @Override
    public boolean showSubscribeBadge(int count) {
        return false;
    }

    @Override
    public void showSubscribeButton() {
    }

    @Override
    public void hideSubscribeButton() {
    }

    /** islocal: the user asked for the sniff results (top bar button); else a page reported a video. */
    @Override
    public void SniffVideoView(boolean display, boolean islocal) {
        if (display && islocal) showSniffResult();
    }

    @Override
    public void buildPlugMenu(View view) {
    }

    @Override
    public ArrayList<UpdateInputEvent> getAllVideoMode() {
        return new ArrayList<>();
    }

    @Override
    public View getPadHeadMutiView() {
        return null;
    }

    @Override
    public void goPlayer(String url, int tag) {
        IntentUtil.goVideo(this, url, pageTitle);
    }

    @Override
    public String getYsMsg() {
        return "";
    }

    @Override
    public void initVideoButtom(int mDisplayFlag) {
        // 0: a new page clears the button; 2: the page can be read, the book (tap: readMode) shows.
        // 1, the video toolbar check, needs ToolbarHelper and PowerRules, which exist nowhere.
        if (menuBar == null) return;
        if (mDisplayFlag == 0) menuBar.setFirstButtonVisibility(BaseBottom.FirstBottomType.NONE);
        else if (mDisplayFlag == 2) menuBar.setFirstButtonVisibility(BaseBottom.FirstBottomType.BOOKS);
    }

    @Override
    public void installUserAgent() {
    }

    @Override
    public ArrayList<UpdateInputEvent> getMNotifyHasVideos() {
        return new ArrayList<>();
    }

    @Override
    public void setDownloadView(Object obj) {
    }

    @Override
    public void rebuildNoHistoryList() {
    }

    @Override
    public void setInWaitting() {
    }

    // ---- Video sniffing ----

    /** Resources found on the page on screen; the sniff result sheet lists them. */
    public final ArrayList<VideoInfo> foundVideos = new ArrayList<>();
    private final LinkedBlockingQueue<DetectedVideoInfo> sniffQueue = new LinkedBlockingQueue<>();
    private final VideoSniffer videoSniffer = new VideoSniffer(sniffQueue);
    private SniffResultWindow sniffWindow;
    private final VideoInputHandler webVideoCtrol = new VideoInputHandler(this);

    /** A resource the page loads or reports: the sniffer checks it and posts a ResSniffEvent. */
    @Override
    public void sniffer(String url, boolean needToast, Map<String, String> headers, DetectedVideoInfo.OriginType id, Object object) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) return;
        DetectedVideoInfo info = new DetectedVideoInfo(url, currentUrl, pageTitle, DetectedVideoInfo.ResourceType.VIDEO, false, false,
                headers, id, object instanceof WebResourceSimpleAdapter ? (WebResourceSimpleAdapter) object : null);
        if (object instanceof String) info.setM3u8Extra((String) object);
        sniffQueue.offer(info);
        videoSniffer.startSniffer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onResSniff(ResSniffEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        VideoInfo info = event.getInfo();
        for (VideoInfo v : foundVideos) {
            if (TextUtils.equals(v.getUrl(), info.getUrl())) return;
        }
        foundVideos.add(info);
        if (sniffWindow != null && sniffWindow.isShow()) sniffWindow.notifyDataSetChanged();
    }

    /** Menu id 56, the page's network log: the sniff sheet on the page's other resources. */
    @Override
    public void onResourceAgree() {
        if (webView == null || !webView.checkIsWeb()) return;
        showSniffResult();
        getWindow().getDecorView().findViewById(com.norvanex.modulefunc.R.id.tv_others).performClick();
    }

    /** Opens the sheet of what the sniffer found on this page. */
    public void showSniffResult() {
        sniffWindow = new SniffResultWindow(this, ViewUtil.dp2px(24), foundVideos);
    }

    @Override
    public void setHLActive(boolean isHLActive) {
    }

    @Override
    public int getWebviewY() {
        return 0;
    }

    @Override
    public void goToVideo(Activity activity, String link, String title) {
        IntentUtil.goVideo(activity, link, title);
    }

    @Override
    public void initYuLan() {
    }

    @Override
    public void setWebviewY(int y) {
    }

    @Override
    public void startScroll(int dy) {
        if (webView != null) webView.scrollBy(0, dy);
    }

    @Override
    public void yuyin(String url) {
    }

    @Override
    public void syncTabMessage(boolean showTab) {
    }

    @Override
    public Object getsExtensionManager() {
        return getTabState();
    }

    @Override
    public void OpearBar() {
    }

    @Override
    public void changeEngine(int index) {
        // the engine picked in the list (EngineAdapter) searches from now on
        com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setSearchEnginesTag(
                EnigineMsgUtil.getInstance(this).getEngineList().get(index).getUrl(), true);
    }

    @Override
    public void collectClick() {
        toggleBookmark();
    }

    /** The site icon of the top bar: the site toolbox of the page on screen (as menu id 31). */
    @Override
    public void showSafe() {
        dispatchMenuAction(31);
    }

    @Override
    public void initSingleWeb(String orginalurl) {
        loadUrl(orginalurl);
    }

    @Override
    public void startHistoryUpdaterRunnable(String original, String title, String s) {
    }

    @Override
    public void setNotLoginLuyou(boolean notlogin) {
    }

    /** Menu id 37 with the default manager (setting SCRIPTMANAGER 0): the extension window. */
    @Override
    public void onScriptManager() {
        showPlug();
    }

    @Override
    public void showPlug() {
        // the extension popup (extension actions, store, settings, manager)
        com.norvanex.geckomainbase.PlugWindowUtil.getInstance(this).show(((WebExtensionManager) getTabState()).plugMenuBeans);
    }

    /** Pinned in the plug window: its icon joins the top bar; a tap runs the extension's action. */
    @Override
    public void addPlugView(com.norvanex.modulebase.beans.PlugStatusList item) {
        ((com.norvanex.modulecolorful.MainCtrolView.TopView.TopViewOrignal) pageToolbar).addPlugView(item, this::clickPlug);
    }

    @Override
    public void removePlugView(com.norvanex.modulebase.beans.PlugStatusList item) {
        ((com.norvanex.modulecolorful.MainCtrolView.TopView.TopViewOrignal) pageToolbar).removePlugView(item);
    }

    private void clickPlug(String id) {
        com.norvanex.geckomainbase.PlugWindowUtil.getInstance(this).clickOne(id);
    }

    /** The top bar shows the pinned extensions of the manager's list. */
    private void refreshTopPlugs() {
        com.norvanex.geckomainbase.PlugWindowUtil.getInstance(this).getTopList(((WebExtensionManager) getTabState()).plugMenuBeans,
                list -> ((com.norvanex.modulecolorful.MainCtrolView.TopView.TopView) pageToolbar).updateList(list, this::clickPlug));
    }

    /** Extensions marked "out" float as balls. */
    private void refreshOutPlugs() {
        com.norvanex.geckomainbase.PlugWindowUtil.getInstance(this).updateOutList(((WebExtensionManager) getTabState()).plugMenuBeans);
    }

    @Override
    public void notifyTabViewAdded(int position) {
    }

    @Override
    public void showMutiLinkDialog(String url) {
    }

    @Override
    public void searchAdd(JSONObject resJSONObject, String answer) {
    }

    @Override
    public void goPoster(Context activity, String link, String length, String title) {
    }

    @Override
    public void showLastesttenHistory() {
        showRecentHistory();
    }

    @Override
    public Map getVideoLists() {
        return new HashMap<>();
    }

    @Override
    public VideoCtrollerImpls getWebVideoCtrol() {
        return webVideoCtrol;
    }

    @Override
    public void setBookRule(String s) {
    }

    @Override
    public void setCoreRule(String s) {
    }

    @Override
    public void setSmallBottomText(String temp) {
    }
}
