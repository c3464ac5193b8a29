/*
 * Wraps one GeckoView TabSession as a browser tab behind the app's WebView-style interfaces, so
 * callers written for a WebView drive Gecko instead. The constructor creates or adopts a session
 * and attaches it to the shared GeckoInnerWeb view, either at once or after a 1.5 s delay, and
 * installs scroll and media-session delegates. initDelegates must then run to wire selection,
 * content, navigation, history, print and web-extension messaging. Scripts and page commands go as
 * JSON over the most recently connected extension port, are queued while no port exists, and their
 * results are matched back to callbacks by request id. The visibility methods move the session
 * between foreground and background, while suspendTab and resumeTab close and reopen it.
 */
package com.norvanex.modulewebgecko;

import com.norvanex.modulewebbase.utils.UIController;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.YjHitTestResult;
import com.norvanex.modulewebbase.impls.VideoCtrolImpls;
import com.norvanex.modulewebbase.impls.InnerWebViewImpls;
import com.norvanex.modulewebbase.impls.FindBaseListener;
import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.DownloadBaseListener;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.UrlUtils;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import org.greenrobot.eventbus.EventBus;
import com.example.moduledatabase.sp.UserPreference;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.pelvivel.thread.GeekThreadPools;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulebase.beans.SettleBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.VideoInputEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.utils.AppSettings;
import com.norvanex.modulefunc.utils.FileUtil;
import com.norvanex.modulefunc.utils.SnackBarManager;

import custom.TabSessionManager;
import custom.YjWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;



import com.norvanex.modulewebbase.emums.WebViewType;

import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;

import web.callbacks.BrowserHost;
import web.callbacks.LongPressHandler;

import com.norvanex.modulefunc.impls.HomeActivityImpl;

import com.norvanex.modulewebgecko.delegate.YjContentBlockingDelegate;
import com.norvanex.modulewebgecko.delegate.YjContentDelegate;
import com.norvanex.modulewebgecko.delegate.WebExtensionManager;
import com.norvanex.modulewebgecko.delegate.YjNavigationDelegate;
import com.norvanex.modulewebgecko.delegate.BasicGeckoPermissionDelegate;
import com.norvanex.modulewebgecko.delegate.YjProgressDelegate;
import com.norvanex.modulewebgecko.delegate.BasicGeckoViewHomePrompt;
import com.norvanex.modulewebgecko.delegate.YjSelectionActionDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.geckoview.BasicSelectionActionDelegate;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoSessionSettings;
import org.mozilla.geckoview.GeckoViewPrintDocumentAdapter;
import org.mozilla.geckoview.MediaSession;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebResponse;

import app.media.MediaSessionController;

import com.norvanex.modulewebgecko.utils.PlugUtil;
import com.norvanex.modulewebgecko.utils.PlugMsgUtil;


import com.norvanex.modulebase.sniffer.models.DetectedVideoInfo;

/**
 * Interface members that have no Gecko counterpart in this class are empty or return fixed
 * defaults such as 0, null or false, so callers get neutral values rather than exceptions from
 * them.
 */
public class GeckoWebTab implements YjInerWebview, InnerWebViewImpls {
    /**
     * Cast without checks to Activity, BrowserHost and HomeActivityImpl on several paths. Only the
     * LongPressHandler use is guarded by instanceof, so the host must implement the other types
     * for those paths to work.
     */
    Context hostContext;
    /**
     * Cached from the navigation delegate's onCanGoBack callback, because the session offers no
     * synchronous query. canGoBack returns this value, which is false until the first callback
     * arrives.
     */
    boolean canGoBackState;
    /**
     * Cached from onCanGoForward. canGoForward and canWebGoForward read it, and the field is
     * public, so other code can read or overwrite it directly.
     */
    public boolean canGoForwardState;
    /**
     * Reset to false 500 ms after the selection toolbar hides, but only if no text is still
     * selected by then. Nothing in this class sets it to true.
     */
    boolean selectionPending = false;
    /**
     * Snapshot supplied through setSessionState. saveMyState writes it to a Bundle under "cache",
     * and resumeTab restores it in preference to savedUrl.
     */
    GeckoSession.SessionState sessionState;
    /**
     * Set by initDelegates and dereferenced when a video enters fullscreen, so initDelegates must
     * run before any fullscreen event arrives.
     */
    private WebChromeBaseClient hostCallback;
    /**
     * Public per-category blocked-item counters. This class only zeroes them, in resetCounters.
     */
    public int mBlockedAds;
    public int mBlockedAnalytics;
    public int mBlockedSocial;
    public int mBlockedContent;
    public int mBlockedTest;
    public int mBlockedStp;
    /**
     * Latest history list passed to onHistoryStateChange; it is replaced as a whole on each
     * change.
     */
    GeckoSession.HistoryDelegate.HistoryList historyList;
    /**
     * Last vertical offset reported by the scroll delegate. getIsTop compares it against 10.
     */
    int scrollY = 0;
    /**
     * Guards ports and pendingMessages together, so queueing and flushing can't interleave with a
     * port connecting or dropping. pendingCallbacks uses its own monitor instead.
     */
    private final Object portLock = new Object();
    /**
     * Connected extension ports in the order they connected. The last entry is the current port
     * used for sending, and a failed or disconnected port is removed so the next newest one takes
     * over.
     */
    private final ArrayList<WebExtension.Port> ports = new ArrayList<>();
    /**
     * JSON messages waiting for a port, oldest first. queuePending caps the list at 64 entries,
     * and flushPending drains it when a port connects.
     */
    private final ArrayList<JSONObject> pendingMessages = new ArrayList<>();
    /**
     * incrementAndGet makes the first id 1 and every id positive, so -1 can safely mean "no
     * callback" in evaluateJavascript and handleScriptResult.
     */
    private final AtomicLong requestCounter = new AtomicLong();
    /**
     * Maps a request id to the callback waiting for that script result. completeCallback removes
     * each entry exactly once: on the page's reply, on the 8 s timeout, or on a send error,
     * whichever comes first.
     */
    private final Map<Long, ValueCallback<String>> pendingCallbacks = new HashMap<>();
    /**
     * When true, bringing the tab to the foreground reopens a closed session and reloads its URI.
     * It starts as the constructor's nw flag and is forced back to true on every title change.
     */
    boolean reopenOnShow = true;
    boolean loadingFlag = false;
    /**
     * Last query passed to findAllAsync. findNext reuses it, so stepping to the next match needs
     * no query argument.
     */
    String findQuery;
    FindBaseListener findListener;
    int scrollCounter = 0;
    private boolean userTouched = false;
    /**
     * Page thumbnails keyed by URL. sizeOf is not overridden, so each entry counts as 1 and at
     * most 3 thumbnails are kept, with the least recently used one evicted first.
     */
    private LruCache<String, Bitmap> bitmapCache = new LruCache<>(3);
    /**
     * True from the first findNext until clearMatches runs.
     */
    boolean findActive = false;
    /**
     * Set only after suspendTab has closed the session, and cleared only after resumeTab has
     * reopened it. This makes both methods no-ops when called twice in a row.
     */
    private boolean suspended = false;
    /**
     * URI remembered when the tab is suspended. resumeTab loads it only when no sessionState is
     * available.
     */
    private String savedUrl = null;
    /**
     * Player controller shared with the media delegate, the scroll delegate and the visibility
     * methods. It is created with the field, so the null checks around it never fail before
     * destory.
     */
    public GeckoPlayerController videoController = new GeckoPlayerController(this);
    String pendingUrl = null;
    TabSession tabSession;
    YjWebView webViewParent;
    GeckoInnerWeb geckoView;
    /**
     * Millisecond timestamp string assigned at construction; setWebKey can replace it.
     */
    String webKey;
    YjSelectionActionDelegate selectionDelegate;
    /**
     * Background flag written by every visibility method. The delayed suspend in
     * applyVisibilityState re-reads it to skip suspending a tab that came back within the delay.
     */
    private boolean inBackground=false;
    private MediaSessionController mediaSessionHelper;

