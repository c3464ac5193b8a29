/*
 * Turns numeric menu ids into browser actions: dispatchMenuAction maps each id to a method here,
 * to a HomeActivityEvent posted on EventBus, or to an empty hook for subclasses, and onKeyDown
 * posts Ctrl and Alt shortcuts as events carrying the same ids. Most actions work on the webView
 * field, and many show a go-to-web toast when it holds no web page. Two Handler loops run
 * alongside: a timed sync upload and a 5-second cast poll. onPause and onDestroy stop them through
 * releaseHandlers, and onResume restarts them when needsRestart is set.
 */
package browser.ui.activities;

import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.norvanex.modulefunc.utils.ModelStorage;
import com.norvanex.modulefunc.utils.HlUtil;
import com.norvanex.modulebase.utils.UUIDUtil;
import com.norvanex.moduleadblock.AdBlocker;
import com.example.moduledatabase.sql.WhiteProviderWrapper;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.BitmapUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import com.example.moduledatabase.utils.UserUtil;
import util.DeviceInfo;
import common.FeatureFlags;
import org.greenrobot.eventbus.EventBus;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.Md5Util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.SinglePowerActivity;
import browser.utils.ResideUtil;
import browser.utils.YuYinUtil;
import browser.view.FindBarHelper;

import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.pelvivel.thread.GeekThreadPools;
import com.pelvivel.thread.ThreadPriority;
import com.pelvivel.thread.ThreadType;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.safe.SafeUtil;
import com.norvanex.modulefunc.utils.AiWindowHelper;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulefunc.utils.MutiUtil;
import com.norvanex.modulefunc.utils.CastController;
import com.norvanex.modulefunc.utils.SubscribePopup;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity;
import com.norvanex.moduleuser.ui.activitys.PowerActivity;
import com.norvanex.moduleuser.ui.activitys.SupportJSActivity;
import com.norvanex.moduleuser.ui.view.ContentDialog;

import config.ServerUrls;


import app.ui.BookmarkLayer;
import app.ui.HistoryLayer;

import java.util.ArrayList;
import java.util.List;



import web.callbacks.BrowserHost;

import com.norvanex.modulecolorful.MainCtrolView.MainViewCtrol;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import tabs.UserAgentHelper;
import transition.PageTransition;

public class MuctiFuncBaseActivity extends DownloadHomeBaseActivity {

    /**
     * Tab list used by menu id 54 to find the tab to close; the other tab actions reach the
     * manager through the context instead.
     */
    public TabsManagerImpls tabManager;

    /**
     * True only while menu id 2 has swapped the page for about:blank and its 800 ms reload has not
     * yet run.
     */
    public boolean loadingBlank = false;

    /**
     * Phase of the tab-switch slide in menu ids 16 and 17: 0 before the midpoint, 1 after the tab
     * change is posted, 2 while the new page slides back in. It is reset to 0 before each
     * animation starts.
     */
    public int swipeState = 0;

    /**
     * Non-null while a HistoryLayer panel opened here may be on screen; closeHistoryPanel and the
     * V2 path clear it.
     */
    protected HistoryLayer historyPanel;

    /**
     * Panel built by openBookmarkPanel; the V2 path dismisses it and clears the field.
     */
    protected BookmarkLayer bookmarkPanel;

    /**
     * Current page that most actions read; the paths that check it show a toast or do nothing when
     * it is null.
     */
    public YjWebViewImpls webView;

    /**
     * Set to an empty string by menu id 59 just before the page's image-list function runs.
     */
    public String imageList;

    /**
     * Posts the 5-second cast poll of scheduleTokenRefresh; null when no poll is scheduled.
     */
    Handler tokenHandler;

    /**
     * Posts the periodic sync of startHulianService; null when no sync is scheduled.
     * releaseHandlers checks whether it exists to decide if the sync should come back on resume.
     */
    Handler hulianHandler;

    /**
     * Guards menu id 58. It is true from the moment the tab view moves into the fullscreen custom
     * view until onCustomViewHidden puts it back, so a second request in between is ignored.
     */
    public boolean fullScreenPending = false;

    public boolean extraFlag = false;

    /**
     * Set by releaseHandlers when it stopped a running sync, so onResume knows to start it again.
     * Menu id 27 clears it to keep the sync off.
     */
    boolean needsRestart = false;

    /**
     * onResume restarts the handlers only when this is false.
     */
    protected boolean firstResume = true;

    /**
     * Both Handler loops are stopped before the cast controller is released, so no further
     * scheduled poll or sync is posted after the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        releaseHandlers();

        CastController.get((Activity) context).release();
        // the search window belongs to this screen
        com.norvanex.moduleuser.ui.view.SearchInWindowView.destory();
    }

    /**
     * Pausing cancels both loops; releaseHandlers records whether sync was running so onResume can
     * bring it back.
     */
    @Override
    public void onPause() {
        super.onPause();

        releaseHandlers();

    }


    /**
     * After a pause, restarts the sync with false, so the first upload waits a full interval
     * instead of running on every resume. The cast poll restarts at once, since
     * scheduleTokenRefresh polls immediately.
     */
    @Override
    public void onResume() {
        super.onResume();


        if (!firstResume) {
            if (needsRestart) {
                startHulianService(false);

                scheduleTokenRefresh();
            }
        }


    }

    /**
     * removeCallbacksAndMessages(null) drops every pending runnable of a handler, which breaks the
     * self-rescheduling chains of both loops. needsRestart is set only when the sync handler
     * existed, so a poll that ran without sync is not restored by onResume.
     */
    public void releaseHandlers() {
        Handler handler = hulianHandler;
        if (handler != null) {
            needsRestart = true;
            handler.removeCallbacksAndMessages(null);
            hulianHandler = null;
        }
        Handler handler1 = tokenHandler;
        if (handler1 != null) {
            handler1.removeCallbacksAndMessages(null);
            tokenHandler = null;
        }
    }

    /**
     * Starts sync only when the HULIANSERVICE preference is on and a saved HULIANTOKEN is present.
     * The saved token goes into HlUtil.token first because the poll sends that field. Sync here
     * uploads immediately (true), unlike the resume path.
     */
    public void restoreHulianService() {
        if (UserPreference.read("HULIANSERVICE", false)) {
            String token = UserPreference.read("HULIANTOKEN", "");
            if (!TextUtils.isEmpty(token)) {
                HlUtil.token = token;
                startHulianService(true);
                scheduleTokenRefresh();
            }
        }
    }