    /**
     * The header map is passed to the loader, and a lowercase "referer" key is also set as the
     * referrer. The URL is recorded on the session after the load is issued, so getters that read
     * the stored URL see it right away.
     */
    @Override
    public void loadUrl(String string, Map<String, String> map) {
        GeckoSession.Loader loader = new GeckoSession.Loader();
        loader.additionalHeaders(map);
        try {
            // Only the exact key "referer" is looked up; a key with any other capitalisation is
            // sent as an ordinary header and is not used as the referrer.
            if (map.containsKey("referer")) {
                loader.referrer(map.get("referer"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loader.uri(Uri.parse(string));
        tabSession.load(loader);
        // Called after load, so the stored URL reflects this request even while Gecko is still
        // navigating.
        tabSession.setUrl(string);
    }

    @Override
    public void loadUrl(String url) {
        // Loads with no extra headers. Only URLs that start with "http", which includes "https",
        // post the SWITCHBOTTOMLEFT event; about:, file: or data: loads don't.
        tabSession.loadUri(url);
        try {
            if (url.startsWith("http")) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.SWITCHBOTTOMLEFT));
            }
        } catch (Exception ignored) {

        }
    }


    public GeckoWebTab(YjWebView webView, Context context, AttributeSet attributeSet, boolean nw, GeckoSessionSettings geckoSessionSettings) {
        // nw is used twice: it decides whether the session is opened on the runtime immediately,
        // and it becomes the initial reopenOnShow value.
        reopenOnShow = nw;
        webViewParent = webView;
        this.hostContext = context;
        geckoView = (GeckoInnerWeb) webView.getGeckoView();
        // Registers this view app-wide as the current Gecko view; the registration is made before
        // the session exists.
        BaseApplication.getAppContext().setGeckoView(geckoView);
        // In the no-wait start mode the view stays covered until the first paint, and the session
        // is attached immediately in the else branch of the later check.
        if (AppSettings.getInstance().isNoWaitStart() || (webViewParent!=null && webViewParent.isStartPageNotWait())) {
            YjWebView.coverUntilFirstPaint();
        }
        geckoView.setGeckoWebViewCorol(this);
        // null settings lead to a TabSession built from Gecko's defaults. Either way createSession
        // marks the tab active in the extension controller.
        if (geckoSessionSettings == null) {
            tabSession = createDefaultSession();
        } else
            tabSession = createSession(geckoSessionSettings);
        try {
            // When the block-access preference is set, accessibility access from the browser is
            // disabled for this session. A failure here is only logged and does not stop
            // construction.
            if (UserPreferenceDefault.getBlockAccess()) {
                tabSession.getAccessibility().setFromBrowserAccesible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Selecting the session before the delayed attach lets the check inside the runnable see
        // whether this tab is still the selected one 1.5 s later.
        TabSessionManager.get().selectSession(tabSession);
        if (nw) {
            // The runtime is taken from the host's placeholder and opened only for new windows.
            // Otherwise the session stays closed until a later open path runs.
            GeckoRuntime runtime = (GeckoRuntime) ((BrowserHost) context).getWebViewPlaceholder();
            tabSession.open(runtime);
        }

        webKey = "" + System.currentTimeMillis();
        // Delayed path: the tab is registered under its temporary key, and after 1500 ms it is
        // attached if it is still selected. The key is cleared whether or not the attach happened.
        if (!AppSettings.getInstance().isNoWaitStart() && (webViewParent==null || !webViewParent.isStartPageNotWait())) {
            webView.setTempKey(webKey, this);

            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // attach the view only if this tab is still the selected one
                    if (TabSessionManager.get().getCurrentSession() == tabSession
                            && geckoView.getSession() != GeckoWebTab.this.tabSession) {
                        YjWebView.coverUntilFirstPaint();
                        geckoView.setSession(tabSession);
                        webViewParent.addView(GeckoWebTab.this.getView());
                    }
                    // Runs in every case, so the temporary key never outlives the delay.
                    webView.setTempKey(null, null);
                }
            }, 1500);
        } else {
            // Immediate attach, used when either no-wait flag is set, because the cover from above
            // then hides the view until the first paint.
            geckoView.setSession(tabSession);
        }

        tabSession.setScrollDelegate(new GeckoSession.ScrollDelegate() {

            @Override
            public void onScrollChanged(@NonNull GeckoSession geckoSession, int i, int i1) {
                // Forwards every scroll event to the view's fast scroller before the offset
                // bookkeeping below runs.
                geckoView.mFastScroller.onLayoutChange(0, i1, 0, i1 - 1);
                try {
                    int oldY = scrollY;
                    scrollY = i1;
                    geckoView.getPointerCount();
                    scrollCounter++;
                    // The counter is reset whenever the app-wide last scroll time is more than 10
                    // 000 ms old. For example, a last scroll 12 s ago resets it to 0 at once,
                    // while one 4 s ago lets it keep counting.
                    if (System.currentTimeMillis() - AppSettings.getInstance().getLastScrollTime() > 10 * 1000) {
                        scrollCounter = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The view's own scroll values are updated outside the try, so they stay current
                // even if the bookkeeping above throws.
                geckoView.setMyScrollY(scrollY);
                geckoView.setScrollX(i);
                // Lets the player controller react to the new vertical offset.
                if (videoController != null) {
                    videoController.onScroll(i1);
                }
            }
        });

        MediaSession.Delegate delegate = new MediaSession.Delegate() {
            // Hands the active media session to the player controller and posts a sticky SIZE
            // event, so subscribers that register later still receive it.
            @Override
            public void onActivated(@NonNull GeckoSession geckoSession, @NonNull MediaSession mediaSession) {
                if (videoController != null) {
                    videoController.setMediaSession(mediaSession);
                }
                MediaSession.Delegate.super.onActivated(geckoSession, mediaSession);
                EventBus.getDefault().postSticky(new VideoInputEvent(VideoInputEvent.Type.SIZE));
            }

            @Override
            public void onDeactivated(@NonNull GeckoSession geckoSession, @NonNull MediaSession mediaSession) {
                MediaSession.Delegate.super.onDeactivated(geckoSession, mediaSession);
                if (videoController != null) {
                    videoController.setMediaSession(null);
                    // In incognito mode players are only paused and the method returns early, so
                    // the hidden-playback check below is skipped.
                    if (((BrowserHost) hostContext).isIncognito()) {
                        videoController.pauseAll();
                        return;
                    }
                    // Outside incognito, the player is stopped and removed unless it is playing
                    // hidden, in which case it keeps running after the media session ends.
                    if (!videoController.isPlayingHidden()) {
                        //退出页面
                        videoController.stopAndRemovePlayer();
                    }
                }

            }

            @Override
            public void onFeatures(@NonNull GeckoSession geckoSession, @NonNull MediaSession mediaSession, long l) {
                MediaSession.Delegate.super.onFeatures(geckoSession, mediaSession, l);
            }

            @Override
            public void onFullscreen(@NonNull GeckoSession geckoSession, @Nullable MediaSession mediaSession, boolean b, @Nullable MediaSession.ElementMetadata elementMetadata) {
                MediaSession.Delegate.super.onFullscreen(geckoSession, mediaSession, b, elementMetadata);


                // Only entering fullscreen does work here; leaving fullscreen just runs the
                // default handling. Pending messages on the full-video handler are dropped first
                // so earlier scheduled work doesn't act on this new state.
                if (b) {
                    BaseApplication.getAppContext().getVideoFullHandler().removeCallbacksAndMessages(null);
                    //进入全屏
                    if (b) {
                        // The custom-view callback ties hiding the host's fullscreen view back to
                        // the page, so closing it from the UI also exits fullscreen in Gecko.
                        hostCallback.onShowCustomView(geckoView, new CustWebViewChromeClient.CustomViewCallback() {
                            @Override
                            public void onCustomViewHidden() {
                                geckoSession.exitFullScreen();
                            }
                        });
                        // Preference value 1 forces landscape for every video. Value 0 rotates
                        // only when metadata is missing or the video is wider than it is tall:
                        // 1920x1080 rotates, 720x1280 stays. Any other value leaves orientation
                        // alone, and an already landscape screen is never re-requested.
                        int Useframesurfing = UserPreference.read("USERNERSIONv2", 0);
                        int reuqestScreen = ((Activity) hostContext).getResources().getConfiguration().orientation;
                        if (Useframesurfing == 1) {
                            if (reuqestScreen != Configuration.ORIENTATION_LANDSCAPE) {
                                AppAllUseUtil.getInstance().setHandLandScape(true);
                                ((Activity) hostContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            }
                        } else if (Useframesurfing == 0) {
                            if (elementMetadata == null || elementMetadata.width > elementMetadata.height) {
                                if (reuqestScreen != Configuration.ORIENTATION_LANDSCAPE) {
                                    AppAllUseUtil.getInstance().setHandLandScape(true);
                                    ((Activity) hostContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                                }
                            }
                        }
                        // Playback is requested now and again after 500 ms, so it is started both
                        // before and after the orientation and view changes above have had time to
                        // settle.
                        if (b && mediaSession != null)
                            mediaSession.play();


                        com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (b && mediaSession != null) {
                                    mediaSession.play();
                                }
                            }
                        }, 500);
                    }


                    //非直链视频尝试跳转原生播放器
                    com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 500 ms after entering fullscreen, a non-empty element source is
                                // handed to the host's sniffer with the BROWSERSURE origin.
                                // Failures, including a host that isn't a HomeActivityImpl, are
                                // only logged.
                                if (elementMetadata != null && !TextUtils.isEmpty(elementMetadata.source)) {
                                    ((HomeActivityImpl) hostContext).sniffer(elementMetadata.source, false, null, DetectedVideoInfo.OriginType.BROWSERSURE, null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500);

                }
            }

            @Override
            public void onMetadata(@NonNull GeckoSession geckoSession, @NonNull MediaSession mediaSession, @NonNull MediaSession.Metadata metadata) {
                MediaSession.Delegate.super.onMetadata(geckoSession, mediaSession, metadata);
            }

            @Override
            public void onPause(@NonNull GeckoSession geckoSession, @NonNull MediaSession mediaSession) {
                MediaSession.Delegate.super.onPause(geckoSession, mediaSession);
            }

            @Override
            public void onPlay(@NonNull GeckoSession geckoSession, @NonNull MediaSession mediaSession) {
                MediaSession.Delegate.super.onPlay(geckoSession, mediaSession);
            }

            @Override
            public void onPositionState(@NonNull GeckoSession geckoSession, @NonNull MediaSession mediaSession, @NonNull MediaSession.PositionState positionState) {
                MediaSession.Delegate.super.onPositionState(geckoSession, mediaSession, positionState);
            }

            @Override
            public void onStop(@NonNull GeckoSession geckoSession, @NonNull MediaSession mediaSession) {
                MediaSession.Delegate.super.onStop(geckoSession, mediaSession);
            }
        };
        // Title and artist are passed as method references, so the controller reads the tab's
        // current title and URL each time it needs them rather than values fixed at construction.
        mediaSessionHelper = new MediaSessionController(this.hostContext, delegate);
        mediaSessionHelper.setTitleSupplier(this::getTitle);
        mediaSessionHelper.setArtistSupplier(this::getUrl);
        mediaSessionHelper.attach(tabSession);

    }


    /**
     * Accepts a reply either as a JSONObject or as a Map, and ignores anything whose type isn't
     * "LOADJS_RESULT". A missing or unparseable requestId stays -1 and is dropped. For example, a
     * Map with requestId "7" and value 3 completes request 7 with "3", while a missing value gives
     * the literal "null".
     */
    private void handleScriptResult(Object message) {
        long requestId = -1L;
        String value;
        if (message instanceof JSONObject) {
            JSONObject response = (JSONObject) message;
            if (!TextUtils.equals("LOADJS_RESULT", response.optString("type"))) {
                return;
            }
            requestId = response.optLong("requestId", -1L);
            value = response.optString("value", "null");
        } else if (message instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> response = (Map<String, Object>) message;
            if (!TextUtils.equals("LOADJS_RESULT", String.valueOf(response.get("type")))) {
                return;
            }
            Object idValue = response.get("requestId");
            // A numeric id is truncated with longValue, and a string id is parsed. Anything else
            // leaves the id at -1.
            if (idValue instanceof Number) {
                requestId = ((Number) idValue).longValue();
            } else if (idValue != null) {
                try {
                    requestId = Long.parseLong(String.valueOf(idValue));
                } catch (NumberFormatException ignored) {
                }
            }
            Object raw = response.get("value");
            value = raw == null ? "null" : String.valueOf(raw);
        } else {
            return;
        }
        // Only non-negative ids reach completeCallback; evaluateJavascript never issues an id
        // below 1.
        if (requestId >= 0L) {
            completeCallback(requestId, value);
        }
    }

    /**
     * Sends to the current port while holding portLock. If the send throws, that port is dropped
     * and the view is pointed at the next newest one. The message is then queued when
     * queueIfMissing is set, and true is returned for both sent and queued; otherwise false means
     * it was not delivered.
     */
    private boolean postToPort(JSONObject message, boolean queueIfMissing) {
        synchronized (portLock) {
            WebExtension.Port port = currentPort();
            if (port != null) {
                try {
                    port.postMessage(message);
                    return true;
                } catch (Exception e) {
                    // The failing port is removed but the message is not retried on another port
                    // here; it only survives when it is queued below.
                    ports.remove(port);
                    geckoView.setPort(currentPort());
                }
            }
            if (queueIfMissing) {
                queuePending(message);
                getUrl();
                pendingMessages.size();
                return true;
            }
            return false;
        }
    }


    /**
     * Stores a copy scaled to 20 % under the given URL, so a 1080x2340 capture is kept as 216x468.
     * A null bitmap or a failed scale stores nothing, and the method returns null in every case.
     */
    private Bitmap cacheBitmap(String url, Bitmap bitmap) {
        try {
            if (bitmapCache != null && bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.setScale(0.2f, 0.2f);
                Bitmap bitmapxz = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmapCache.put(url, bitmapxz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the custom user agent currently selected in the provider, or null if reading it
     * throws.
     */
    private String getDefaultUserAgent() {
        try {
            return UaCustomProviderWrapper.getSelectString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on a pool thread. The file is named from the title plus a MM-dd-HH-mm stamp, with
     * spaces removed and slashes or backslashes replaced, so "My Page/Doc" becomes "MyPage_Doc_"
     * followed by the stamp and ".pdf". A null title yields "null_" plus the stamp.
     */
    private void savePdf(InputStream stream) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {

            @Override
            public void run() {
                DateFormat dateFormat =new SimpleDateFormat("MM-dd-HH-mm");
                Date date =new Date(System.currentTimeMillis());
                String datet=dateFormat.format(date);

                String title = getTitle();
                String url = getUrl();

                title = (title + "_" + datet).replaceAll(" ", "").replaceAll("[/\\\\]", "_");
                String dir = FileUtil.getDownload();
                try {
                    // On an IOException the method returns here, so no download record is written
                    // and no snackbar is shown.
                    com.norvanex.modulebase.utils.FileUtil.copyToFile(stream, new FileOutputStream(new File(dir, title + ".pdf")));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // The record stores the creation time as whole seconds and is written through the
                // download provider with the status "taskComplete".
                DownloadV2Bean downloadV2Bean = new DownloadV2Bean(-1, "-1", "100", Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000)), url, "", "", dir,
                        "taskComplete", title + ".pdf", "", url, "");
                new DownloadV3ProviderWrapper(hostContext).set(downloadV2Bean);
                // Posting to the main handler is required because the snackbar and the dialog are
                // UI calls and this code runs on a pool thread.
                BaseApplication.getAppContext().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        SnackBarManager.getInstance().showDownloadAdded(url, hostContext);
                        TipDialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Deactivating the session and clearing the selection go together, so a tab that loses
     * activity never keeps a stale selection toolbar.
     */
    private void suspendSession() {
        tabSession.setActive(false);
        clearSelectionState();
    }

    /**
     * The entry is removed inside the lock, so when the reply, the 8 s timeout and an error race,
     * only the first one finds the callback. It is always invoked on the main handler, never on
     * the thread that completed it.
     */
    private void completeCallback(long id, String value) {
        final ValueCallback<String> callback;
        synchronized (pendingCallbacks) {
            callback = pendingCallbacks.remove(id);
        }
        if (callback == null) {
            return;
        }
        BaseApplication.getAppContext().getHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onReceiveValue(value);
            }
        });
    }

    /**
     * Returns the newest connected port, or null when none is connected. Every caller shown holds
     * portLock while calling it.
     */
    private WebExtension.Port currentPort() {
        if (ports.isEmpty()) {
            return null;
        }
        return ports.get(ports.size() - 1);
    }


    private void queuePending(JSONObject message) {
        // Keeps at most 64 queued messages by dropping the oldest. Adding a 65th message discards
        // the first one, so a long disconnect loses the earliest commands rather than the latest.
        if (pendingMessages.size() >= 64) {
            pendingMessages.remove(0);
        }
        pendingMessages.add(message);
    }

    /**
     * Sends queued messages oldest first and removes each only after it was sent, so a failure
     * leaves that message queued for the next port. The failing port is dropped and the loop stops
     * there.
     */
    private void flushPending(WebExtension.Port port) {
        synchronized (portLock) {
            while (pendingMessages.size() > 0) {
                JSONObject message = pendingMessages.get(0);
                try {
                    port.postMessage(message);
                    pendingMessages.remove(0);
                } catch (Exception e) {
                    ports.remove(port);
                    geckoView.setPort(currentPort());
                    break;
                }
            }
        }
    }

    private void clearSelectionState() {
        try {
            if (selectionDelegate != null) {
                selectionDelegate.clearSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing null lets TabSession use its default settings.
     */
    private TabSession createDefaultSession() {
        return createSession(null);
    }

    private TabSession createSession(GeckoSessionSettings settings) {
        TabSession session = new TabSession(settings);
        GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        // Marks the new session as an active tab in the runtime's extension controller before
        // anyone uses it; the background methods later flip this flag.
        runtime.getWebExtensionController().setTabActive(session, true);
        return session;
    }


    /**
     * Returns "" rather than null when there is no delegate or no current selection, so callers
     * can test it with isEmpty.
     */
    public String getSelectedText() {
        if (selectionDelegate != null) {
            GeckoSession.SelectionActionDelegate.Selection selection = selectionDelegate.getSelection();
            if (selection != null) {
                return selection.text;
            }
        }
        return "";
    }

    public TabSession getTabSession() {
        return tabSession;    }

    public GeckoSession.SessionState getSessionState()
    {
        return this.sessionState;
    }

    public View getView() {

        return geckoView;
    }

    public void goBack() {
        tabSession.goBack();
    }

    /**
     * Sends a reader-mode request carrying the current night-mode flag. It is not queued, so it is
     * dropped if no port is connected.
     */
    public void sendReadMode() {
        try {
            JSONObject message = new JSONObject();
            try {
                message.put("type", "GOREAD");
                message.put("night", com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().isNightMode());
                postToPort(message, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Frees the tab while keeping enough state to restore it: the URL is saved first, then video
     * is cleared, the extension marks the tab inactive, and the manager closes it. An exception
     * leaves suspended false, so the call can be retried.
     */
    public void suspendTab() {
        if (suspended) {
            return;
        }
        try {
            savedUrl = getUrl();
            try {
                if (videoController != null)
                    videoController.clearVideo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime).getWebExtensionController().setTabActive(tabSession, false);
            TabSessionManager.get().closeTab(tabSession);
            // Set last, so a failure part-way through doesn't mark a tab suspended while it is
            // still open.
            suspended = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isBlankPage() {
        return tabSession.isBlank();
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Sends a CONTEXTMENU command with the given value. Like sendReadMode it is not queued, so it
     * is dropped when no port exists.
     */
    public void sendContextMenu(String type) {
        try {
            JSONObject message = new JSONObject();
            message.put("type", "CONTEXTMENU");
            message.put("value", type);
            postToPort(message, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Text that isn't valid JSON returns false. Valid JSON is queued when no port exists, so it
     * returns true even if delivery is still pending.
     */
    public boolean postJsonMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            return postToPort(json, true);
        } catch (JSONException ignored) {
            return false;
        }
    }

    public void setPendingUrl(String url) {
        this.pendingUrl = url;
    }

    public void setSessionState(GeckoSession.SessionState paramSessionState)
    {
        this.sessionState = paramSessionState;
    }

    public void setMediaSuspend(boolean b) {
        // Turning suspension on is always applied. Turning it off is applied only while the
        // VIDEOPLATBACKGROUD preference (default true) is true, so with that preference off, media
        // can be made to suspend here but not released again.
        if (b || UserPreference.read("VIDEOPLATBACKGROUD", true)) {
            TabSession tabSession= getTabSession();
            tabSession.getSettings().setSuspendMediaWhenInactive(b);
        }
    }


    public void setWebKey(String webKey) {
        this.webKey = webKey;
    }


    /**
     * Reopens the session if needed, then prefers the saved SessionState over savedUrl, and loads
     * nothing if both are absent. suspended is cleared only after activateTab succeeds; an
     * exception leaves the tab marked suspended.
     */
    public void resumeTab() {
        if (!suspended) {
            return;
        }
        try {
            GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            if (!tabSession.isOpen()) {
                tabSession.open(runtime);
            }

            if (sessionState != null) {
                tabSession.restoreState(sessionState);
            } else if (!TextUtils.isEmpty(savedUrl)) {
                tabSession.loadUri(savedUrl);
            }
            TabSessionManager.get().activateTab(tabSession, hostContext);
            suspended = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void addAdNum() {

    }

    @Override
    public void addJavascriptInterface(Object bridge, String name) {

    }

    @Override
    public boolean canGoBack() {
        return canGoBackState;
    }

    /**
     * Forward is possible when the caller's list has entries or when the session reported that it
     * can go forward.
     */
    @Override
    public boolean canGoForward(ArrayList<Object> arrayList) {
        return arrayList.size() > 0 || canGoForwardState;
    }

    @Override
    public boolean canWebGoForward() {
        return canGoForwardState;
    }

    /**
     * A live capture is taken only when the view's current controller is this tab. On success the
     * callback runs before the thumbnail is cached. A failed capture, or a tab that isn't
     * attached, falls back to the cached thumbnail for the current URL, which may be null. An
     * exception yields null.
     */
    @Override
    public void captureBitmap(YjWebViewImpls.Callbackinterfaceobj captureCallback, int i) {
        long currentSystemTimeMillis = System.currentTimeMillis();
        try {
            if (geckoView.getParentCtrol() == this) {
                GeckoResult<Bitmap> geckoResult = geckoView.capturePixels();
                geckoResult.then(new GeckoResult.OnValueListener<Bitmap, Object>() {
                    @Nullable
                    @Override
                    public GeckoResult<Object> onValue(@androidx.annotation.Nullable Bitmap bitmap) throws Throwable {
                        long currentSystemTimeMillis2 = System.currentTimeMillis();
                        captureCallback.objcallbackfun(bitmap, i);
                        cacheBitmap(getUrl(), bitmap);
                        return null;
                    }
                }, new GeckoResult.OnExceptionListener<Object>() {
                    @Nullable
                    @Override
                    public GeckoResult<Object> onException(@NonNull Throwable throwable) throws Throwable {
                        // Fallback for a failed capture; it returns whatever was cached for the
                        // current URL, possibly a thumbnail from an earlier visit.
                        Bitmap bitmap = bitmapCache.get(getUrl());
                        captureCallback.objcallbackfun(bitmap, i);
                        return null;
                    }
                });

            } else {
                Bitmap bitmap = bitmapCache.get(getUrl());
                captureCallback.objcallbackfun(bitmap, i);
            }
        } catch (Exception e) {
            // An exception still reports to the caller with a null bitmap, so the caller always
            // gets a result from this method.
            captureCallback.objcallbackfun(null, i);
            e.printStackTrace();
        }
    }

    /**
     * The pixels are requested before the parent check, but the result is used only if the view is
     * still inside this tab's container. Otherwise the cached thumbnail for the current URL is
     * returned at once.
     */
    @Override
    public void captureBitmapAsync(YjWebViewImpls.Callbackinterface captureAsyncCallback) {
        try {
            GeckoResult<Bitmap> geckoResult = geckoView.capturePixels();
            // This test compares view parents, while captureBitmap compares the view's controller,
            // so the two capture methods can disagree about whether the tab is showing.
            if (geckoView.getParent() == webViewParent) {
                geckoResult.accept(new GeckoResult.Consumer<Bitmap>() {
                    @Override
                    public void accept(@Nullable Bitmap bitmap) {
                        try {
                            getUrl();
                            cacheBitmap(getUrl(), bitmap);
                            captureAsyncCallback.callbackfun(bitmap);
                        } catch (Exception ex) {
                        }
                    }
                });
            } else
                captureAsyncCallback.callbackfun(bitmapCache.get(getUrl()));
        } catch (Exception e) {
            captureAsyncCallback.callbackfun(null);
            e.printStackTrace();
        }
    }

    /**
     * Starts a long capture on the view. The callback is invoked here only with null when starting
     * throws.
     */
    @Override
    public void captureLongBitmapAsync(YjWebViewImpls.Callbackinterface captureAsyncCallback) {
        try {
            geckoView.captureLongPic();
        } catch (Exception e) {
            captureAsyncCallback.callbackfun(null);
            e.printStackTrace();
        }
    }

    @Override
    public void clearCache(boolean b) {
        GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        // b is ignored. Both clears run on the shared runtime, so they affect every tab that uses
        // it, not just this one.
        runtime.getStorageController().clearData(6L);
        runtime.getStorageController().clearData(16L);

    }

    @Override
    public void clearHistory() {

    }

    /**
     * Clears the query and highlights; findActive is reset even if clearing the finder throws.
     */
    @Override
    public void clearMatches() {
        findQuery = null;
        try {
            tabSession.getFinder().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        findActive = false;
    }

    @Override
    public void cleatAdNum() {

    }

    /**
     * title is ignored. The adapter is built from the session's PDF stream and handed to the
     * callback once Gecko delivers that stream.
     */
    @Override
    public void createPrintDocumentAdapter(String title, YjInerWebview.PrintCallBack printAdapterCallback) {
        tabSession.saveAsPdf().accept(new GeckoResult.Consumer<InputStream>() {
            @Override
            public void accept(@Nullable InputStream inputStream) {
                GeckoViewPrintDocumentAdapter geckoViewPrintDocumentAdapter = new GeckoViewPrintDocumentAdapter(inputStream, hostContext);
                printAdapterCallback.res(geckoViewPrintDocumentAdapter);
            }
        });
    }

    /**
     * Tears down in order: media helper, selection, manager tab, video, extension activity, then
     * messaging. Ports are snapshotted and lists cleared under the lock, pending callbacks are
     * discarded so any 8 s timeouts find nothing, and the ports are disconnected from the copy
     * after the lock is released.
     */
    @Override
    public void destory() {
        try {
            if (mediaSessionHelper != null) {
                mediaSessionHelper.clear();
                mediaSessionHelper = null;
            }
            clearSelectionState();
            TabSessionManager.get().closeTab(tabSession);
            videoController.clearVideo();
            GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            runtime.getWebExtensionController().setTabActive(getTabSession(), false);
            ArrayList<WebExtension.Port> copy;
            synchronized (portLock) {
                copy = new ArrayList<>(ports);
                ports.clear();
                pendingMessages.clear();
            }
            synchronized (pendingCallbacks) {
                pendingCallbacks.clear();
            }
            // The view is detached from its port before the ports are disconnected, so it never
            // holds a port that is being closed.
            geckoView.setPort(null);
            for (WebExtension.Port port : copy) {
                port.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void destroyDrawingCache() {

    }

    /**
     * Wraps the script in a LOADJS message. With a callback, an id is registered and an 8000 ms
     * fallback is scheduled that delivers "null" if no reply came; the first call gets id 1.
     * Without a callback no id is sent and no reply is awaited. Either way the message is queued
     * when no port exists.
     */
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        long requestId = -1L;
        try {
            JSONObject message = new JSONObject();
            try {
                message.put("type", "LOADJS");
                message.put("value", script);
                if (callback != null) {
                    requestId = requestCounter.incrementAndGet();
                    message.put("requestId", requestId);
                    synchronized (pendingCallbacks) {
                        pendingCallbacks.put(requestId, callback);
                    }
                    final long id = requestId;
                    // The timeout completes through the same removal as a reply, so a late reply
                    // after 8 s is ignored and an early reply makes the timeout do nothing.
                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            completeCallback(id, "null");
                        }
                    }, 8000L);
                }
                postToPort(message, true);
            } catch (Exception e) {
                // A failure after the callback was registered completes it with "null" straight
                // away instead of waiting for the timeout.
                if (requestId >= 0L) {
                    completeCallback(requestId, "null");
                }
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (requestId >= 0L) {
                completeCallback(requestId, "null");
            }
            e.printStackTrace();
        }

    }

    /**
     * Starts a forward search from the stored query; results arrive through the find listener.
     */
    @Override
    public void findAllAsync(String query) {
        findQuery = query;
        findNext(true);
    }

    @Override
    public void findNext(boolean forward) {
        findActive = true;
        // The flag is 0 for forward and 1 for backward, which is GeckoView's backwards-search
        // flag. Each call steps from the current match.
        tabSession.getFinder().find(findQuery, forward ? 0 : 1).accept(new GeckoResult.Consumer<GeckoSession.FinderResult>() {
            @Override
            public void accept(@Nullable GeckoSession.FinderResult finderResult) {
                if (findListener != null && finderResult != null) {
                    // Gecko reports a 1-based current index, and the listener receives it 0-based:
                    // match 3 of 10 becomes 2, while 0 (no match) stays 0. The third argument is
                    // always true.
                    int pos = finderResult.current;
                    findListener.onFindResultReceived(pos > 0 ? pos - 1 : pos, finderResult.total, true);
                }
            }
        });
    }

    @Override
    public void freeMemory() {

    }

    @Override
    public int getAdNum() {
        return 0;
    }

    @Override
    public Bitmap getBitMapByCache(String key) {
        return bitmapCache.get(key);
    }

    @Override
    public int getContentHeight() {
        return 0;
    }

    @Override
    public int getCore() {
        return WebViewType.GECKOVIEW.getState();
    }

    @Override
    public Bitmap getFavicon() {
        return null;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String string, String string1) {
        return new String[0];
    }

    /**
     * Returns true only when the session's viewport mode is desktop. Any exception reads as false.
     */
    @Override
    public boolean getIsPcViewPort() {
        try {
            if (tabSession.getSettings().getViewportMode() == GeckoSessionSettings.VIEWPORT_MODE_DESKTOP) {
                return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * Treats offsets below 10 px as the top, so 9 gives true and 10 gives false.
     */
    @Override
    public boolean getIsTop() {
        return scrollY < 10;
    }

    @Override
    public YjHitTestResult getMyHitTestResult() {
        return null;
    }

    @Override
    public float getMyScrollX() {
        return 0;
    }

    /**
     * A new settings object is returned on each call. Only the user-agent methods act on the
     * session; the other setters do nothing.
     */
    @Override
    public YjWebSettings getMySetting() {
        return new YjWebSettings() {
            @Override
            public void setJavaScriptEnabled(boolean b) {
            }

            // Three cases in order. In PC mode the viewport is forced to desktop and UA is
            // ignored. Otherwise, if the viewport is currently desktop, it is switched back to
            // mobile with a chosen override. Otherwise a non-empty UA is applied directly, and an
            // empty UA changes nothing.
            @Override
            public void setUserAgentString(String UA) {
                boolean chromeUaEnabled = UaCustomProviderWrapper.isPc();
                String chromeUa = null;

                // The domain check needs the current page URL. A domain listed in either chrome-UA
                // set gets the fixed Chrome string; other domains keep chromeUa null.
                if (chromeUaEnabled)
                    try {
                        SettleBean settleBean = AppAllUseUtil.getInstance().getSettleBean();
                        if (settleBean != null) {
                            String domain = UrlUtils.getDomain(getUrl());
                            if (!TextUtils.isEmpty(domain)) {
                                if (settleBean.isChromeUa(domain) || settleBean.isJuststartChromeua(domain)) {
                                    chromeUa = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36";
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                // With no Chrome string, the desktop user-agent mode is used and the override is
                // cleared. A Chrome string is set as the override without changing the mode. The
                // return skips the mobile cases.
                if (chromeUaEnabled) {
                    //模拟浏览器
                    tabSession.getSettings().setViewportMode(GeckoSessionSettings.VIEWPORT_MODE_DESKTOP);
                    try {
                        if (TextUtils.isEmpty(chromeUa)) {
                            tabSession.getSettings().setUserAgentMode(GeckoSessionSettings.USER_AGENT_MODE_DESKTOP);
                            tabSession.getSettings().setUserAgentOverride(null);
                        } else {
                            tabSession.getSettings().setUserAgentOverride(chromeUa);
                        }
                    
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }

                // Leaving desktop mode: the viewport is set to mobile, and the override is
                // recomputed instead of using UA.
                if (tabSession.getSettings().getViewportMode() == GeckoSessionSettings.VIEWPORT_MODE_DESKTOP) {
                    //强制移动
                    tabSession.getSettings().setViewportMode(GeckoSessionSettings.VIEWPORT_MODE_MOBILE);
                    String uas = null;
                    // With selection 0, only listed domains get the app's own user agent and every
                    // other domain gets null, meaning no override. Any other selection uses the
                    // provider's selected string.
                    if (UaCustomProviderWrapper.getSelectOne() == 0) {
                        try {
                            SettleBean settleBean = AppAllUseUtil.getInstance().getSettleBean();
                            if (settleBean != null) {
                                String domain = UrlUtils.getDomain(getUrl());
                                if (!TextUtils.isEmpty(domain)) {
                                    if (settleBean.isChromeUa(domain) || settleBean.isJuststartChromeua(domain)) {
                                        uas = AppAllUseUtil.getInstance().getUserAgentString();
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else {
                        uas = getDefaultUserAgent();
                    }
                    tabSession.getSettings().setUserAgentMode(GeckoSessionSettings.USER_AGENT_MODE_MOBILE);
                    tabSession.getSettings().setUserAgentOverride(uas);
                    return;
                }

                if (!TextUtils.isEmpty(UA)) {
                    // This fixed string is the value getUserAgentString reports when no override
                    // exists, so passing it clears the override instead of storing it. That keeps
                    // a read-then-write round trip from pinning an override.
                    if (TextUtils.equals(UA, "Mozilla/5.0 (Android 13; Mobile; rv:109.0) Gecko/124.0 Firefox/124.0")) {
                        try {
                            tabSession.getSettings().setUserAgentMode(GeckoSessionSettings.USER_AGENT_MODE_MOBILE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        tabSession.getSettings().setUserAgentOverride(null);
                    } else {
                        tabSession.getSettings().setUserAgentOverride(UA);
                    }
                }
            }

            @Override
            public String getUserAgentString() {
                String userAgent = null;
                try {
                    userAgent = tabSession.getSettings().getUserAgentOverride();
                    // A null override is reported as the fixed mobile string that
                    // setUserAgentString treats as "no override".
                    if (userAgent == null) {
                        return "Mozilla/5.0 (Android 13; Mobile; rv:109.0) Gecko/124.0 Firefox/124.0";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return userAgent;
            }

            @Override
            public void setTextZoom(int i) {

            }

            @Override
            public void setLoadsImagesAutomatically(boolean b) {

            }

            // Gecko always loads images
            @Override
            public boolean getLoadsImagesAutomatically() {
                return true;
            }

            @Override
            public void setMediaPlaybackRequiresUserGesture(boolean require) {

            }

            @Override
            public void setSupportMultipleWindows(boolean support) {

            }

            @Override
            public void setDomStorageEnabled(boolean flag) {

            }

            @Override
            public void setForceDark(int forceDark) {

            }
        };
    }

    @Override
    public String getOriginalUrl() {
        return null;
    }

    @Override
    public String getOutUrl(String dirtyUrl) {
        String url= getUrl();
        if (TextUtils.isEmpty(url) || url.startsWith("data:")) {
            url = getOriginalUrl();
        }
        if (!TextUtils.isEmpty(url) && !url.startsWith("data:"))
        {
            return url;
        }
        return dirtyUrl;
    }

    /**
     * Reads the progress value kept by the session.
     */
    @Override
    public int getProgress() {
        return tabSession.getProgress();
    }

    @Override
    public String getRealUrl() {
        return getUrl();
    }

    @Override
    public float getScale() {
        return 0;
    }

    @Override
    public int getScrollY() {
        return 0;
    }

    @Override
    public String getTitle() {
        return tabSession.getTitle();
    }

    @Override
    public String getUrl() {
        return tabSession.getUri();
    }

    @Override
    public String getUserAgentString() {
        return null;
    }

    @Override
    public VideoCtrolImpls getVideoview() {
        return videoController;
    }

    @Override
    public String getWebkey() {
        return webKey;
    }

    @Override
    public void goForward() {
        tabSession.goForward();
    }

    @Override
    public boolean isSingleUa() {

        return false;
    }

    @Override
    public boolean isStatus_indongjie() {
        return inBackground;
    }


    @Override
    public boolean isTrueouchByUser() {
        return userTouched;
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String history) {

    }

    @Override
    public void loadJs(String script) {
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }


    @Override
    public void onPauseJustVideo(boolean paused) {
        inBackground = paused;
        // Backgrounding only pauses: the media session first, then the player unless it is in tiny
        // mode. It returns without touching session activity, unlike setStatus_indongjie.
        if (inBackground) {
            if (videoController != null) {
                MediaSession mediaSession = videoController.getMediaSession();
                if (mediaSession != null) {
                    mediaSession.pause();
                }
            }

            if (videoController != null) {
                videoController.pauseIfNotTiny();
            }
            return;
        }
        // Coming back resumes the player and then calls onResume, which also reactivates the
        // session through setStatus_indongjie(false).
        if (videoController != null) {
            videoController.resumePlayer();
        }
        onResume();
    }
    /**
     * Brings the session to the foreground first, then shows the player.
     */
    @Override
    public void onResume() {
        setStatus_indongjie(false);
        if (videoController != null) {
            videoController.showPlayer();
        }
    }

    public void resetCounters() {
        mBlockedAds = 0;
        mBlockedAnalytics = 0;
        mBlockedSocial = 0;
        mBlockedContent = 0;
        mBlockedTest = 0;
        mBlockedStp = 0;
    }

    /**
     * Pausing uses the variant that also pauses the media session and disables autofill.
     */
    @Override
    public void pause() {
        setStatus_indongjiewithmusic(true);
    }

    @Override
    public void postUrl(String s, byte[] bytes) {

    }

    /**
     * Must run after the constructor, and before any fullscreen event, because onFullscreen uses
     * the hostCallback stored here. The host must be an Activity and a BrowserHost, since both
     * casts below are unchecked. Every delegate installed here closes over this tab's state.
     */
    public void initDelegates(WebBaseClient webViewClient, WebChromeBaseClient webChromeClient, DownloadBaseListener downloadListenerBase, YjWebView webView, Object jsBridge) {
        hostCallback = webChromeClient;
        // 定义自定义的 SelectionActionDelegate
        selectionDelegate = new YjSelectionActionDelegate((Activity) hostContext) {
            @Override
            public void clearSelection() {
                super.clearSelection();
                onHideAction(tabSession, 0);
            }


            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // The session's select flag is set before the action mode is built and cleared in
                // onHideAction.
                tabSession.setInSelect(true);
                return super.onCreateActionMode(mode, menu);
            }

            @Override
            public void onHideAction(GeckoSession session, int hideReason) {
                tabSession.setInSelect(false);
                // No callback is passed, so no request id is created; the command is still queued
                // if no port is connected.
                evaluateJavascript("javascript:cancel_select();", null);
                com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The check waits 500 ms so a selection that is still being changed is not
                        // treated as gone.
                        if (TextUtils.isEmpty(getSelectedText())) {
                            selectionPending = false;
                        }
                    }
                }, 500);

                super.onHideAction(session, hideReason);
            }
        };
        tabSession.setSelectionActionDelegate(selectionDelegate);
        tabSession.setPermissionDelegate(new BasicGeckoPermissionDelegate((Activity) hostContext));
        tabSession.setPromptDelegate(new BasicGeckoViewHomePrompt((Activity) hostContext));
        tabSession.setProgressDelegate(new YjProgressDelegate(hostContext, this, webChromeClient, webViewClient, webView));

        tabSession.setPrintDelegate(new GeckoSession.PrintDelegate() {
            @Override
            public void onPrint(GeckoSession session) {
                GeckoSession.PrintDelegate.super.onPrint(session);
            }

            // Both PDF callbacks save the stream to the download folder on a pool thread.
            @Override
            public void onPrint(InputStream aPdfFile) {
                savePdf(aPdfFile);
            }

            @Override
            public GeckoResult<Boolean> onPrintWithStatus(InputStream aPdfFile) {
                // Reports success as soon as the save is scheduled, before the file has been
                // written.
                savePdf(aPdfFile);
                return GeckoResult.fromValue(true);

            }
        });

        tabSession.setContentDelegate(new YjContentDelegate(GeckoWebTab.this, webChromeClient, webViewClient, webView, hostContext) {

            @Override
            public void onContextMenu(@NonNull GeckoSession session, int screenX, int screenY, @NonNull ContextElement element) {
                super.onContextMenu(session, screenX, screenY, element);
                // Handled only for a single-finger long press. The view is marked as having
                // handled the long press before the host is notified.
                if (geckoView != null && geckoView.getPointerCount() == 1) {
                    geckoView.setLongPressDealed(true);
                    if (hostContext instanceof LongPressHandler) {
                        LongPressHandler longPressHandler = (LongPressHandler) hostContext;
                        String title = element.linkText;
                        String url = null;
                        int type = 0;
                        try {
                            ((BrowserHost) hostContext).setPageTitle(title);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Images with a source call the host's onLongPress at the last touch point
                        // with type 8. An image without a source falls through with type 0 and no
                        // URL.
                        if (element.type == ContextElement.TYPE_IMAGE) {
                            String srcUrl = element.srcUri;
                            String linkUrl = element.linkUri;
                            if (longPressHandler != null && srcUrl != null) {
                                GeckoInnerWeb webView = geckoView;
                                longPressHandler.onLongPress(webView.touchX, webView.touchY, 8, srcUrl, linkUrl);
                                type = 8;
                            }
                        } else {
                            try {
                                if (!TextUtils.isEmpty(element.linkUri)) {
                                    String url_string = element.linkUri;
                                    // For non-images, a link is passed on only if it is a valid
                                    // URL or starts with "magnet:?"; otherwise url stays null.
                                    if (longPressHandler != null && url_string != null && (URLUtil.isValidUrl(url_string) || url_string.startsWith("magnet:?"))) {
                                        url = url_string;
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Runs for every long press that reaches the host check, so the page
                        // script collects the touched element whether or not a URL was found.
                        sendLongClick(type, url);
                    }
                }
            }

            @Override
            public void onExternalResponse(@NonNull GeckoSession session, @NonNull WebResponse response) {
                if (response != null) {
                    try {
                        Map<String, String> headers = response.headers;
                        // Header lookups use exact keys, so differently cased names come back
                        // null. A missing Content-Length makes the parse throw, which is caught,
                        // and the length stays 0.
                        String contentDisposition = headers.get("Content-Disposition");
                        String mimeType = headers.get("Content-Type");
                        long contentLength = 0L;
                        try {
                            contentLength = Long.parseLong(headers.get("Content-Length"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The response is cached by URI before the download listener runs, so the
                        // listener can find it there.
                        AppAllUseUtil.getInstance().addDownloadCache(response.uri, response);
                        String userAgent = "";
                        try {
                            // The user agent is taken from the request headers first, then from
                            // the session override, and finally from Gecko's default when both are
                            // empty.
                            userAgent = headers.containsKey("User-Agent") ? headers.get("User-Agent") : session.getSettings().getUserAgentOverride();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (TextUtils.isEmpty(userAgent)) {
                                userAgent = GeckoSession.getDefaultUserAgent();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        downloadListenerBase.onDownloadStart(webView, response.uri, userAgent, contentDisposition, mimeType, contentLength);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTitleChange(@NonNull GeckoSession geckoSession, @Nullable String s) {
                super.onTitleChange(geckoSession, s);
                // Mirrors the title onto the session and re-enables reopenOnShow, so a tab created
                // without opening still reopens after it has loaded a page.
                tabSession.setTitle(s);
                reopenOnShow = true;
            }


        });

        tabSession.setContentBlockingDelegate(new YjContentBlockingDelegate(hostContext, this));
        tabSession.setNavigationDelegate(new YjNavigationDelegate(hostContext, this, webChromeClient, webViewClient, webView, tabSession) {
            @Override
            public void onCanGoBack(@NonNull GeckoSession session, boolean canGoBack) {
                // Only the flag is stored; canGoBack reads it.
                canGoBackState = canGoBack;
            }

            @Override
            public void onCanGoForward(@NonNull GeckoSession geckoSession, boolean canGoForward) {
                super.onCanGoForward(geckoSession, canGoForward);
                canGoForwardState = canGoForward;
            }
        });
        tabSession.setMediaDelegate(new GeckoSession.MediaDelegate() {
            @Override
            public void onRecordingStatusChanged(@NonNull GeckoSession session, @NonNull RecordingDevice[] devices) {

            }
        });
        tabSession.setHistoryDelegate(new GeckoSession.HistoryDelegate() {
            @Override
            public GeckoResult<boolean[]> getVisited(@NonNull GeckoSession geckoSession, @NonNull String[] strings) {
                boolean[] results = new boolean[strings.length];
                for (int i = 0; i < strings.length; i++) {
                    // Every queried URL is checked against the app-wide visited set, so
                    // visited-link styling is shared across tabs.
                    results[i] = AppAllUseUtil.getInstance().getVisitedURLs().contains(strings[i]);
                }
                return GeckoResult.fromValue(results);
            }

            @Override
            public void onHistoryStateChange(@NonNull GeckoSession geckoSession, @NonNull HistoryList historyList) {
                GeckoWebTab.this.historyList = historyList;
                GeckoSession.HistoryDelegate.super.onHistoryStateChange(geckoSession, historyList);
            }

            @Nullable
            @Override
            public GeckoResult<Boolean> onVisited(@NonNull GeckoSession geckoSession, @NonNull String s, @Nullable String s1, int i) {
                // Every visited URL is added to the shared set and the visit is reported as
                // handled.
                AppAllUseUtil.getInstance().getVisitedURLs().add(s);
                return GeckoResult.fromValue(Boolean.TRUE);
            }
        });
        WebExtension.PortDelegate portDelegate = new WebExtension.PortDelegate() {
            @Override
            public void onPortMessage(@androidx.annotation.NonNull Object message, @androidx.annotation.NonNull WebExtension.Port port) {
                Objects.toString(message);
                // All port messages go to handleScriptResult, which ignores anything that isn't a
                // LOADJS_RESULT.
                handleScriptResult(message);
            }

            @Override
            public void onDisconnect(@androidx.annotation.NonNull WebExtension.Port port) {
                WebExtension.Port current;
                synchronized (portLock) {
                    // Dropping the port and picking the next newest happen under the lock; the
                    // view is updated outside it, possibly to null when no ports remain.
                    ports.remove(port);
                    current = currentPort();
                    ports.size();
                }
                getUrl();
                geckoView.setPort(current);
            }
        };
        WebExtension.MessageDelegate messageDelegate = new WebExtension.MessageDelegate() {
            @Override
            public void onConnect(@androidx.annotation.NonNull WebExtension.Port port) {
                synchronized (portLock) {
                    // Removing before adding moves a reconnecting port to the end without
                    // duplicating it, making it the current port.
                    ports.remove(port);
                    ports.add(port);
                    pendingMessages.size();
                    ports.size();
                }
                getUrl();
                // The delegate is attached before queued messages are flushed, so replies to those
                // messages are not missed.
                port.setDelegate(portDelegate);
                geckoView.setPort(port);
                // Flushes the queue only to this newly connected port.
                flushPending(port);
            }

            @androidx.annotation.Nullable
            @Override
            public GeckoResult<Object> onMessage(@androidx.annotation.NonNull String nativeApp, @androidx.annotation.NonNull Object message, @androidx.annotation.NonNull WebExtension.MessageSender sender) {
                // Incoming messages are handled by the plugin message helper. Its native-call hook
                // invokes a public method on jsBridge by reflection, using the "name" and "parms"
                // fields, where "parms" is a JSON array encoded as a string.
                return PlugMsgUtil.deal(message, hostContext, new PlugMsgUtil.CallBack() {
                    @Override
                    public void dealJsNative(JSONObject json, GeckoResult<Object> result) {
                        try {
                            // With no bridge the call does nothing and no result is set here.
                            if (jsBridge != null) {
                                Class<?> clazz = jsBridge.getClass();
                                String function_name = json.getString("name");
                                String parms_string = json.getString("parms");
                                try {
                                    // Parameter strings at or above this length are rejected
                                    // before parsing.
                                    if (parms_string.length() >= 25526241L) {
                                        System.out.println("parms_string is too large, returning...");
                                        return;
                                    }
                                } catch (Exception ex) {
                                }
                                JSONArray array = new JSONArray(parms_string);
                                try {
                                    // 参数列表和其类型
                                    Object[] parms = new Object[array.length()];
                                    Class<?>[] partypes = new Class[array.length()];

                                    // Parameter types come from the runtime classes of the parsed
                                    // values. For "[\"a\",3,true]" the lookup is (String, int,
                                    // boolean), while a decimal stays Double and a JSON null has
                                    // JSONObject.NULL's class, so getMethod must match those
                                    // exactly.
                                    for (int i = 0; i < array.length(); i++) {
                                        parms[i] = array.get(i);
                                        partypes[i] = array.get(i).getClass();
                                        // 避免java 反射错误 (IllegalArgumentException) 类型不匹配，boolean 不能使用 Boolean
                                        if (partypes[i] == Integer.class) {
                                            partypes[i] = int.class;
                                        }
                                        if (partypes[i] == Boolean.class) {
                                            partypes[i] = boolean.class;
                                        }
                                    }
                                    // getMethod finds only public methods, including inherited
                                    // ones. A missing method throws and is logged.
                                    Method method = clazz.getMethod(function_name, partypes);
                                    // Methods without @JavascriptInterface are not invoked,
                                    // matching the rule WebView uses for its JavaScript bridges.
                                    if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                                        return;
                                    }
                                    method.invoke(jsBridge, parms);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        };


        GeckoRuntime runtime = (GeckoRuntime) ((BrowserHost) hostContext).getWebViewPlaceholder();
        WebExtension.SessionController webExtensionController = tabSession.getWebExtensionController();
        WebExtensionManager extensionDelegate = (WebExtensionManager) ((BrowserHost) hostContext).getTabState();

        // The extension list arrives asynchronously, so these delegates attach some time after
        // initDelegates returns. Every extension gets the action and tab delegates, and only the
        // one with the fixed id gets the message delegate under the native-app name "browser".
        runtime.getWebExtensionController().list().accept(list -> {
            for (WebExtension extension : list) {
                if (TextUtils.equals(extension.id, "open@norvanex.com")) {
                    webExtensionController.setMessageDelegate(extension, messageDelegate, "browser");
                }
                webExtensionController.setActionDelegate(extension, extensionDelegate);
                webExtensionController.setTabDelegate(extension, extensionDelegate);
            }
        });

    }

    @Override
    public void reload() {
        tabSession.reload();
    }

    @Override
    public void restoreMyState(Bundle bundle) {
        // Reads the "cache" key that saveMyState writes and restores that state into the session.
        GeckoSession.SessionState sessionState = GeckoSession.SessionState.fromString(bundle.getString("cache"));
        tabSession.restoreState(sessionState);

    }

    /**
     * Brings the tab to the foreground, reports the URL to the UI, shows the player and applies
     * the current day or night flag. The plugin resume call runs last and its failure is only
     * logged. alphaAnimation is not used.
     */
    @Override
    public void resumeCurrent(AlphaAnimation alphaAnimation, UIController tabUiCallback) {
        updateBackgroundState(false);
        getTabSession();
        tabUiCallback.onPageResumed(getUrl());
        VideoCtrolImpls videoview = getVideoview();
        if (videoview != null) {
            videoview.showPlayer();
        }
        setDayOrNight(!com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().isNightMode());
        try {
            PlugUtil.resumePause(getUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveMyState(Bundle bundle) {

        GeckoSession.SessionState sessionState = getSessionState();
        if (bundle != null && sessionState != null) {
            // Nothing is written when there is no bundle or no snapshot, so a later restoreMyState
            // finds no "cache" key.
            bundle.putString("cache", sessionState.toString());
        }

    }

    @Override
    public void saveWebArchive(String s) {

    }

    @Override
    public void scrollTo(int x, int y) {
        geckoView.scrollTo(x, y);
    }

    @Override
    public void setDayOrNight(boolean b) {

    }

    @Override
    public void setDrawingCacheEnabled(boolean b) {

    }

    @Override
    public void setFindListener(FindBaseListener listener) {
        findListener = listener;
    }

    @Override
    public void setInitialScale(int i) {

    }

    @Override
    public void setLoadsImagesAutomatically(boolean b) {

    }

    @Override
    public void setScale(float v) {

    }

    /**
     * Background: the player pauses after a delay, the extension marks the tab inactive, the
     * session is suspended, the selection is cleared and the priority drops to 0. Foreground
     * reverses this and re-parents the view into this tab's container if needed.
     */
    @Override
    public void setStatus_indongjie(boolean b) {
        inBackground = b;
        if (b) {
            if (videoController != null) {
                videoController.pauseDelayed();
            }
            GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            runtime.getWebExtensionController().setTabActive(tabSession, false);
            suspendSession();
            GeckoSession.SelectionActionDelegate selectionDelegate = tabSession.getSelectionActionDelegate();
            if (selectionDelegate instanceof BasicSelectionActionDelegate)
                ((BasicSelectionActionDelegate) selectionDelegate).clearSelection();
            tabSession.setPriorityHint(0);
        } else {
            // The view is shared, so another tab's container may hold it; it is detached from
            // there before being added here.
            if (geckoView.getParent() != webViewParent) {

                ViewParent viewParent = geckoView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(geckoView);
                }
                geckoView.setPSession(this);
                webViewParent.addView(geckoView);

            }
            GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            runtime.getWebExtensionController().setTabActive(tabSession, true);
            String url = tabSession.getUri();
            // The URI is read before reopening, so a session that was closed reloads the page it
            // last held. When reopenOnShow is false a closed session is only marked active and is
            // not opened here.
            if (!tabSession.isOpen() && reopenOnShow) {
                tabSession.open((GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime);
                tabSession.loadUri(url);
            }
            tabSession.setActive(true);
            tabSession.setPriorityHint(1);
            TabSessionManager.get().activateTab(tabSession, hostContext);
        }
    }

    /**
     * Like setStatus_indongjie, but it also pauses the media session and toggles autofill
     * importance, does not clear the selection through the session's delegate, and on return
     * neither reopens a closed session nor calls the tab manager.
     */
    @Override
    public void setStatus_indongjiewithmusic(boolean b) {
        inBackground = b;
        if (b) {
            if (videoController != null) {
                videoController.pauseDelayed();
                MediaSession mediaSession = videoController.getMediaSession();
                if (mediaSession != null) {
                    mediaSession.pause();
                }
            }
            // Autofill importance is turned off while in the background and back on when shown.
            geckoView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            GeckoRuntime geckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            geckoRuntime.getWebExtensionController().setTabActive(tabSession, false);
            suspendSession();
            tabSession.setPriorityHint(0);

        } else {
            geckoView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            if (geckoView.getParent() != webViewParent) {
                ViewParent viewParent = geckoView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(geckoView);
                }
                geckoView.setPSession(this);
                webViewParent.addView(geckoView);
            }
            GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            runtime.getWebExtensionController().setTabActive(tabSession, true);
            tabSession.setActive(true);
            tabSession.setPriorityHint(1);
        }
    }

    @Override
    public void setTextZoom(int i) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setTrueouchByUser(boolean b) {
        userTouched = b;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean b) {

    }

    /**
     * Changes the viewport mode and reloads so the page is laid out again in that mode. Failures
     * are swallowed.
     */
    @Override
    public void setViewportMode(boolean b) {
        try {
            if (b) {
                tabSession.getSettings().setViewportMode(GeckoSessionSettings.VIEWPORT_MODE_DESKTOP);
            } else
                tabSession.getSettings().setViewportMode(GeckoSessionSettings.VIEWPORT_MODE_MOBILE);
            tabSession.reload();
        } catch (Exception ex) {

        }
    }

    @Override
    public void setVisibility(int i) {
        geckoView.setVisibility(i);
    }

    @Override
    public void setWebViewTransport(YjWebViewImpls browserTab, Object o) {

    }

    @Override
    public void stopLoading() {
        tabSession.stop();
    }

    /**
     * Same foreground and background steps as setStatus_indongjie, except the player's visibility
     * is updated instead of pausing it, so background playback can continue.
     */
    public void updateBackgroundState(boolean background) {
        inBackground = background;
        if (background) {
            if (videoController != null) {
                videoController.updateVisibility(true);
            }
            GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            runtime.getWebExtensionController().setTabActive(tabSession, false);
            suspendSession();
            tabSession.setPriorityHint(0);
            GeckoSession.SelectionActionDelegate deselectionActionDelegate = tabSession.getSelectionActionDelegate();
            if (deselectionActionDelegate instanceof BasicSelectionActionDelegate)
                ((BasicSelectionActionDelegate) deselectionActionDelegate).clearSelection();
        } else {
            if (geckoView.getParent() != webViewParent) {
                ViewParent viewParent = geckoView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(geckoView);
                }
                geckoView.setPSession(this);
                webViewParent.addView(geckoView);

            }
            if (videoController != null) {
                videoController.updateVisibility(false);
            }
            GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            runtime.getWebExtensionController().setTabActive(tabSession, true);
            String url = tabSession.getUri();
            if (!tabSession.isOpen() && reopenOnShow) {
                tabSession.open((GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime);
                tabSession.loadUri(url);
            }
            tabSession.setActive(true);
            tabSession.setPriorityHint(1);
            TabSessionManager.get().activateTab(tabSession, hostContext);
        }
    }

    /**
     * Backgrounding here keeps the priority hint at 1. The session is suspended at once only in
     * the no-wait start mode; otherwise it is suspended 1000 ms later, and only if the tab is
     * still in the background, so a tab brought back within a second stays active.
     */
    public void applyVisibilityState(boolean background) {
        inBackground = background;
        if (background) {
            if (videoController != null) {
                videoController.setPlayerHidden(true);
            }
            GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            runtime.getWebExtensionController().setTabActive(tabSession, false);
            if(AppSettings.getInstance().isNoWaitStart())
                suspendSession();
            else
                com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Re-checks the flag because a foreground call during the delay sets
                            // it back to false.
                            if(inBackground)
                                suspendSession();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            tabSession.setPriorityHint(1);
            // 清除选区状态
            GeckoSession.SelectionActionDelegate deselectionActionDelegate = tabSession.getSelectionActionDelegate();
            if (deselectionActionDelegate instanceof BasicSelectionActionDelegate)
                ((BasicSelectionActionDelegate) deselectionActionDelegate).clearSelection();
        } else {
            if (geckoView.getParent() != webViewParent) {
                ViewParent viewParent = geckoView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(geckoView);
                }
                geckoView.setPSession(this);
                webViewParent.addView(geckoView);
            }
            if (videoController != null) {
                videoController.updateVisibility(false);
            }
            GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            runtime.getWebExtensionController().setTabActive(tabSession, true);
            String url = tabSession.getUri();
            if (!tabSession.isOpen() && reopenOnShow) {
                tabSession.open((GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime);
                tabSession.loadUri(url);
            }
            tabSession.setActive(true);
            tabSession.setPriorityHint(1);
            TabSessionManager.get().activateTab(tabSession, hostContext);
        }
    }

    /**
     * Asks the page to collect the element under the last touch point and pass it, with type and
     * URL, to the JavaScript interface's long-click callback. The script is sent without queueing,
     * so it is dropped when no port exists.
     */
    public void sendLongClick(int type, String url) {

        try {
            JSONObject message = new JSONObject();
            StringBuilder callbackBuilder = new StringBuilder("JSInterface.x5OnlongClick(JSON.stringify(mapdom),");
            callbackBuilder.append(type);
            // An empty URL makes the page compute the target itself from its rules; otherwise the
            // URL is embedded as a quoted literal.
            if (TextUtils.isEmpty(url)) {
                callbackBuilder.append(",JSON.stringify(target_to_rules(a)))");
            } else {
                // escape the url so it stays inside the single-quoted JS string
                callbackBuilder.append(",'")
                        .append(url.replace("\\", "\\\\").replace("'", "\\'"))
                        .append("')");
            }
            try {
                // The touch coordinates and the view's height and width are passed as strings to
                // the script builder, together with the callback expression built above.
                String script = MyUtils.getDomByClick(geckoView.touchX + "", geckoView.touchY + "", geckoView.getHeight() + "", geckoView.getWidth() + "", callbackBuilder.toString());
                message.put("type", "LOADJS");
                message.put("value", script);
                postToPort(message, false);
            } catch (Exception e) {

                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