    // Polls the cast state every 5 seconds while the service is running.
    public void scheduleTokenRefresh() {
        // Reusing one Handler and clearing its queue keeps a single polling chain, even when this
        // method is called again from another place before the previous run fired.
        Handler handler = tokenHandler;
        if (handler == null) {
            tokenHandler = new Handler();
        } else {
            handler.removeCallbacksAndMessages(null);
        }
        // The next run is posted before polling, so the chain continues whether the poll succeeds,
        // fails, or throws inside its callback.
        tokenHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleTokenRefresh();
            }
        }, 5000);
        // Poll results are handled as follows. A failure resets the cast controller. The string
        // reloadtoken fetches a new token into HlUtil.token and skips the update for this round.
        // Null or any other string is passed to update. A non-String result fails its cast and is
        // swallowed by the catch.
        ActivityUtils.getInstance().pollCast(HlUtil.token, new ActivityUtils.CloudCallback() {
            @Override
            public void onFail() {
                CastController.get((Activity) context).reset();
            }

            @Override
            public void onSuccess(Object o) {
                try {
                    if (TextUtils.equals("reloadtoken", (String) o)) {
                        ActivityUtils.getInstance().refreshToken(new ActivityUtils.CloudCallback() {
                            @Override
                            public void onFail() {
                            }

                            @Override
                            public void onSuccess(Object o) {
                                try {
                                    HlUtil.token = (String) o;
                                } catch (Exception e) {
                                }
                            }
                        });
                        return;
                    }
                    if (o == null) {
                        CastController.get((Activity) context).update(null);
                    } else {
                        CastController.get((Activity) context).update((String) o);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    // Re-runs itself at the interval configured in HULIANSERVICE_FREQ (minutes).
    public void startHulianService(boolean sync) {
        // Same single-chain rule as scheduleTokenRefresh: an existing handler has its queue
        // cleared before the next run is posted.
        Handler handler = hulianHandler;
        if (handler == null) {
            hulianHandler = new Handler();
        } else {
            handler.removeCallbacksAndMessages(null);
        }
        // The delay is the preference in minutes times 60000 ms, so the default 5 gives 300000 ms.
        // The product is an int, so values above 35791 overflow. Each scheduled run passes true,
        // so only the first call can skip the upload.
        hulianHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startHulianService(true);
            }
        }, UserPreference.read("HULIANSERVICE_FREQ", 5) * 60000);
        // With sync true, the four HlUtil uploads run now in this order. The tab upload casts
        // context to HomeActivity to get its tab manager.
        if (sync) {
            HlUtil.uploadBookMark(false);
            HlUtil.uploadHistory(false);
            HlUtil.uploadHomeIcon(false);
            HlUtil.uploadtabs(((HomeActivity) context).getTabManager(), false);
        }
    }

    /**
     * Shortcuts are ignored on the Chromium core or when the KEYBOARD preference is off. Ctrl and
     * Alt combinations post a DIFINEDFUC event whose text is the dispatchMenuAction id of the same
     * action: Ctrl+F posts 46, the find-bar case, and Ctrl+W posts 54, which closes the current
     * tab. Handled keys return true so the default handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (FeatureFlags.isChromiumCore()) {
            return super.onKeyDown(keyCode, event);
        }
        if (!UserPreference.read("KEYBOARD", true)) {
            return super.onKeyDown(keyCode, event);
        }
        // Ctrl is checked before Alt, so Ctrl+Alt+D resolves as Ctrl+D, which is id 47, the
        // bookmark toggle.
        if (event.isCtrlPressed()) {
            if (keyCode == KeyEvent.KEYCODE_F) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "46"));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_N) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "13"));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_R) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "11"));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_D) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "47"));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "16"));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "17"));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_T) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "21"));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_W) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "54"));
                return true;
            }
        } else if (event.isAltPressed()) {
            if (keyCode == KeyEvent.KEYCODE_D) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "25"));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_E) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "26"));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_F4) {
                moveTaskToBack(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True while the handle-mode slide-in is animating; toggleHandleView ignores calls until the
     * animation reaches its end value.
     */
    boolean handleBusy = false;

    /**
     * Handle mode pushes the page into the lower part of the screen by adding top padding to
     * rootView. A top padding of 0 means the mode is off, so the call enters it; any other padding
     * makes the call exit it.
     */
    private void toggleHandleView() {
        if (handleBusy) {
            return;
        }
        handleBusy = true;
        int top = rootView.getPaddingTop();
        // The target padding is half the root height minus 80 dp. For example, a 2000 px tall root
        // at 3x density gives 1000 - 240 = 760 px.
        int maxTop = rootView.getHeight() / 2 - ViewUtil.dp2px(80);
        rootView.setOnClickListener(null);
        if (top > 0) {
            maxTop = 0;
        }
        // Exit is immediate: padding and background reset, the top bar returns, menu item 32 is
        // unmarked, and the inserted hint view is removed by its id.
        if (top != 0) {
            rootView.setPadding(0, 0, 0, 0);
            rootView.setBackgroundColor(Color.TRANSPARENT);
            handleBusy = false;
            topBar.setVisibility(View.VISIBLE);
            if (menuBar != null) menuBar.setActive(32, false);
            ResideUtil.get((HomeActivity) context).setHandleMode(false);
            ViewGroup contentView = findViewById(R.id.ll_head);
            contentView.removeView(contentView.findViewById(R.id.handleview));
        } else {
            topBar.setVisibility(View.GONE);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "32"));
                }
            });
            // Animates the padding from 0 to the target over 100 ms. handleBusy clears on the
            // frame whose value equals finalMaxTop, so further toggles wait until then.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(rootView.getPaddingTop(), maxTop).setDuration(100);
            int finalMaxTop = maxTop;
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    rootView.setBackgroundColor(Color.BLACK);
                    rootView.setPadding(0, value, 0, 0);
                    if (value == finalMaxTop) {
                        handleBusy = false;
                    }
                }
            });
            valueAnimator.start();
            if (menuBar != null) menuBar.setActive(32, true);
            ResideUtil.get((HomeActivity) context).setHandleMode(true);
            ViewGroup contentView = findViewById(R.id.ll_head);
            // The hint view is inserted at index 0 of ll_head with the handleview id, so the exit
            // branch can find and remove it. Tapping it, or the dimmed root, posts 32, the id that
            // calls this method again.
            TextView textView = new TextView(context);
            textView.setText(R.string.click_close_hand);
            textView.setPadding(0, 100, 0, 10);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setBackgroundColor(Color.BLACK);
            textView.setTextColor(context.getResources().getColor(R.color.left_fonts_color));

            textView.setId(R.id.handleview);
            contentView.addView(textView, 0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "32"));

                }
            });
        }
    }

    /**
     * With a page loaded, shows a two-item menu. Item 0 always opens the ad settings. Item 1 adds
     * or removes the page host from the ad whitelist, and its wording depends on whether the host
     * is already whitelisted while blocking is on.
     */
    private void showAdWhitelistMenu() {
        // On the home page only the ad settings page is opened.
        if (webView == null || webView.checkIsHomePage()) {
            IntentUtil.goAd(context, 0, "");
            return;
        }
        // A host lookup that throws leaves domain empty, which selects the add wording.
        String domain = "";
        try {
            domain = UrlUtils.getHost(webView.getUrl());
        } catch (java.lang.Exception e) {

        }
        try {
            String[] nomalString = {
                    context.getString(R.string.ad_settle),
                    context.getString(R.string.addwhite)};
            String[] whiteString = {
                    context.getString(R.string.ad_settle),
                    context.getString(R.string.cancel_white)};
            boolean isWhileList =
                    !TextUtils.isEmpty(domain)
                            && AdBlocker.getInstance().isOpne()
                            && AdBlocker.getInstance().isWhite(domain);
            String[] array = isWhileList ? whiteString : nomalString;
            BottomMenu.show((AppCompatActivity) context, array, new OnMenuItemClickListener() {
                @Override
                public void onClick(String text, int index) {

                    if (index == 0) {
                        IntentUtil.goAd(context, 0, "");
                        return;
                    }
                    // The host is read again at click time, since the page may have changed while
                    // the menu was open. An empty host or any exception shows the go-to-web hint.
                    try {
                        String domain = UrlUtils.getHost(webView.getUrl());
                        if (TextUtils.isEmpty(domain)) {
                            ToastUtil.show(R.string.ad_please_go_web);
                            return;
                        }

                        AdBlocker whiteListConfig = AdBlocker.getInstance();
                        boolean done = whiteListConfig.isOpne()
                                && whiteListConfig.isWhite(domain);
                        if (done) {
                            // Hosts for which isForceWhite is true cannot be removed; they only
                            // get a toast.
                            boolean shouldGeneral = whiteListConfig.isForceWhite(domain);
                            if (shouldGeneral) {
                                ToastUtil.show(getString(R.string.no_can_white));
                                return;
                            } else {
                                // Removal updates both the persisted WhiteProviderWrapper and the in-memory
                                // AdBlocker, so the two stay consistent.
                                WhiteProviderWrapper.deleteByHost(domain);
                                AdBlocker.getInstance().deleteWhite(domain);


                                ToastUtil.show(R.string.delete_success);
                            }

                        } else {
                            // Adding writes the in-memory AdBlocker first, then stores the host
                            // through WhiteProviderWrapper.
                            AdBlocker.getInstance().addWhite(domain);
                            new WhiteProviderWrapper(context).set(domain);

                            ToastUtil.show(R.string.addsuccess);
                        }
                    } catch (java.lang.Exception e) {
                        ToastUtil.show(R.string.ad_please_go_web);
                    }
                }
            });
        } catch (java.lang.Exception x) {
            ToastUtil.show(R.string.ad_please_go_web);
        }


    }

    /**
     * Whether bookmarks and history are opened in
     * {@link BookmarksHistoryActivity} instead of the panels.
     */
    protected boolean isBookmarkHistoryV2() {
        return UserPreference.read(
                "BOOKMARK_HISTORY_COMPONENTv2", 0) == 1;
    }

    /**
     * In V2 mode, an open panel is dismissed and BookmarksHistoryActivity starts with index 1.
     * Otherwise a new BookmarkLayer replaces the field on each call and is refreshed to show it.
     */
    private void openBookmarkPanel(boolean tablet) {
        if (isBookmarkHistoryV2()) {
            if (bookmarkPanel != null) {
                bookmarkPanel.dismissLayer();
                bookmarkPanel = null;
            }
            Intent intent = new Intent(
                    this, BookmarksHistoryActivity.class);
            intent.putExtra("index", 1);
            startActivity(intent);
            return;
        }
        bookmarkPanel = new BookmarkLayer(this, tablet);
        bookmarkPanel.refreshLayer();
    }

    /**
     * Last URL that switchMobileSite acted on. A later call with the same URL does nothing, which
     * stops repeated rewrites of one page. toggleDesktopMode clears it.
     */
    protected String lastRedirectUrl;


    protected void switchMobileSite(String url, boolean mobile) {
        try {
            String domain = UrlUtils.getHost(url);
            if (domain.indexOf(".") == domain.lastIndexOf(".")) {
                return;
            }
            if (!TextUtils.equals(lastRedirectUrl, url)) {
                // One hard-coded wap URL is sent to its site root instead. Loading stops, the root
                // loads after 500 ms, and lastRedirectUrl records the root so this happens once.
                // Because that host's first label is not m, the prefix check below then returns.
                if (mobile && url.startsWith("https://pan.baidu.com/wap")) {
                    if (!TextUtils.equals(lastRedirectUrl, "https://pan.baidu.com/")) {
                        lastRedirectUrl = "https://pan.baidu.com/";
                        webView.stopLoading();
                        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(lastRedirectUrl);
                            }
                        }, 500);
                    } else {
                        return;
                    }
                }
                // The first label is everything before the first dot. Any label other than the one
                // the direction needs, such as mail, makes the call return without a redirect.
                String pre = domain.substring(0, domain.indexOf("."));
                String newDomain;
                if (mobile) {
                    if (TextUtils.equals(pre, "m")) {
                        newDomain = domain.replaceFirst("m.", "www.");
                    } else {
                        return;
                    }
                } else {
                    if (TextUtils.equals(pre, "www")) {
                        newDomain = domain.replaceFirst("www.", "m.");
                    } else {
                        return;
                    }
                }


                // lastRedirectUrl keeps the original URL, and replace swaps every occurrence of
                // the host within it.
                lastRedirectUrl = url;
                String newurl = url.replace(domain, newDomain);
                ActivityUtils.getInstance().checkPage(
                        newurl,
                        new ActivityUtils.CloudCallback() {
                            @Override
                            public void onFail() {
                            }

                            @Override
                            public void onSuccess(Object o) {
                                try {
                                    if (o != null) {
                                        webView.loadUrl(newurl);
                                    }
                                } catch (java.lang.Exception e) {

                                }

                            }
                        }
                );
            }
        } catch (java.lang.Exception e) {

        }


    }

    /**
     * Builds a new helper on each call, bound to this activity as a BrowserHost; the cast requires
     * the runtime class to implement that interface.
     */
    public synchronized UserAgentHelper getUserAgentHelper() {
        return new UserAgentHelper((BrowserHost) this);
    }

    /**
     * Returns null and loads nothing here; showRecentHistory, menu id 2 and menu id 37 still pass
     * their URLs through this method.
     */
    public String openUrl(String url, boolean b) {
        return null;
    }


    public String getDevToolsScript() {
        return devToolsScript;
    }

    /**
     * Non-null while developer tools count as open; menu id 65 fills it to open them and clears it
     * to close them.
     */
    public String devToolsScript = null;

    /**
     * Empty hook for menu id 7, called after the side menu is dismissed.
     */
    public void onExtraAction() {
    }

    /**
     * Empty hook for menu id 26 and Alt+E.
     */
    public void onShowMore() {
    }

    /**
     * Empty hook for menu id 9.
     */
    public void onReaderMode() {
    }

    /**
     * Menu id 55 opens tab settings through the side menu held by ResideUtil.
     */
    public void onTabSettings() {
        ResideUtil.get((HomeActivity) context).getMenu().openTabSettings();
    }

    /**
     * Empty hook for menu id 20.
     */
    public void onMenuOther() {
    }

    /**
     * Empty hook for menu id 37 when the SCRIPTMANAGER preference is 0.
     */
    public void onScriptManager() {
    }

    /**
     * Empty hook for menu id 48 when FeatureFlags.isActive is true.
     */
    public void onScriptAction() {
    }

    /**
     * While needhintchuangkouhua is true, a missing overlay permission opens the system overlay
     * settings for this package with request code 54 instead of starting the small window. Once
     * that preference is false, the permission check is skipped. A null webView gives a
     * retry-later toast, and any exception gives the float_requery toast.
     */
    public void startTinyWindow() {
        try {
            if (UserPreference.read("needhintchuangkouhua", true)) {
                if (!Settings.canDrawOverlays(context)) {
                    startActivityForResult(
                            new Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName())
                            ), 54);
                } else {
                    if (webView != null) {
                        webView.startTinyScreen();
                    } else {
                        ToastUtil.showLongToast(context, getString(R.string.open_fail_later));
                    }
                }
            } else {
                if (webView != null) {
                    webView.startTinyScreen();
                } else {
                    ToastUtil.showLongToast(context, getString(R.string.open_fail_later));
                }
            }

        } catch (java.lang.Exception el) {
            ToastUtil.showShortToast(context, getString(R.string.float_requery));
            el.printStackTrace();
        }
    }


    /**
     * Menu id 57 clears the AiWindowHelper instance held for this activity.
     */
    protected void releaseVideoPlayer() {
        AiWindowHelper.getInstance((Activity) context).clearInstance();
    }


    /**
     * Passes the script to the current page with no null check, so webView must be set before this
     * is called.
     */
    public void runJs(String url) {
        webView.loadJs(url);
    }

    protected void openDownloadManager() {
        IntentUtil.goDownload(context);
    }

    /**
     * Opens the per-site permission screen for the current host when one can be found, otherwise
     * the general PowerActivity. The URL comes from the inner child page for the internal search
     * view, or from the page itself when it is a web page whose URL starts with http, which also
     * covers https. An empty URL or any exception falls through to PowerActivity.
     */
    public void openPowerPage() {
        try {
            String url = null;
            if (webView != null) {
                if (webView.checkIsYJsearch()) {
                    YjInerWebview webViewStub = webView.getCurrentChild();
                    if (webViewStub != null) {
                        url = webViewStub.getUrl();
                    }
                } else if (webView.checkIsWeb() && webView.getUrl().startsWith("http")) {
                    url = webView.getUrl();
                }
            }
            if (!TextUtils.isEmpty(url)) {
                String host = UrlUtils.getHost(url);
                Intent intent = new Intent(context, SinglePowerActivity.class);
                intent.putExtra("host", host);
                startActivity(intent);
                return;
            }
        } catch (Exception e) {
        }

        startActivity(new Intent(context, PowerActivity.class));
    }

    /**
     * Empty hook for menu id 10.
     */
    public void onTranslate() {
    }

    /**
     * Empty hook for menu id 21 and Ctrl+T.
     */
    public void openNewTab() {
    }


    /**
     * Empty hook for menu id 15.
     */
    public void hookPrimary() {
    }

    /**
     * Empty hook; toggleBookmark calls it on the UI thread after a bookmark is removed, passing
     * the page title.
     */
    public void onTitleChanged(String title) {
    }

    /**
     * Empty hook; menu id 2 calls it with the URL as both arguments after reloading the page.
     */
    public void onUrlLoaded(String realUrl, String title) {
    }

    /**
     * Empty hook; toggleBookmark calls it after a save, and on tablets after a removal, with a
     * space appended to the title.
     */
    public void onBookmarkChanged(String title, String url) {
    }

    /**
     * Dismisses the panel only if it is showing, but always drops the reference, so the next open
     * builds a new one.
     */
    protected void closeHistoryPanel() {
        if (historyPanel == null) return;


        if (historyPanel.isLayerShowing()) {
            historyPanel.dismissLayer();
        }


        historyPanel = null;
    }

    public void onUrlChanged(String url) {
    }

    /**
     * Opens the history panel in its phone layout.
     */
    protected void openHistoryDefault() {
        openHistoryPanel(false);
    }

    /**
     * A panel already showing in the requested layout is kept. One showing in the other layout is
     * dismissed and rebuilt, so calling with true after false switches the screen to the tablet
     * form. In V2 mode the panel is closed and BookmarksHistoryActivity starts with no index
     * extra, unlike the bookmark path, which passes index 1.
     */
    protected void openHistoryPanel(boolean tablet) {
        if (isBookmarkHistoryV2()) {
            closeHistoryPanel();
            startActivity(new android.content.Intent(
                    this, BookmarksHistoryActivity.class));
            return;
        }
        if (historyPanel != null) {
            if (historyPanel.isLayerShowing()) {
                if (historyPanel.isTabMode() == tablet) {
                    return;
                }
                historyPanel.dismissLayer();

            }
        }
        historyPanel = new HistoryLayer(this, tablet);
        historyPanel.refreshLayer();
    }

    /**
     * Used by menu id 30 and by the delayed step of id 4.
     */
    protected void openRecentTabs() {
        ResideUtil.get((HomeActivity) context).showRecentTabs();
    }


    /**
     * Applies a user agent through a fresh UserAgentHelper; despite its name, the parameter
     * receives a user-agent string in toggleDesktopMode.
     */
    protected void setUserAgent(String url) {
        getUserAgentHelper().setUserAgent(url);
    }


    /**
     * Empty hook for menu id 6.
     */
    public void onPrintPage() {
    }

    /**
     * Empty hook for menu id 14.
     */
    public void onOpenSettings() {
    }

    /**
     * Empty hook for menu id 39.
     */
    public void onOpenHelp() {
    }

    /**
     * Empty hook for menu id 11 and Ctrl+R.
     */
    public void onRefreshPage() {
    }

    /**
     * Empty hook; menu id 33 calls it with true for both arguments.
     */
    public void onScreenChange(boolean landscape, boolean stateChange) {
    }

    /**
     * Empty hook; menu id 13 and Ctrl+N call it with true.
     */
    public void openNewWindow(boolean focus) {
    }

    /**
     * Empty hook that menu id 52 uses on the multi-core and Chromium cores instead of the font
     * script.
     */
    public void onPageTextScale() {
    }

    /**
     * Empty hook for menu id 56, run once the resource terms are accepted, or right away if they
     * were accepted earlier.
     */
    public void onResourceAgree() {
    }

    /**
     * Empty hook; toggleBookmark calls it from the pool thread right after the bookmark row is
     * deleted, not on the UI thread.
     */
    public void onBookmarkRemoved() {
    }

    /**
     * Dismisses the side menu, then shows the find bar over rootView. last and next step backward
     * and forward through matches, and dismiss clears the highlights.
     */
    public void openFindBar() {
        ResideUtil.get((HomeActivity) context).dismiss();
        FindBarHelper.get(context).show(rootView, new FindBarHelper.Listener() {
            @Override
            public void find(String text) {
                // The page on top of the tab (a WebView or a Gecko tab) searches its text.
                if (webView != null) {
                    webView.getCurrentChild().findAllAsync(text);
                }
            }

            @Override
            public void last() {
                // Errors while stepping, including a null webView, are printed and otherwise
                // ignored.
                try {
                    webView.findNext(false);
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void next() {
                try {
                    webView.findNext(true);
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dismiss() {
                try {
                    webView.clearMatches();
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Takes one of three paths. A real page that is already bookmarked gets the edit dialog with a
     * remove action. A real page that is not bookmarked gets a new-bookmark dialog. With no page,
     * an empty URL, or the local homepage asset, the user is first asked for a URL.
     */
    public void toggleBookmark() {
        if (webView != null && !TextUtils.isEmpty(webView.getUrl())
                && !webView.getUrl().equals("file:///android_asset/pages/homepage.html")) {
            if (NewBookmarksProviderWrapper.getByHUrl(webView.getUrl())) {
                String url = webView.getUrl();
                // The id found for the page URL is turned into a string to load the stored bean,
                // whose URL, title, parent and id fill the dialog.
                NewBookmarkBean bean = NewBookmarksProviderWrapper.getStockBookmarkById(NewBookmarksProviderWrapper.getIdByHUrl(webView.getUrl()) + "", context);
                ContentDialog dialog = new ContentDialog((Activity) context, bean.getUrl(),
                        bean.getTitle(), bean.getParentId(), bean.getId());
                dialog.setOnRemoveListener(new ContentDialog.RemoveListener() {
                    @Override
                    public void finish() {
                        // The delete, the hook, the re-upload when HULIANSERVICE is on, and the
                        // title refresh run on a pool thread. The title refresh is moved back to
                        // the UI thread because it reads the page.
                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    NewBookmarksProviderWrapper.deleteStockBookmarkByUrl(url);
                                    onBookmarkRemoved();
                                    if (UserPreference.read("HULIANSERVICE", false)) {
                                        HlUtil.uploadBookMark(false);
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                onTitleChanged(webView.getTitle());
                                            } catch (java.lang.Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } catch (java.lang.Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // The toast, the tablet notification and the dismissals run right away on
                        // the UI thread, without waiting for the background delete.
                        ToastUtil.showLongToast(context, context.getResources().getString(R.string.cancleSuccess));
                        if (UserPreferenceDefault.isPad()) {
                            onBookmarkChanged(webView.getTitle() + " ", webView.getUrl());
                        }
                        dialog.dismiss();
                        ResideUtil.get((HomeActivity) context).dismiss();
                    }
                });
                dialog.show();
                return;
            }
            // URL and title are read now because the dialog opens 100 ms later, after the side
            // menu is dismissed. The new bookmark goes under parent "0".
            String url = webView.getUrl();
            String title = webView.getTitle();
            ResideUtil.get((HomeActivity) context).dismiss();
            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ContentDialog dialog = new ContentDialog((Activity) context, url, title, "0");
                    dialog.show();
                    dialog.setOnSaveListener(new ContentDialog.SaveListener() {
                        @Override
                        public void finish() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        onBookmarkChanged(webView.getTitle() + " ", webView.getUrl());
                                    } catch (java.lang.Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                }
            }, 100);
            return;
        }
        // No page to bookmark: asks for a URL. It is then resolved and its title fetched on a pool
        // thread behind a loading tip, before the same new-bookmark dialog opens.
        InputDialog.build((AppCompatActivity) context).setTitle(R.string.inpt_line).setMessage(null)
                .setOkButton(com.norvanex.modulewebbase.R.string.sure, new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        // An empty entry returns true and starts no lookup.
                        if (TextUtils.isEmpty(inputStr)) {
                            return true;
                        }
                        TipDialog tipDialog = TipDialog.build((AppCompatActivity) context);
                        tipDialog.setMessage("loading...").showNoAutoDismiss();
                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                String url = UrlUtils.resolveUrl(inputStr);
                                String title = ActivityUtils.getInstance().fetchTitle(url);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tipDialog.doDismiss();
                                        new ContentDialog((Activity) context, url, title, "0").show();
                                    }
                                });
                            }
                        });
                        return false;
                    }
                }).setCancelButton(com.norvanex.modulewebbase.R.string.cancel)
                .setHintText(com.norvanex.modulewebbase.R.string.please_input).setCancelable(true)
                .setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(BaseDialog baseDialog) {
                        if (baseDialog instanceof InputDialog) {
                            InputDialog inputDialog = (InputDialog) baseDialog;
                            // The keyboard is raised 500 ms after the dialog shows.
                            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    inputDialog.showKeyBord((AppCompatActivity) context);
                                }
                            }, 500);
                        }
                    }
                }).show();
    }

    /**
     * Shares using the page title, or an empty title when reading it from webView fails.
     */
    public void shareCurrentPage() {
        String shareTitie = "";

        try {
            shareTitie = webView.getTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SafeUtil.get(context).share(shareTitie);
    }

    /**
     * Builds a bottom menu of up to 10 recent history entries, skipping empty and repeated URLs,
     * then adds an all-history item at the end of both lists. With three distinct entries the menu
     * has four items: index 3, the last, opens the full history screen, while 0 to 2 open their
     * URL through openUrl. The cursor is closed in finally, even when building the menu fails.
     */
    public void showRecentHistory() {
        Cursor cursor = null;
        try {
            cursor = BookmarksProviderWrapper.getStockHistory();
            if (cursor == null) return;
            List<String> titles = new ArrayList<>();
            List<String> urls = new ArrayList<>();
            java.util.Set<String> seen = new java.util.HashSet<>();
            // The size check stops the walk once 10 entries are kept, so later rows are never
            // read.
            while (cursor.moveToNext() && titles.size() < 10) {
                String rawTitle = cursor.getString(
                        cursor.getColumnIndex("TITLE"));
                String url = cursor.getString(
                        cursor.getColumnIndex("URL"));
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                if (!seen.add(url)) {
                    continue;
                }
                String cleanTitle = "";
                if (rawTitle != null) {
                    // The internal search prefix is stripped so a search entry shows only the text
                    // after it.
                    cleanTitle = rawTitle.replace(
                            "yjsearch://go?q=", "");
                }
                titles.add(cleanTitle);
                urls.add(url);
            }
            titles.add(getResources().getString(
                    R.string.HomeActivity_all_history));
            urls.add(getResources().getString(
                    R.string.HomeActivity_all_history));
            String[] array = new String[titles.size()];
            titles.toArray(array);
            String[] url1 = new String[urls.size()];
            urls.toArray(url1);
            BottomMenu.show((AppCompatActivity) context, array, new OnMenuItemClickListener() {
                @Override
                public void onClick(String text, int index) {
                    try {
                        if (array.length == index + 1) {
                            IntentUtil.openHistory(context);
                        } else {
                            openUrl(url1[index], false);
                        }

                    } catch (java.lang.Exception e) {

                    }

                }
            }).setTitle(R.string.recent_history).setCancelButtonText(R.string.cancel);
        } catch (java.lang.Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    protected void onFindDone() {
    }

    /**
     * Sets the thumbnail that MutiUtil shows for the current tab. The drwpic preference defaults
     * to on unless the device counts as lightweight or low-memory; when it is off, or there is no
     * page, the thumbnail is null. The home screen uses a fixed image file. A web page uses its
     * previous capture now and saves a new one for later.
     */
    protected void captureHomeThumbnail() {
        if (!UserPreference.read("drwpic", (!FeatureFlags.isLightweight(context) && !FeatureFlags.isLowMemory()))) {
            MutiUtil.getInstance((Activity) context).setThumbnail((String) null);
        } else {
            YjWebViewImpls finalWebView = webView;
            if (finalWebView == null) {
                MutiUtil.getInstance((Activity) context).setThumbnail((String) null);
                return;
            }
            String url = finalWebView.getUrl();
            // The home file name joins HOMEICONNAME, the screen width, the style key, and day or
            // night, inside the tab image directory. With name home, width 1080 and day mode, it
            // is home1080, then the style key, then default.
            if (homeView != null && homeView.getVisibility() == View.VISIBLE) {
                String picName = UserPreference.read("HOMEICONNAME", "");
                picName += ViewUtil.getScreenWidth(context) + DeviceInfo.getStyleKey() +
                        (BaseApplication.getAppContext().isNightMode() ? "night" : "default");
                picName = FileUtil.getTabImageDir() + "/" + picName;
                MutiUtil.getInstance((Activity) context).setThumbnail(picName);
            } else {
                // MutiUtil gets the path of the previous capture. The capture below only updates
                // the page's stored path, so the new image shows the next time this runs.
                MutiUtil.getInstance((Activity) context).setThumbnail(finalWebView.getExtraTitleImagePath());
                // The capture waits 500 ms and is skipped if the page has been destroyed by then.
                finalWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finalWebView.checkIsDestory()) {
                            return;
                        }
                        finalWebView.captureBitmap(new YjWebViewImpls.Callbackinterfaceobj() {
                            @Override
                            public void objcallbackfun(Bitmap bitmap, Object o) {
                                if (bitmap == null || bitmap.isRecycled()) {
                                    return;
                                }
                                // The file name is the MD5 of the URL plus the current time in
                                // milliseconds, so each capture gets a new file. The new-tab page
                                // instead always writes to the shared home bitmap path.
                                final String savePath = Md5Util.MD5(url) + System.currentTimeMillis();
                                FileUtil.getTabImageDir();
                                String homePicPath = savePath;
                                if (UrlUtils.isInternalUrl(url) && TextUtils.equals(url, "chrome://newtab/")) {
                                    homePicPath = BaseApplication.getAppContext().getHomeBitmapPath(context);
                                    FileUtil.getTabImageDir();
                                }
                                String finalHomePicPath = homePicPath;
                                // Saving runs on a real-time pool thread. The result is stored
                                // only if the save returned a path and the page still exists.
                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        String returnPath = BitmapUtil.save(finalHomePicPath, bitmap);
                                        if (!TextUtils.isEmpty(returnPath)
                                                && !finalWebView.checkIsDestory()) {
                                            finalWebView.setExtra_title_imagePath(returnPath);
                                        }

                                    }
                                }, ThreadType.REAL_TIME_THREAD, ThreadPriority.REAL_TIME);
                            }
                        }, 0);
                    }
                }, 500);
            }
        }

    }

    /**
     * Shows a wait dialog, captures the full page as one bitmap, and hands it to the photo screen
     * through ModelStorage. On a null bitmap a message dialog reports the failure; its button
     * listener does nothing beyond returning false.
     */
    protected void captureLongScreenshot() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WaitDialog.show((AppCompatActivity) context, getString(R.string.capture));
                TipDialog.dismiss(2000);
                webView.captureLongBitmapAsync(new YjWebViewImpls.Callbackinterface() {
                    @Override
                    public void callbackfun(Bitmap bitmap) {
                        TipDialog.dismiss();
                        if (bitmap == null) {
                            MessageDialog.show((AppCompatActivity) context, R.string.tip, R.string.capture_fail)
                                    .setOkButton(R.string.go)
                                    .setCancelButton(R.string.cancel)
                                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(final BaseDialog baseDialog, View view) {
                                            return false;
                                        }
                                    });
                            return;
                        } else {
                            // The copy uses RGB_565 at 2 bytes per pixel, so a 1080 by 5000
                            // capture takes about 10.8 MB instead of 21.6 MB in ARGB_8888. The
                            // copy drops any alpha channel.
                            bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
                        }
                        ModelStorage.getInstance().setBitmap(bitmap);
                        IntentUtil.goPhoto(context, null, 0);
                    }
                });
            }
        });
    }

    public void toggleDesktopMode(boolean reload) {
        try {
            // Cleared first so switchMobileSite can act on a URL it already redirected earlier.
            lastRedirectUrl = "";
            if (webView != null) {
                if (UaCustomProviderWrapper.isPc()) {
                    String ua = null;
                    // Outside multi-core mode, a per-site user agent saved under ua plus the MD5
                    // of the host takes priority.
                    try {
                        if (!FeatureFlags.isMultiCore()) {
                            String siteUa = UserPreference.read("ua" + Md5Util.MD5(UrlUtils.getHost(webView.getUrl())), "");
                            if (!TextUtils.isEmpty(siteUa)) {
                                ua = siteUa;
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Without a per-site value the default user agent is used. In multi-core mode,
                    // a page on the system WebView core gets the app's stored user-agent string
                    // instead.
                    if (TextUtils.isEmpty(ua)) {
                        ua = UaCustomProviderWrapper.getDefaultUa();
                        if (FeatureFlags.isMultiCore()) {
                            if (webView != null && webView.getCoreTag() == WebViewType.SYSWEBVIEW.getState()) {
                                ua = AppAllUseUtil.getInstance().getUserAgentString();
                            }
                        }
                    }
                    // The mobile selection saved when desktop mode was entered becomes the
                    // selected one again.
                    UaCustomProviderWrapper.setSelectOne(UaCustomProviderWrapper.getLastMobileUa());
                    setUserAgent(ua);
                    switchMobileSite(webView.getUrl(), false);
                } else {
                    // The current mobile selection is saved before the desktop entry is selected,
                    // so leaving desktop mode can restore it.
                    UaCustomProviderWrapper.setLastMobileUa();
                    UaCustomProviderWrapper.setSelectPc();
                    String url = webView.getUrl();
                    setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36");
                    switchMobileSite(url, true);
                }
                // Menu id 5 passes true, so the page is requested again with the new user agent.
                if (reload) {
                    webView.reload();
                }
            }
            // Both bars mark the desktop-site button (5).
            if (pageToolbar != null) {
                pageToolbar.setActive(5, UaCustomProviderWrapper.isPc());
            }
            MainViewCtrol actions = menuBar;
            if (actions != null) {
                actions.setActive(5, UaCustomProviderWrapper.isPc());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps each numeric menu id to one action. Ids with no case, such as 63 and 64, fall to
     * default and do nothing. Several cases return instead of break; nothing follows the switch,
     * so the effect is the same.
     */
    protected void dispatchMenuAction(final int menuid) {
        switch (menuid) {
            case 1:
                startTinyWindow();
                break;
            case 2: {
                // Unless skipsHistoryReload is set, the page is swapped for about:blank with
                // loadingBlank set, then reloaded through openUrl 800 ms later. Tablets with
                // history style 0 get the tablet panel; all others get the default one.
                int bookHistStyle = UserPreference.read("BOOKHISTORYSTYLEv2", 0);
                if (!FeatureFlags.skipsHistoryReload()) {
                    String currentUrl = webView.getUrl();
                    loadingBlank = true;
                    webView.loadUrl("about:blank");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openUrl(currentUrl, false);
                            onUrlLoaded(currentUrl, currentUrl);
                            loadingBlank = false;
                        }
                    }, 800);
                }
                ResideUtil.get((HomeActivity) context).dismiss();
                if (UserPreferenceDefault.isPad() && bookHistStyle == 0) {
                    openHistoryPanel(true);
                } else {
                    openHistoryDefault();
                }
                break;
            }
            // Uses the same tablet rule as id 2, for the bookmark panel.
            case 3: {
                ResideUtil.get((HomeActivity) context).dismiss();
                int bookHistStyle = UserPreference.read("BOOKHISTORYSTYLEv2", 0);
                if (UserPreferenceDefault.isPad() && bookHistStyle == 0) {
                    openBookmarkPanel(true);
                } else {
                    openBookmarkPanel(false);
                }
                break;
            }
            case 4:
                captureHomeThumbnail();
                // the tab panel opens, as for menu 29
                BaseApplication.getAppContext().getHandler().postDelayed(this::openRecentTabs, 500);
                break;
            case 5:
                toggleDesktopMode(true);
                break;
            case 6:
                onPrintPage();
                break;
            case 7:
                ResideUtil.get((HomeActivity) context).dismiss();
                onExtraAction();
                break;
            case 8:
                openDownloadManager();
                break;
            case 9:
                onReaderMode();
                break;
            case 10:
                onTranslate();
                break;
            case 11:
                onRefreshPage();
                break;
            case 12:
                ((HomeActivity) context).showSharePanel();
                break;
            case 13:
                openNewWindow(true);
                break;
            case 14:
                onOpenSettings();
                break;
            case 15:
                hookPrimary();
                break;
            // Previous tab. From the first tab it wraps to the last one; when isActive is true the
            // page slides while switching.
            case 16:
                try {
                    int index = ((BrowserHost) context).getTabManager().indexOfCurrentTab();
                    if (index > 0) {
                        if (FeatureFlags.isActive()) {
                            int pwith = ViewUtil.getScreenWidth((Activity) context);
                            // The animation runs from 0 to 2.2 screen widths in 399 ms. On a 1080
                            // px screen, the page slides right to 1080 and the tab change is
                            // posted there. It keeps moving to 1296, off screen. Then f is
                            // remapped to -1080 + (f - 1296), so the new page enters from the left
                            // and ends at 0 when f reaches 2376.
                            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 2.2f * pwith);
                            valueAnimator.setInterpolator(new DecelerateInterpolator());
                            valueAnimator.setDuration(399);
                            valueAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        // PageTransition is finished once the slide ends.
                                        PageTransition.get(context).finish();
                                    } catch (java.lang.Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            swipeState = 0;
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    try {
                                        Float f = (Float) animation.getAnimatedValue();
                                        if (f > pwith && swipeState == 0) {
                                            swipeState = 1;
                                            // Posted sticky, so a subscriber that registers after
                                            // the post still receives it.
                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, (index - 1) + ""));
                                        } else if (f > (1 + 0.2f) * pwith && swipeState == 1) {
                                            swipeState = 2;
                                        }
                                        if (swipeState == 2) {
                                            f = -pwith + (f - (1 + 0.2f) * pwith);
                                        }
                                        webView.getView().setTranslationX(f);
                                    } catch (java.lang.Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            valueAnimator.start();
                        } else {
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, (index - 1) + ""));
                        }
                    } else {
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE,
                                (((HomeActivity) context).getTabManager().getTabList().size() - 1) + ""));
                    }
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
                break;
            // Next tab, mirroring id 16. The last tab wraps to index 0, and the translation is
            // negated so the page leaves to the left and the next one enters from the right.
            case 17:
                try {
                    int index = ((BrowserHost) context).getTabManager().indexOfCurrentTab();
                    if (index < ((HomeActivity) context).getTabManager().getTabList().size() - 1) {
                        if (FeatureFlags.isActive()) {
                            int pwith = ViewUtil.getScreenWidth((Activity) context);
                            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 2.2f * pwith);
                            valueAnimator.setInterpolator(new DecelerateInterpolator());
                            valueAnimator.setDuration(399);
                            valueAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        PageTransition.get(context).finish();
                                    } catch (java.lang.Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            swipeState = 0;
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    try {
                                        Float f = (Float) animation.getAnimatedValue();
                                        if (f > pwith && swipeState == 0) {
                                            swipeState = 1;
                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, (index + 1) + ""));

                                        } else if (f > (1 + 0.2f) * pwith && swipeState == 1) {
                                            swipeState = 2;
                                        }
                                        if (swipeState == 2) {
                                            f = -pwith + (f - (1 + 0.2f) * pwith);
                                        }
                                        webView.getView().setTranslationX(-f);
                                    } catch (java.lang.Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            valueAnimator.start();
                        } else
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, (index + 1) + ""));
                    } else {
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, "0"));
                    }
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
                break;
            case 18:
                showRecentHistory();
                break;
            case 19:
                // Voice input starts only when FeatureFlags.isLightweight is false.
                if (!FeatureFlags.isLightweight(context)) {
                    YuYinUtil.get(context).start((Activity) context);
                }
                break;
            case 20:
                onMenuOther();
                break;
            case 21:
                openNewTab();
                break;
            case 22:
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.QRCODE));
                break;
            case 23:
                if (webView != null) {
                    webView.getCurrentChild().scrollTo(0, 0);
                    ToastUtil.showShortToast(context, getString(com.example.moduledatabase.R.string.web_to_top));
                }
                break;
            case 24:
                if (webView != null) {
                    webView.getCurrentChild().scrollTo(0, 99999999);
                    ToastUtil.showShortToast(context, getString(com.example.moduledatabase.R.string.web_to_bottom));
                }
                break;
            case 25:
                try {
                    String title = webView.getTitle();
                    String url = webView.getUrl();
                    String searchOesUrl = webView.getSearchTitle();
                    // When the search title is empty, about:blank, or an inline base64 HTML page,
                    // the page's error URL is shown instead, if it has one.
                    if (TextUtils.isEmpty(searchOesUrl)
                            || TextUtils.equals(searchOesUrl, "about:blank")
                            || searchOesUrl.startsWith("data:text/html;charset=utf-8;base64")) {
                        if (!TextUtils.isEmpty(webView.getErrorUrl())) searchOesUrl = webView.getErrorUrl();
                    }
                    // The address and search window opens over the page (menu id 25: the url bar, Alt+D).
                    com.norvanex.moduleuser.ui.view.SearchInWindowView.getInstance(this).show(title, url, searchOesUrl);
                } catch (
                        Exception e) {
                    e.printStackTrace();
                }

                onFindDone();
                break;
            case 26:
                onShowMore();
                break;
            case 27:
                // Order matters here: releaseHandlers sets needsRestart when sync was running, and
                // clearing it afterwards keeps onResume from starting sync again.
                releaseHandlers();
                needsRestart = false;
                CastController.get((Activity) context).release();
                break;
            case 28:
                // After toggling, a controller that reports a connection is disconnected.
                CastController.get((Activity) context).toggle();
                if (CastController.get((Activity) context).isConnected()) {
                    CastController.get((Activity) context).disconnect();
                }
                break;
            case 29:
                captureHomeThumbnail();
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MutiUtil.getInstance((Activity) context).show();
                    }
                }, 500);
                break;
            case 30:
                openRecentTabs();
                break;
            case 31:
                // Shares with an empty title, and only on a web page.
                if (webView.checkIsWeb()) {
                    SafeUtil.get(context).share("");
                } else {
                    ToastUtil.show(R.string.ad_please_go_web);
                }
                break;
            case 32:
                toggleHandleView();
                break;
            case 33:
                onScreenChange(true, true);
                break;
            case 34:
                shareCurrentPage();
                break;
            case 35:
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DOINCOGIN, ""));
                break;
            case 36:
                ResideUtil.get((HomeActivity) context).getMenu().goHome();
                break;
            case 37:
                // Checked in order: isActive opens the plug screen, then the Chromium core opens
                // its extensions page through openUrl, then the SCRIPTMANAGER preference chooses
                // the hook (0) or SupportJSActivity.
                if (FeatureFlags.isActive()) {
                    IntentUtil.goPlug(context, 1);
                    return;
                }
                if (FeatureFlags.isChromiumCore()) {
                    ResideUtil.get((HomeActivity) context).dismiss();
                    openUrl("chrome://extensions", true);
                    return;
                }
                if (UserPreferenceDefault.read("SCRIPTMANAGER", 0) == 0) {
                    onScriptManager();
                    ResideUtil
                            .get((HomeActivity) context)
                            .dismiss();
                } else {
                    context.startActivity(new Intent(context, SupportJSActivity.class));
                }
                break;
            case 38:
                ResideUtil.get((HomeActivity) context).getMenu().update(true);
                break;
            case 39:
                onOpenHelp();
                break;
            case 40:
                IntentUtil.goHome(context, ServerUrls.getClubUrl() + "archives/90/");
                break;
            case 41:
                ResideUtil
                        .get((HomeActivity) context)
                        .getMenu()
                        .swap();
                break;
            case 42:
                ResideUtil
                        .get((HomeActivity) context)
                        .getMenu()
                        .back();
                break;
            case 43:
                ResideUtil
                        .get((HomeActivity) context)
                        .getMenu()
                        .translate();
                break;
            case 44:
                getUserAgentHelper().showPicker(context);
                break;
            case 45:
                openPowerPage();
                break;
            case 46:
                if (webView != null && webView.checkIsWeb()) {
                    openFindBar();
                } else {
                    ToastUtil.show(R.string.ad_please_go_web);
                }
                break;
            case 47:
                toggleBookmark();
                break;
            case 48:
                if (FeatureFlags.isActive()) {
                    onScriptAction();
                    return;
                }
                ResideUtil.get((HomeActivity) context).getMenu().openScripts();
                break;
            case 49:
                ResideUtil
                        .get((HomeActivity) context)
                        .getMenu()
                        .changeLine();
                break;
            case 50:
                showAdWhitelistMenu();
                break;
            case 51:
                if (webView != null && webView.checkIsWeb()) {
                    captureLongScreenshot();
                } else {
                    ToastUtil.show(R.string.ad_please_go_web);
                }
                break;
            case 52:
                if (webView != null && webView.checkIsWeb()) {
                    // Large-text toggle. On the multi-core or Chromium core the hook handles it.
                    // Otherwise, when large text is on, a reload drops the script's inline
                    // changes. When it is off, the script adds 3 px to each element's computed
                    // font size, so 16 px becomes 19 px. The flag is flipped after either branch,
                    // and menu item 52 mirrors it.
                    if (FeatureFlags.isMultiCore() || FeatureFlags.isChromiumCore()) {
                        onPageTextScale();
                    } else {
                        if (AppAllUseUtil.getInstance().isBigTxt()) {
                            webView.reload();
                        } else {
                            webView.loadJs("(function() {" +
                                    "var elements = document.getElementsByTagName('*');" +
                                    "for (var i = 0; i < elements.length; i++) {" +
                                    "var element = elements[i];" +
                                    "var fontSize = parseInt(window.getComputedStyle(element).fontSize);" +
                                    " element.style.fontSize = (fontSize + 3) + 'px';" +
                                    "}" +
                                    "})();");
                        }
                        AppAllUseUtil.getInstance().bigTxt(!AppAllUseUtil.getInstance().isBigTxt());
                        if (menuBar != null) {
                            menuBar.setActive(52, AppAllUseUtil.getInstance().isBigTxt());
                        }
                    }
                } else {
                    ToastUtil.show(R.string.ad_please_go_web);
                }
                break;
            case 53:
                // When connected, shows the cast controls; otherwise opens the DLNA screen with an
                // empty argument.
                if (CastController.get((Activity) context).isConnected()) {
                    CastController.get((Activity) context).showControls();
                } else {
                    IntentUtil.goDlna(context, "");
                }
                break;
            case 54:
                // Reads the tabManager field, so that field must be set before this id is used.
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB, tabManager.indexOfCurrentTab() + ""));
                break;
            case 55:
                onTabSettings();
                break;
            case 56:
                // While RESORCEXIEYI is true, a consent dialog is shown first. Accepting runs the
                // hook, warns when the page is missing or is the local homepage, and saves false
                // so later calls skip the dialog. Denying does nothing, so the dialog appears
                // again next time.
                if (UserPreference.read("RESORCEXIEYI", true)) {
                    MessageDialog.show((AppCompatActivity) context,
                                    R.string.tip,
                                    R.string.resource_xieyi,
                                    R.string.yunxu,
                                    R.string.deny
                            )
                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    onResourceAgree();
                                    if (webView == null
                                            || TextUtils.equals(webView.getUrl(), "file:///android_asset/pages/homepage.html")) {
                                        ToastUtil.showLongToast(context, context.getString(R.string.please_go_web));
                                    }
                                    UserPreference.save("RESORCEXIEYI", false);
                                    return false;
                                }
                            })
                            .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    return false;
                                }
                            });
                } else {
                    onResourceAgree();
                    if (webView == null
                            || TextUtils.equals(webView.getUrl(), "file:///android_asset/pages/homepage.html")) {
                        ToastUtil.showLongToast(context, context.getString(R.string.please_go_web));
                    }
                }
                break;
            case 57:
                releaseVideoPlayer();
                break;
            case 58:
                try {
                    // Needs a web page. The current tab's view is taken out of the web container
                    // and shown as a fullscreen custom view. When that view is hidden, it goes
                    // back at its old index i, tab i is selected again, the view is made visible,
                    // and fullScreenPending is cleared.
                    if (webView == null || !webView.checkIsWeb()) {
                        ToastUtil.show(R.string.ad_please_go_web);
                        return;
                    }
                } catch (java.lang.Exception e) {
                }
                try {
                    if (!fullScreenPending) {
                        final BrowserHost host = (BrowserHost) context;
                        int i = host.getTabManager().indexOfCurrentTab();
                        final View view = host.getCurrentTab().getView();
                        host.getWebContainer().removeView(view);
                        ToastUtil.showLongToast(context, context.getResources().getString(R.string.infull));
                        fullScreenPending = true;
                        ((com.norvanex.modulewebbase.impls.HomeActivityImpl) context).showCustomView(view, new com.norvanex.modulewebbase.custom.CustWebViewChromeClient.CustomViewCallback() {
                            @Override
                            public void onCustomViewHidden() {
                                try {
                                    host.getWebContainer().addView(view, i);
                                } catch (java.lang.Exception e) {
                                    e.printStackTrace();
                                }
                                ToastUtil.showShortToast(context, context.getResources().getString(R.string.infullout));
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, i + ""));
                                view.setVisibility(View.VISIBLE);
                                fullScreenPending = false;
                            }
                        }, "", false);
                    }

                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }


                break;
            case 59:
                if (webView != null && webView.checkIsWeb()) {
                    // imageList is cleared before the page function runs, so text from an earlier
                    // run is not kept.
                    imageList = "";
                    webView.loadJs("javascript:vellanexBuildImgList_jdichih()");
                } else {
                    ToastUtil.show(R.string.ad_please_go_web);
                }
                break;
            case 60:
                // Ids 60 and 61 scroll up or down by one viewport height, with smooth scrolling.
                webView.loadJs("window.scrollBy({ top: -window.innerHeight,behavior: 'smooth'});");
                break;
            case 61:
                webView.loadJs("window.scrollBy({ top: window.innerHeight,behavior: 'smooth'});");
                break;
            case 62:
                // Without user info a login event is posted; otherwise the subscription popup is
                // shown.
                if (UserUtil.getUserInfo() == null) {
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.LOGIN));
                } else {
                    SubscribePopup.getInstance((Activity) context).show(false);
                }
                break;
            // Developer-tools toggle. On the Chromium core it only runs an empty script. Otherwise
            // a null devToolsScript means closed: the script is built locally when isActive is
            // true, or fetched otherwise, then stored and run. A non-null script means open, and
            // the call clears it and reports closed without touching the page.
            case 65:
                if (FeatureFlags.isChromiumCore()) {
                    runJs("");
                    return;
                }
                if (TextUtils.isEmpty(devToolsScript)) {
                    if (FeatureFlags.isActive()) {
                        // A new UUID in the t query gives each built script a different request
                        // URL.
                        String url = ServerUrls.getDevToolUrl()
                                + "?t=" + UUIDUtil.genUUID();
                        // Injects cdp.js once per page and reuses the pending load if it is already present.
                        devToolsScript = "(()=>{"
                                + "const url='" + url + "';"
                                + "const canonical=(new URL(url,location.href)).href;"
                                + "window.__CDP_INJECTED=window.__CDP_INJECTED||{};"
                                + "if(window.__CDP_INJECTED[canonical])return window.__CDP_INJECTED[canonical];"
                                + "const existing=Array.from(document.scripts).find(s=>{"
                                + "try{return s.src&&(new URL(s.src,location.href)).href===canonical}"
                                + "catch(e){return false}});"
                                + "if(existing){"
                                + "const p=new Promise((resolve,reject)=>{"
                                + "if(existing.readyState==='complete'||existing.getAttribute('data-cdp-loaded')==='1')return resolve();"
                                + "existing.addEventListener('load',resolve,{once:true});"
                                + "existing.addEventListener('error',()=>reject(new Error('cdp.js failed to load')),{once:true})"
                                + "});"
                                + "window.__CDP_INJECTED[canonical]=p;"
                                + "return p"
                                + "}"
                                + "const s=document.createElement('script');"
                                + "s.src=canonical;"
                                + "s.async=true;"
                                + "const promise=new Promise((resolve,reject)=>{"
                                + "s.onload=()=>{s.setAttribute('data-cdp-loaded','1');resolve()};"
                                + "s.onerror=()=>reject(new Error('cdp.js failed to load'))"
                                + "});"
                                + "window.__CDP_INJECTED[canonical]=promise;"
                                + "(document.head||document.documentElement).appendChild(s);"
                                + "return promise"
                                + "})();";
                        ToastUtil.showShortToast(context, getString(R.string.devtool_open));
                        runJs(devToolsScript);
                        return;
                    }
                    // Toasts and the script run are posted with runOnUiThread. A null result is
                    // treated like a failure and leaves devToolsScript null, so the next call
                    // tries again.
                    ActivityUtils.getInstance().loadDevTools(new ActivityUtils.CloudCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            if (o != null) {
                                String script = o.toString();
                                devToolsScript = script;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShortToast(context, getString(R.string.devtool_open));
                                        runJs(script);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShortToast(context, getString(R.string.devtool_open_fail));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(context, getString(R.string.devtool_open_fail));
                                }
                            });
                        }
                    });
                } else {
                    ToastUtil.showShortToast(context, getString(R.string.devtools_closed));
                    devToolsScript = null;
                }
                break;
            default:
                break;
        }

    }
}
