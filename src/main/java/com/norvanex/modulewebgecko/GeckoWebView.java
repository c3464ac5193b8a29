/*
 * Adapts one GeckoView tab session to the app's web-view interfaces, so the browser shell can
 * drive a Gecko tab the same way it drives its other engines. The constructor builds or wraps a
 * TabSession, registers it with the tab manager, opens it on the runtime when asked to, and
 * attaches scroll and media-session delegates. connectSession then installs the remaining
 * delegates and wires up the bundled web extension's message channel. Script execution, long-press
 * DOM queries, reader mode and context-menu keys all travel as JSON messages over the most
 * recently connected port in mPort. The dongjie and setStatus_indongjie methods freeze or revive
 * the tab by toggling extension activity, session activity and priority. On revival they also
 * reattach geckoView to mParent and reopen a closed session.
 */
package com.norvanex.modulewebgecko;

import custom.TabSessionManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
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

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.pelvivel.thread.GeekThreadPools;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulebase.beans.SettleBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.VideoInputEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.sniffer.models.DetectedVideoInfo;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.DonwloadSaveImg;
import com.norvanex.modulefunc.utils.FileUtil;
import com.norvanex.modulefunc.utils.SnackUtil;
import com.norvanex.modulewebbase.DownloadBaseListener;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.FindBaseListener;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.InnerWebViewImpls;
import com.norvanex.modulewebbase.impls.VideoCtrolImpls;
import com.norvanex.modulewebbase.impls.YjHitTestResult;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.impls.onSelectItemListener;
import com.norvanex.modulewebbase.utils.UIController;
import com.norvanex.modulewebgecko.delegate.BasicGeckoPermissionDelegate;
import com.norvanex.modulewebgecko.delegate.BasicGeckoViewPrompt;
import com.norvanex.modulewebgecko.delegate.WebExtensionManager;
import com.norvanex.modulewebgecko.delegate.YjContentBlockingDelegate;
import com.norvanex.modulewebgecko.delegate.YjContentDelegate;
import com.norvanex.modulewebgecko.delegate.YjNavigationDelegate;
import com.norvanex.modulewebgecko.delegate.YjProgressDelegate;
import com.norvanex.modulewebgecko.delegate.YjSelectionActionDelegate;
import com.norvanex.modulewebgecko.utils.PlugMsgUtil;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import custom.InJavaScriptLocalVellaNexObj;
import custom.YjWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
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
import org.mozilla.geckoview.SessionAccessibility;
import org.mozilla.geckoview.StorageController;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebResponse;

public class GeckoWebView implements YjInerWebview, InnerWebViewImpls {
    /**
     * Assigned only through setSessionState and read by saveMyState; nothing in this class fills
     * it from the live session.
     */
    GeckoSession.SessionState mSessionState;

    /**
     * Latest history snapshot delivered by the history delegate. Each onHistoryStateChange
     * replaces it.
     */
    GeckoSession.HistoryDelegate.HistoryList mHistoryList;

    /**
     * Ports the extension opened for this session, kept in connect order. Every outgoing message
     * goes to the last element, and onDisconnect removes a port so later sends skip it.
     */
    ArrayList<WebExtension.Port> mPort = new ArrayList<>();

    /**
     * Messages replayed to each newly connected port in onConnect. While this is null, nothing is
     * replayed.
     */
    ArrayList<JSONObject> mPortWaitPost;


    /**
     * Mirrors the navigation delegate's onCanGoBack value, so canGoBack answers without querying
     * the session.
     */
    boolean mCanGoBack;

    /**
     * Set by onCanGoForward. canGoForward also returns true whenever the caller's stored URL list
     * is non-empty.
     */
    public boolean mCanGoForword;

    /**
     * Find-in-page text. findAllAsync sets it, findNext reuses it, and clearMatches resets it to
     * null.
     */
    String findTxt;

    /**
     * Set at construction to the current time in milliseconds, as a decimal string. setWebkey can
     * replace it.
     */
    String webkey;

    /**
     * Receiver for find results. While it is null, results from findNext are dropped.
     */
    FindBaseListener mCb;

    /**
     * The selection delegate resets this to false 500 ms after its action menu hides, but only if
     * no text is still selected by then.
     */
    boolean isMenuShow = false;
    /**
     * Six per-category blocked counters, public for use outside this class. clearCounters zeroes
     * all six together.
     */
    public int mBlockedAds = 0;
    public int mBlockedAnalytics = 0;
    public int mBlockedSocial = 0;
    public int mBlockedContent = 0;
    public int mBlockedTest = 0;
    public int mBlockedStp = 0;

    /**
     * Created in connectSession. Until then getSelectText returns an empty string and
     * stopSelection does nothing.
     */
    YjSelectionActionDelegate yjSelectionActionDelegate;
    //当前纵向滚动位置
    int mScrollY = 0;

    /**
     * Gates opening the session on the runtime. The constructor opens it only when this is true,
     * and the revival paths reopen a closed session only while it is true. onTitleChange sets it
     * back to true.
     */
    boolean myConnect = true;

    /**
     * The Gecko view taken from the parent YjWebView. It is moved between parents, so several
     * methods compare geckoView.getParent() with mParent before capturing or reattaching.
     */
    GeckoInnerWeb geckoView;
    boolean notifyIsShow = false;
    /**
     * Counts scroll callbacks. It resets to 0 whenever more than 10000 ms have passed since the
     * time held by AppAllUseUtil.
     */
    int timer = 0;

    Context mContext;

    /**
     * Frozen flag. Every dongjie and setStatus_indongjie path writes it, and isStatus_indongjie
     * returns it.
     */
    private boolean status_indongjie;

    /**
     * Container that geckoView is put back into when the tab is revived or leaves fullscreen;
     * addView also targets it.
     */
    YjWebView mParent;

    /**
     * Set in connectSession. The fullscreen handler hands geckoView to it as a custom view, so
     * connectSession must run before any media element goes fullscreen.
     */
    private WebChromeBaseClient mMWebChromeClient;

    /**
     * Plain flag stored by setTrueouchByUser and returned by isTrueouchByUser.
     */
    private boolean trueouchByUser = false;
    /**
     * Holds at most three entries, because LruCache counts entries when sizeOf is not overridden.
     * Keys are page URLs, and putCache stores copies scaled to 20%.
     */
    private LruCache<String, Bitmap> mBitmapCache = new LruCache(3);
    /**
     * True from findNext until clearMatches.
     */
    boolean inSearch = false;

    TabSession session;

    /**
     * Video controller bound to this instance. It receives scroll positions, the active media
     * session, and the freeze and resume calls.
     */
    public VideoCtrol videoview = new VideoCtrol(this);

    /**
     * URL recorded by setKillReload.
     */
    String reloadUrl = null;

    /**
     * Returns the session built in the constructor; the field is not reassigned anywhere in this
     * class.
     */
    public TabSession getSession() {
        return session;
    }

    /**
     * Returns the shared Gecko view as a plain View for callers that lay it out.
     */
    public View getmInnerView() {
        return geckoView;
    }

    private TabSession createSession() {
        return createSession( null);
    }

    /**
     * Builds a TabSession from the given settings (null is passed straight to TabSession). It then
     * marks the session active on the app-wide runtime's extension controller, so extensions see
     * it as the active tab from creation.
     */
    private TabSession createSession(GeckoSessionSettings settingsBuilder) {
        TabSession session = new TabSession(settingsBuilder);
        GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        ceckoRuntime.getWebExtensionController().setTabActive(session, true);
        return session;
    }

    /**
     * Binds geckoView to this controller, creates the session and installs the scroll and media
     * delegates. If connect is false, the session is created but not opened on the runtime.
     */
    public GeckoWebView(YjWebView mweb, Context context, AttributeSet attrs, boolean connect, GeckoSessionSettings settle) {
        myConnect = connect;
        mParent = mweb;
        mContext = context;
        geckoView = (GeckoInnerWeb) mweb.getGeckoView();
        // Registers geckoView app-wide before any session work, then calls the static first-paint
        // cover on YjWebView.
        BaseApplication.getAppContext().setGeckoView(geckoView);
        YjWebView.coverUntilFirstPaint();
        geckoView.setGeckoWebViewCorol(this);
        // A null settle yields a session from default settings; otherwise the caller's settings
        // are used.
        if (settle == null) {
            session = createSession();
        } else {
            session = createSession(settle);
        }
        // When the block-access preference is on, the session's accessibility is switched off from
        // the browser side. A failure here is printed and does not stop construction.
        try {
            boolean read = UserPreferenceDefault.getBlockAccess();
            if (read) {
                SessionAccessibility accessibility = session.getAccessibility();
                accessibility.setFromBrowserAccesible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TabSessionManager) ((HomeActivityImpl) mContext).getTabsManager()).
                selectSession(session);
        // When connect is false, opening is deferred; a revival path later opens the session if
        // myConnect has become true by then.
        if (connect) {
            GeckoRuntime ceckoRuntime = (GeckoRuntime) ((HomeActivityImpl) context).getCeckoRuntime();
            session.open(ceckoRuntime);
        }
        // The session is attached to the view after it may have been opened, so the view renders
        // this tab.
        geckoView.setSession(session);
        // The key is built from the clock at construction, so two instances created within the
        // same millisecond get the same key.
        webkey = System.currentTimeMillis() + "";

        //监听滚动
        session.setScrollDelegate(new GeckoSession.ScrollDelegate() {
            @Override
            public void onScrollChanged(@NonNull GeckoSession session, int scrollX, int scrollY) {

                //实现fastScrool
                geckoView.mFastScroller.onScrollChanged(0, scrollY, 0, scrollY - 1);
                // The scroll delta is measured against the previous mScrollY, and mScrollY is then
                // updated. getIsTop reads that stored value.
                try {
                    int deltaY = scrollY - mScrollY;
                    mScrollY = scrollY;
                    int handCount = geckoView.getPointerCount();
                    timer++;
                    //超过10秒重置计数
                    if (System.currentTimeMillis() - AppAllUseUtil.getInstance().getCurrentTimeMillis() > 10000) {
                        timer = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The view stores the reported offsets itself, so code that holds only the view
                // can still read the page scroll position.
                geckoView.setMyScrollY(mScrollY);
                geckoView.setScrollX(scrollX);
                Log.e("touchScroll2", scrollX + "");
                // Forwards the vertical offset so the video controller can follow page scrolling.
                if (videoview != null)
                    videoview.onScrollChanged(scrollY);
            }
        });
        // Ties the page's active media session to videoview and handles fullscreen transitions.
        // Callbacks not listed below fall through to the interface defaults.
        session.setMediaSessionDelegate(new MediaSession.Delegate() {
            @Override
            public void onActivated(@NonNull GeckoSession session, @NonNull MediaSession mediaSession) {
                // Handing over the session lets videoview pause or play the page media directly.
                if (videoview != null) {
                    videoview.setMediaSession(mediaSession);
                }
                MediaSession.Delegate.super.onActivated(session, mediaSession);
                // Posted as sticky so a subscriber that registers later still receives the SIZE
                // event.
                EventBus.getDefault().postSticky(new VideoInputEvent(VideoInputEvent.Type.SIZE));
            }

            @Override
            public void onDeactivated(@NonNull GeckoSession session, @NonNull MediaSession mediaSession) {
                // Drops the media session from videoview first. If the host activity is paused,
                // all playback is paused; otherwise the player is removed unless videoview reports
                // that it was hidden by a tab change.
                MediaSession.Delegate.super.onDeactivated(session, mediaSession);
                if (videoview != null) {
                    videoview.setMediaSession(null);
                    //如果页面已暂停
                    boolean pause = ((HomeActivityImpl) mContext).isPause();
                    if (pause) {
                        videoview.pauseAll();
                    } else {
                        if (!videoview.isTabchangeHide()) {
                            videoview.removePlayer();
                        }
                    }
                }
            }

            @Override
            public void onMetadata(@NonNull GeckoSession session, @NonNull MediaSession mediaSession, @Nullable MediaSession.Metadata meta) {
                MediaSession.Delegate.super.onMetadata(session, mediaSession, meta);
            }

            @Override
            public void onFeatures(@NonNull GeckoSession session, @NonNull MediaSession mediaSession, long features) {
                MediaSession.Delegate.super.onFeatures(session, mediaSession, features);
            }

            @Override
            public void onPlay(@NonNull GeckoSession session, @NonNull MediaSession mediaSession) {
                MediaSession.Delegate.super.onPlay(session, mediaSession);
            }

            @Override
            public void onPause(@NonNull GeckoSession session, @NonNull MediaSession mediaSession) {
                MediaSession.Delegate.super.onPause(session, mediaSession);
            }

            @Override
            public void onStop(@NonNull GeckoSession session, @NonNull MediaSession mediaSession) {
                MediaSession.Delegate.super.onStop(session, mediaSession);
            }

            @Override
            public void onPositionState(@NonNull GeckoSession session, @NonNull MediaSession mediaSession, @NonNull MediaSession.PositionState state) {
                MediaSession.Delegate.super.onPositionState(session, mediaSession, state);
            }

            @Override
            public void onFullscreen(@NonNull GeckoSession session, @NonNull MediaSession mediaSession, boolean enabled, @Nullable MediaSession.ElementMetadata meta) {
                MediaSession.Delegate.super.onFullscreen(session, mediaSession, enabled, meta);
                // Only entering fullscreen is handled here; leaving runs through the custom-view
                // callback installed below.
                if (enabled) {
                    // Pending work on the video-fullscreen handler is cancelled first, so
                    // callbacks queued earlier do not run during this transition.
                    BaseApplication.getAppContext().getVideoFullHandler().removeCallbacksAndMessages(null);
                    if (enabled) {
                        // geckoView must be detached from its current parent before the chrome
                        // client places it, because an Android view can have only one parent.
                        ViewParent parent = geckoView.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(geckoView);
                        }

                        // When the custom view hides, the session leaves fullscreen, geckoView is
                        // detached again, made visible, and re-added to mParent through addView.
                        mMWebChromeClient.onShowCustomView(geckoView, new CustWebViewChromeClient.CustomViewCallback() {
                            @Override
                            public void onCustomViewHidden() {
                                session.exitFullScreen();
                                ViewParent parent = geckoView.getParent();
                                if (parent != null) {
                                    ((ViewGroup) parent).removeView(geckoView);
                                }
                                geckoView.setVisibility(View.VISIBLE);
                                setVisibility(View.VISIBLE);
                                addView(geckoView);
                            }
                        }, true);

                        // "USERNERSIONv2" selects the rotation rule. A value of 1 always requests
                        // sensor landscape. A value of 0 requests it only when metadata is missing
                        // or the element is wider than tall, so 1920x1080 rotates and 720x1280
                        // does not. Any other value leaves orientation alone, and landscape is
                        // never requested when the screen is already landscape.
                        int read = UserPreference.read("USERNERSIONv2", 0);
                        Configuration configuration = ((Activity) mContext).getResources().getConfiguration();
                        int orientation = configuration.orientation;
                        if (read == 1) {
                            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                AppAllUseUtil.getInstance().setHandLandScape(true);
                                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            }

                        } else if (read == 0) {
                            if (meta == null || (meta.width > meta.height)) {
                                if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                    AppAllUseUtil.getInstance().setHandLandScape(true);
                                    ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                }
                            }
                        }

                        // Playback is started now and again 500 ms later, in case the first call
                        // comes too early in the transition.
                        if (enabled && mediaSession != null) {
                            mediaSession.play();
                        }
                        com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (enabled && mediaSession != null) {
                                    mediaSession.play();
                                }
                            }
                        }, 500);

                    }
                    // After 500 ms, a non-empty meta.source is passed to the host activity's
                    // sniffer with origin BROWSERSURE. Missing metadata or an empty source sends
                    // nothing, and any failure is only printed.
                    com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (meta == null || TextUtils.isEmpty(meta.source)) {
                                } else {
                                    ((com.norvanex.modulefunc.impls.HomeActivityImpl) mContext).sniffer(meta.source, false, null, DetectedVideoInfo.OriginType.BROWSERSURE, null);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500);

                }
            }
        });

    }

    /**
     * Reads the current selection from the selection delegate. Returns an empty string when
     * connectSession has not run yet or nothing is selected.
     */
    public String getSelectText() {
        if (yjSelectionActionDelegate != null) {
            GeckoSession.SelectionActionDelegate.Selection selection = yjSelectionActionDelegate.getSelection();
            if (selection != null) {
                return selection.text;
            }
        }
        return "";
    }

    public void connectSession(WebBaseClient mWebViewClient, WebChromeBaseClient mWebChromeClient, DownloadBaseListener downloadListener, YjWebView webView, Object inJextJs) {
        mMWebChromeClient = mWebChromeClient;

        // Subclass that keeps the session's in-select flag in step with the text-selection action
        // mode.
        yjSelectionActionDelegate = new YjSelectionActionDelegate((Activity) mContext) {

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                session.setInSelect(true);
                return super.onCreateActionMode(actionMode, menu);
            }

            @Override
            public void clearSelection() {
                super.clearSelection();
                // Routes clearing through onHideAction, so a programmatic clear also runs the hide
                // cleanup: resetting the flag, calling the page script and doing the delayed menu
                // check.
                onHideAction(session, HIDE_REASON_NO_SELECTION);

            }

            @Override
            public void onHideAction(@NonNull GeckoSession session, int reason) {
                // Qualified with GeckoWebView.this because the parameter named session shadows the
                // field.
                GeckoWebView.this.session.setInSelect(false);
                // Travels over the extension port like any evaluateJavascript call, so without a
                // connected port the page never receives it.
                evaluateJavascript("javascript:cancel_select();", null);
                // The 500 ms delay gives a new selection time to appear before isMenuShow is
                // cleared.
                com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(getSelectText())) {
                            isMenuShow = false;
                        }
                    }
                }, 500);
                // The base hide handling runs last, after the local state has been reset.
                super.onHideAction(session, reason);
            }
        };
        session.setSelectionActionDelegate(yjSelectionActionDelegate);

        session.setPermissionDelegate(new BasicGeckoPermissionDelegate((Activity) mContext));

        session.setPromptDelegate(new BasicGeckoViewPrompt((Activity) mContext));

        // Set progress listener
        session.setProgressDelegate(new YjProgressDelegate(mContext, this, mWebChromeClient, mWebViewClient, webView));

        // Both PDF callbacks hand the stream to startPrint. onPrintWithStatus reports true at
        // once, before the file has been written in the background.
        session.setPrintDelegate(new GeckoSession.PrintDelegate() {

            @Override
            public void onPrint(GeckoSession session) {
                GeckoSession.PrintDelegate.super.onPrint(session);
            }

            @NonNull
            @Override
            public GeckoResult<Boolean> onPrintWithStatus(@NonNull InputStream pdfInputStream) {
                startPrint(pdfInputStream);
                return GeckoResult.fromValue(true);
            }

            @Override
            public void onPrint(@NonNull InputStream inputStream) {
                startPrint(inputStream);
            }
        });


        // Set content listener (download and context menu handled by this listener)
        session.setContentDelegate(new YjContentDelegate(this, mWebChromeClient, mWebViewClient, webView, mContext) {
            @Override
            public void onTitleChange(GeckoSession s, String title) {
                // The title is copied onto the session so getTitle can read it later. A title
                // change also re-enables myConnect.
                super.onTitleChange(s, title);
                GeckoWebView.this.session.setTitle(title);
                myConnect = true;
            }

            // Turns a response the session passes out as external into a download.
            // Content-Disposition and Content-Type are read from the headers. A missing or
            // unparsable Content-Length leaves length at 0; for example, an absent header makes
            // parseLong(null) throw, which is caught.
            @Override
            public void onExternalResponse(@NonNull GeckoSession session, @NonNull WebResponse response) {

                // Don't perform a download if there is no response
                if (response == null) {
                    return;
                }
                InputStream body = response.body;
                try {
                    Map<String, String> headers = response.headers;
                    String cb = headers.get("Content-Disposition");
                    String ct = headers.get("Content-Type");
                    long length = 0;
                    try {
                        length = Long.parseLong(headers.get("Content-Length"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The body stream is stored in AppAllUseUtil under the response URI before
                    // onDownloadStart fires.
                    AppAllUseUtil.getInstance().addDownloadCache(response.uri, response.body);
                    String ua = "";
                    // Prefers a User-Agent sent with the response and otherwise uses the session's
                    // override, which can be null. A failure leaves the empty string.
                    try {
                        if (headers.containsKey("User-Agent")) {
                            ua = headers.get("User-Agent");
                        } else {
                            ua = session.getSettings().getUserAgentOverride();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    downloadListener.onDownloadStart(webView, response
                            .uri, ua, cb, ct, length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onContextMenu(@NonNull GeckoSession session, int screenX, int screenY, @NonNull ContextElement element) {
                super.onContextMenu(session, screenX, screenY, element);
                //获取touch
                if (geckoView == null)
                    return;
                //手指数量
                int handCount = geckoView.getPointerCount();

                if (handCount != 1) {
                    return;
                }

                geckoView.setLongPressDealed(true);
                String linkUrl = null;
                int mType = 0;
                if (mContext instanceof onSelectItemListener) {
                    onSelectItemListener mOnSelectItemListener = (onSelectItemListener) mContext;
                    // An image without a src skips onImgSelected, but getDomLong still runs with
                    // type 0 and no link.
                    if (element.type == ContextElement.TYPE_IMAGE) {
                        String img_src = element.srcUri;
                        String href = element.linkUri;
                        if (mOnSelectItemListener != null && img_src != null) {
                            mType = 8;
                            mOnSelectItemListener.onImgSelected(geckoView.touchX, geckoView.touchY, mType, img_src, href);
                        }
                    } else {
                        try {
                            if (!TextUtils.isEmpty(element.linkUri)) {
                                String url = element.linkUri;
                                if (mOnSelectItemListener != null && url != null) {
                                    // A link is kept only if URLUtil accepts it or it starts with
                                    // "magnet:?". A magnet link passes on the prefix alone;
                                    // anything else leaves linkUrl null.
                                    if (URLUtil.isValidUrl(url) || url.startsWith("magnet:?")) {
                                        mType = 0;
                                        linkUrl = url;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    getDomLong(mType, linkUrl);
                }
            }
        });

        // Blocking events are handed to the delegate together with this instance.
        session.setContentBlockingDelegate(new YjContentBlockingDelegate(mContext, this));
        // The navigation callbacks cache the back and forward flags that canGoBack, canGoForward
        // and canWebGoForward read.
        session.setNavigationDelegate(new YjNavigationDelegate(mContext, this, mWebChromeClient, mWebViewClient, webView, session) {
            @Override
            public void onCanGoForward(@NonNull GeckoSession session, boolean canGoForward) {
                super.onCanGoForward(session, canGoForward);
                mCanGoForword = canGoForward;
            }

            @Override
            public void onCanGoBack(@NonNull GeckoSession session, boolean canGoBack) {
                mCanGoBack = canGoBack;
            }

        });
        // Recording-device status changes are received and ignored.
        session.setMediaDelegate(new GeckoSession.MediaDelegate() {
            @Override
            public void onRecordingStatusChanged(@NonNull GeckoSession session, @NonNull RecordingDevice[] devices) {

            }
        });
        //记录历史链接
        session.setHistoryDelegate(new GeckoSession.HistoryDelegate() {

            @Nullable
            @Override
            public GeckoResult<Boolean> onVisited(@NonNull GeckoSession geckoSession, @NonNull String s, @Nullable String s1, int i) {
                // Visited URLs go into a collection shared through AppAllUseUtil, so every tab
                // contributes to and reads the same history.
                AppAllUseUtil.getInstance().getVisitedURLs().add(s);
                return GeckoResult.fromValue(true);
            }

            @Nullable
            @Override
            public GeckoResult<boolean[]> getVisited(@NonNull GeckoSession geckoSession, @NonNull String[] strings) {
                // Result positions match the input order. For example, ["a","b"] with only "b"
                // recorded yields [false,true].
                boolean[] result = new boolean[strings.length];
                for (int i = 0; i < strings.length; i++) {
                    result[i] = AppAllUseUtil.getInstance().getVisitedURLs().contains(strings[i]);
                }
                return GeckoResult.fromValue(result);
            }

            @Override
            public void onHistoryStateChange(@NonNull GeckoSession session, @NonNull GeckoSession.HistoryDelegate.HistoryList historyList) {
                // Keeps the latest list and logs it as JSON through the shared Gson instance.
                mHistoryList = historyList;
                Log.e("set:StateChange", AppAllUseUtil.getInstance().getGson().toJson(historyList));
                GeckoSession.HistoryDelegate.super.onHistoryStateChange(session, historyList);
            }
        });

        // Incoming port messages are only logged. A disconnect removes the port from mPort so
        // later sends use an older live port or none.
        final WebExtension.PortDelegate portDelegate = new WebExtension.PortDelegate() {
            @Override
            public void onPortMessage(final @NonNull Object message, final @NonNull WebExtension.Port port) {
                Log.d("PortDelegate", "Received message from extension: " + message);
            }

            @Override
            public void onDisconnect(final @NonNull WebExtension.Port port) {
                mPort.remove(port);
            }
        };
        // Every extension message goes to PlugMsgUtil.deal. When that calls dealJsNative, the JSON
        // value carries a method name and a parms string that are dispatched by reflection onto
        // inJextJs.
        final WebExtension.MessageDelegate messageDelegate = new WebExtension.MessageDelegate() {

            @Nullable
            @Override
            public GeckoResult<Object> onMessage(@NonNull String nativeApp, @NonNull Object message, @NonNull WebExtension.MessageSender sender) {
                return PlugMsgUtil.deal(message, mContext, new PlugMsgUtil.CallBack() {

                    @Override
                    public void dealJsNative(JSONObject value, GeckoResult<Object> result) {
                        try {
                            Object obj = inJextJs;
                            // Dispatch happens only when inJextJs is an
                            // InJavaScriptLocalVellaNexObj; for any other object the message is
                            // ignored.
                            if (obj instanceof InJavaScriptLocalVellaNexObj) {
                                Class cl = obj.getClass();
                                String name = value.getString("name");
                                String parms = value.getString("parms");
                                try {
                                    // A parms string of 25526241 characters or more is dropped
                                    // before any parsing.
                                    if (parms.length() >= 25526241) {
                                        System.out.println("parms_string is too large, returning...");
                                        return;
                                    }
                                } catch (Exception e) {

                                }
                                // parms must be a JSON array text. If parsing fails, the outer
                                // handler catches it and nothing is called.
                                JSONArray args = new JSONArray(parms);
                                Method method = null;
                                try {
                                    Object[] argValues = new Object[args.length()];
                                    Class[] pars = new Class[args.length()];
                                    // Parameter types come from the parsed values, with Integer
                                    // and Boolean unboxed. For example, ["x", 3, true] looks up
                                    // name(String, int, boolean). Long, Double or JSONObject
                                    // values stay boxed, so the target must declare them that way;
                                    // a mismatch throws NoSuchMethodException, which is caught
                                    // below.
                                    for (int i = 0; i < args.length(); i++) {
                                        argValues[i] = args.get(i);
                                        pars[i] = args.get(i).getClass();
                                        if (pars[i] == Integer.class) {
                                            pars[i] = int.class;
                                        } else if (pars[i] == Boolean.class) {
                                            pars[i] = boolean.class;
                                        }
                                    }
                                    method = cl.getMethod(name, pars);
                                    // Only methods annotated with @JavascriptInterface are
                                    // invoked, and their return value is discarded.
                                    if (method.isAnnotationPresent(JavascriptInterface.class)) {
                                        method.invoke(obj, argValues);
                                    }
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

            @Override
            public void onConnect(@NonNull WebExtension.Port port) {
                // A new port is appended, gets the port delegate and is handed to geckoView. Any
                // queued messages are then replayed to it, and failures during that replay are
                // ignored.
                mPort.add(port);
                port.setDelegate(portDelegate);
                geckoView.setPort(port);
                try {
                    if (mPortWaitPost != null) {
                        for (JSONObject jsonObject : mPortWaitPost) {
                            port.postMessage(jsonObject);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        };
        // Delegates are attached asynchronously, once the runtime has listed its extensions. Only
        // the extension whose id matches the bundled id gets the message delegate, under the
        // native app name "browser". Every listed extension gets the manager as its action and tab
        // delegate.
        GeckoRuntime ceckoRuntime = (GeckoRuntime) ((HomeActivityImpl) mContext).getCeckoRuntime();
        WebExtension.SessionController sessionController = session.getWebExtensionController();
        WebExtensionManager sExtensionManager = (WebExtensionManager) ((HomeActivityImpl) mContext).getsExtensionManager();
        ceckoRuntime.getWebExtensionController().list().accept(extensions -> {
            for (WebExtension extension : extensions) {
                if (TextUtils.equals(extension.id, "open@norvanex.com")) {

                    sessionController.setMessageDelegate(extension, messageDelegate, "browser");
                }
                sessionController.setActionDelegate(extension, sExtensionManager);
                sessionController.setTabDelegate(extension, sExtensionManager);
            }
        });


    }

    /**
     * Runs on a pool thread. It writes the PDF into the download folder, named from the title plus
     * a MM-dd-HH-mm stamp, records a completed download and then notifies the UI.
     */
    private void startPrint(InputStream inputStream) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-HH-mm");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String str = formatter.format(curDate);
                String title = getTitle();
                String web = getUrl();
                // Spaces are removed and slashes become underscores. For example, the title "My
                // Page/1" becomes "MyPage_1_" followed by the stamp, then ".pdf".
                String fileName = (title + "_" + str).replaceAll(" ", "").replaceAll("[/\\\\]", "_");
                String folder = FileUtil.getDownload();
                DonwloadSaveImg.saveFileInputStream(inputStream, folder + "/" + fileName + ".pdf", getUrl(), 10000, mContext, null);
                // The download record is written as already finished ("taskComplete"), with the
                // current time in whole seconds parsed into an int.
                DownloadV2Bean downloadBean = new DownloadV2Bean(-1, "-1", 100 + "",
                        Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000)),
                        web, "", "", folder,
                        "taskComplete", fileName + ".pdf", "", web, "");
                new DownloadV3ProviderWrapper(mContext).set(downloadBean);
                // The snackbar and dialog dismissal are posted to the main handler because this
                // code runs on a pool thread.
                BaseApplication.getAppContext().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        SnackUtil.getInstance().downloadSnackBar(web, mContext);
                        TipDialog.dismiss();
                    }
                });
            }
        });
    }


    /**
     * Saves the page as a PDF asynchronously and wraps the stream in a print adapter. The callback
     * fires only when saveAsPdf succeeds.
     */
    @Override
    public void createPrintDocumentAdapter(String jobName, PrintCallBack callBack) {
        session.saveAsPdf().accept(new GeckoResult.Consumer<InputStream>() {
            @Override
            public void accept(InputStream inputStream) {
                GeckoViewPrintDocumentAdapter adapter = new GeckoViewPrintDocumentAdapter(inputStream, mContext);
                callBack.res(adapter);
            }
        });
    }

    /**
     * Resets all six blocked counters together.
     */
    public void clearCounters() {
        mBlockedAds = 0;
        mBlockedAnalytics = 0;
        mBlockedSocial = 0;
        mBlockedContent = 0;
        mBlockedTest = 0;
        mBlockedStp = 0;
    }

    /**
     * Builds a JavaScript callback expression, wraps it through MyUtils.getDomByClick with the
     * last touch point and the view size, and sends it as LOADJS on the newest port. With type 0
     * and the link it's, the expression ends "...(result)),0,'it\'s')". Without a link, the last
     * argument is JSON.stringify(target_to_rules(a)).
     */
    public void getDomLong(int type, String linkUrl) {
        try {
            // Nothing is sent while no extension port is connected.
            if (mPort.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                String tmp = "JSInterface.x5OnlongClick(JSON.stringify(target_to_rules(result)),";
                StringBuilder stringBuilder = new StringBuilder(tmp);
                stringBuilder.append(type);
                if (TextUtils.isEmpty(linkUrl)) {
                    stringBuilder.append(",");
                    stringBuilder.append("JSON.stringify(target_to_rules(a)))");
                } else {
                    stringBuilder.append(",");
                    // 转义链接，避免破坏脚本中的单引号字符串
                    String escapedUrl = linkUrl.replace("\\", "\\\\").replace("'", "\\'");
                    stringBuilder.append("'").append(escapedUrl).append("')");
                }
                try {
                    String js = MyUtils.getDomByClick("" + geckoView.touchX, "" + geckoView.touchY, "" + geckoView.getHeight(), "" + geckoView.getWidth(), stringBuilder.toString());
                    jsonObject.put("type", "LOADJS");
                    jsonObject.put("value", js);
                    mPort.get(mPort.size() - 1).postMessage(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isTrueouchByUser() {
        return trueouchByUser;
    }

    /**
     * No stored credentials are offered; this always returns an empty array.
     */
    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return new String[0];
    }

    @Override
    public boolean isSingleUa() {
        return false;
    }

    @Override
    public void setOverScrollByCallBack(overScrollByCallBack overScrollByCallBack) {

    }

    @Override
    public void setTextZoom(int i) {

    }

    /**
     * Captures live pixels only when the view currently belongs to this instance. Otherwise, or
     * when the capture fails, it returns the cached thumbnail for the current URL, which may be
     * null. A synchronous exception returns null. Every path passes position back unchanged.
     */
    public void captureBitmap(YjWebViewImpls.Callbackinterfaceobj callback, int position) {
        try {
            if (geckoView.getParentCtrol() == this) {
                GeckoResult<Bitmap> bitmapGeckoResult = geckoView.capturePixels();

                bitmapGeckoResult.then(new GeckoResult.OnValueListener<Bitmap, Object>() {
                    @Nullable
                    @Override
                    public GeckoResult<Object> onValue(@Nullable Bitmap bitmap) throws Throwable {
                        // The cache receives a 20% copy, while the callback gets the full-size
                        // bitmap.
                        putCache(getUrl(), bitmap);
                        callback.objcallbackfun(bitmap, position);
                        return null;
                    }
                }, new GeckoResult.OnExceptionListener<Object>() {
                    @Nullable
                    @Override
                    public GeckoResult<Object> onException(@NonNull Throwable exception) throws Throwable {
                        Bitmap bitmap = mBitmapCache.get(getUrl());
                        callback.objcallbackfun(bitmap, position);
                        return null;
                    }
                });
            } else {
                Bitmap bitmap = mBitmapCache.get(getUrl());
                callback.objcallbackfun(bitmap, position);
            }
        } catch (Exception e) {
            callback.objcallbackfun(null, position);
            e.printStackTrace();
        }
    }

    @Override
    public int getAdNum() {
        return 0;
    }

    @Override
    public void addAdNum() {

    }

    @Override
    public void cleatAdNum() {

    }

    @Override
    public void setLoadsImagesAutomatically(boolean b) {

    }

    /**
     * The flag is ignored. Two StorageController data categories are cleared by their flag values
     * on the app-wide runtime.
     */
    @Override
    public void clearCache(boolean b) {
        GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        StorageController storageController = ceckoRuntime.getStorageController();
        storageController.clearData(6L);
        storageController.clearData(16L);
    }

    public void freeMemory() {
    }

    /**
     * Title and URL are read from the session; getTitle returns what onTitleChange stored there.
     */
    @Override
    public String getTitle() {
        return session.getTitle();
    }

    @Override
    public String getOriginalUrl() {
        return null;
    }

    @Override
    public String getUrl() {
        return session.getUri();
    }

    public boolean isBlank() {
        return session.isBlank();
    }

    /**
     * Switches the viewport mode, then reloads so the page is laid out again under the new mode.
     * Any failure is swallowed.
     */
    @Override
    public void setViewportMode(boolean desktop) {
        try {
            if (desktop) {
                session.getSettings().setViewportMode(GeckoSessionSettings.VIEWPORT_MODE_DESKTOP);
            } else {
                session.getSettings().setViewportMode(GeckoSessionSettings.VIEWPORT_MODE_MOBILE);
            }
            session.reload();
        } catch (Exception e) {

        }
    }

    /**
     * Returns false both in mobile mode and when reading the settings throws.
     */
    @Override
    public boolean getIsPcViewPort() {
        try {
            return session.getSettings().getViewportMode() == GeckoSessionSettings.VIEWPORT_MODE_DESKTOP;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Falls back first to getOriginalUrl, which always returns null here, and then to refrence.
     * For example, a current URL of "data:text/html,..." or an empty one yields refrence.
     */
    @Override
    public String getOutUrl(String refrence) {
        String url = getUrl();
        if (TextUtils.isEmpty(url) || url.startsWith("data:")) {
            url = getOriginalUrl();
        }
        if (TextUtils.isEmpty(url) || url.startsWith("data:")) {
            url = refrence;
        }
        return url;
    }

    /**
     * Stores the text and starts a forward search.
     */
    @Override
    public void findAllAsync(String search) {
        findTxt = search;
        findNext(true);
    }

    @Override
    public void setFindListener(FindBaseListener findBaseListener) {
        mCb = findBaseListener;
    }


    /**
     * Resets the text and clears the finder's highlights; a finder failure is printed, and
     * inSearch is still reset.
     */
    @Override
    public void clearMatches() {
        findTxt = null;
        try {
            session.getFinder().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        inSearch = false;
    }

    /**
     * Searches with the stored text; a forward search passes flag 0, otherwise flag 1. The result
     * arrives asynchronously and is delivered only when a listener is set and a result exists.
     */
    @Override
    public void findNext(boolean forward) {
        inSearch = true;
        session.getFinder().find(findTxt, forward ? 0 : 1).accept(new GeckoResult.Consumer<GeckoSession.FinderResult>() {
            @Override
            public void accept(GeckoSession.FinderResult finderResult) {
                if (mCb != null && finderResult != null) {
                    // Converts the finder's current ordinal to zero-based for the listener. For
                    // example, match 3 of 7 becomes 2, while 0 stays 0.
                    int mActiveMatchOrdinal = finderResult.current;
                    if (mActiveMatchOrdinal > 0) {
                        mActiveMatchOrdinal--;
                    }
                    mCb.onFindResultReceived(mActiveMatchOrdinal, finderResult.total, true);
                }
            }
        });
    }

    @Override
    public void stopLoading() {
        session.stop();
    }

    @Override
    public void setInitialScale(int scaleInPercent) {

    }

    @Override
    public int getContentHeight() {
        return 0;
    }

    @Override
    public float getMyScrollX() {
        return 0;
    }

    @Override
    public float getScale() {
        return 0;
    }

    @Override
    public void setScale(float scale) {

    }

    /**
     * Returns a new settings adapter on every call. Most setters do nothing; setDomStorageEnabled
     * toggles the session's tracking protection.
     */
    @Override
    public YjWebSettings getMySetting() {
        return new YjWebSettings() {
            @Override
            public void setMediaPlaybackRequiresUserGesture(boolean mediaPlaybackRequiresUserGesture) {

            }

            @Override
            public void setTextZoom(int textZoom) {

            }

            @Override
            public void setSupportMultipleWindows(boolean e) {

            }

            @Override
            public boolean getLoadsImagesAutomatically() {
                return false;
            }

            @Override
            public void setLoadsImagesAutomatically(boolean b) {

            }

            @Override
            public void setJavaScriptEnabled(boolean b) {

            }

            @Override
            public void setDomStorageEnabled(boolean b) {
                session.getSettings().setUseTrackingProtection(b);
            }

            // Returns the session's override or, when there is none, a fixed default string.
            // setUserAgentString treats that same default specially.
            @Override
            public String getUserAgentString() {
                String ua = null;
                try {
                    ua = session.getSettings().getUserAgentOverride();
                    if (ua == null) {
                        ua = "Mozilla/5.0 (Android 13; Mobile; rv:109.0) Gecko/118.0 Firefox/118.0";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ua;
            }

            // In PC mode it sets viewport mode 1 with a Windows Chrome string, or a Windows
            // Firefox string when the current host is marked in the settle bean. Outside PC mode,
            // a session still in mode 1 goes back to mode 0 with the selected custom agent or a
            // built mobile agent. Otherwise ua is applied, and ua is ignored when empty.
            @Override
            public void setUserAgentString(String ua) {
                if (UaCustomProviderWrapper.isPc()) {
                    String winNt10Ua = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36";
                    try {
                        SettleBean settle = AppAllUseUtil.getInstance().getSettleBean();
                        if (settle != null) {
                            String host = UrlUtils.getHost(getUrl());
                            if (!TextUtils.isEmpty(host) && settle.isOriginUa(host)) {
                                winNt10Ua = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:107.0) Gecko/20100101 Firefox/109.0";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    session.getSettings().setViewportMode(1);
                    session.getSettings().setUserAgentOverride(winNt10Ua);
                } else {
                    if (session.getSettings().getViewportMode() == 1) {
                        session.getSettings().setViewportMode(0);
                        String setAgent = setAgent();
                        if (TextUtils.isEmpty(setAgent)) {
                            // The Android release is spliced in, so release 13 yields "Android 13"
                            // in the built string.
                            setAgent = "Mozilla/5.0 (Linux;Android " + Build.VERSION.RELEASE
                                    + "; Mobile; rv:100.0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.4280.141 Mobile Safari/537.36 Firefox-KiToBrowser/120.0";
                        }
                        session.getSettings().setUserAgentOverride(setAgent);
                    } else {

                        if (!TextUtils.isEmpty(ua)) {
                            // Passing the default string clears the override to null, so
                            // getUserAgentString reports the default again.
                            if (TextUtils.equals(ua, "Mozilla/5.0 (Android 13; Mobile; rv:109.0) Gecko/118.0 Firefox/118.0")) {
                                session.getSettings().setUserAgentOverride(null);
                            } else {
                                session.getSettings().setUserAgentOverride(ua);
                            }
                        }
                    }
                }
            }

            @Override
            public void setForceDark(int newForceDark) {

            }

        };
    }

    /**
     * Visibility applies to the shared Gecko view only.
     */
    @Override
    public void setVisibility(int visibility) {
        geckoView.setVisibility(visibility);
    }

    @Override
    public YjHitTestResult getMyHitTestResult() {
        return null;
    }

    /**
     * Returns null when reading the selected agent throws. The caller treats null and empty
     * strings alike.
     */
    private String setAgent() {
        try {
            String userAgent = UaCustomProviderWrapper.getSelectString();
            return userAgent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public boolean canGoBack() {
        return mCanGoBack;
    }

    /**
     * Forward is possible if the caller holds stored URLs or the session reported it can go
     * forward.
     */
    @Override
    public boolean canGoForward(ArrayList<Object> UrlStored) {
        return UrlStored.size() > 0 || mCanGoForword;
    }

    @Override
    public void setDrawingCacheEnabled(boolean b) {

    }

    @Override
    public void destroyDrawingCache() {

    }

    /**
     * When true, it pauses the active media session and calls dongjie2. When false, it resumes
     * video and runs onResume, which also revives the whole tab through
     * setStatus_indongjie(false).
     */
    @Override
    public void onPauseJustVideo(boolean status) {
        status_indongjie = status;
        if (status) {
            if (videoview != null) {
                MediaSession mediaSession = videoview.getMediaSession();
                if (mediaSession != null) {
                    mediaSession.pause();
                }
            }
            if (videoview != null) {
                videoview.dongjie2();
            }
        } else {
            if (videoview != null) {
                videoview.resume();
            }
            onResume();
        }

    }

    @Override
    public void scrollTo(int x, int y) {
        geckoView.scrollTo(x, y);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean b) {

    }

    /**
     * Reviving through setStatus_indongjie(false) reattaches the view and reactivates the session
     * before the player is shown.
     */
    @Override
    public void onResume() {

        setStatus_indongjie(false);
        if (videoview != null)
            videoview.showPlayer();
    }

    /**
     * Freezes the tab: video through dongjie4(true), then the extension tab, the session and
     * selection are deactivated and priority is lowered. Reviving mirrors dongjieHideVideo
     * exactly.
     */
    public void dongjieNewWebHideVideo(boolean statusIndongjie) {
        status_indongjie = statusIndongjie;
        if (statusIndongjie) {

            if (videoview != null)
                videoview.dongjie4(true);
            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            ceckoRuntime.getWebExtensionController().setTabActive(session, false);
            stopActivite();
            session.setPriorityHint(GeckoSession.PRIORITY_DEFAULT);
            GeckoSession.SelectionActionDelegate geckoDelegate = session.getSelectionActionDelegate();
            if (geckoDelegate instanceof BasicSelectionActionDelegate) {
                BasicSelectionActionDelegate basicGeckoDelegate = (BasicSelectionActionDelegate) geckoDelegate;
                basicGeckoDelegate.clearSelection();
            }

        } else {
            // geckoView is shared, so it is detached from whatever parent holds it, bound back
            // with setPSession and re-added to mParent.
            if (geckoView.getParent() != mParent) {
                ViewParent parent = geckoView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(geckoView);
                }
                geckoView.setPSession(this);
                mParent.addView(geckoView);
            }

            if (videoview != null)
                videoview.dongjie3(false);
            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            ceckoRuntime.getWebExtensionController().setTabActive(session, true);
            // The URI is read before reopening, so a closed session reloads the same page once it
            // is opened again.
            String mCurrentUri = session.getUri();
            if (!session.isOpen() && myConnect) {
                session.open((GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime);
                session.loadUri(mCurrentUri);
            }
            // The session is made active and given high priority, and then the tab manager is told
            // this tab is current.
            session.setActive(true);
            session.setPriorityHint(GeckoSession.PRIORITY_HIGH);
            ((TabSessionManager) ((HomeActivityImpl) mContext).getTabsManager()).activateTab(session, mContext);
        }
    }

    /**
     * Deactivates the session and clears any text selection.
     */
    private void stopActivite() {
        session.setActive(false);
        stopSelection();
    }

    /**
     * Same freeze and revive sequence as dongjieNewWebHideVideo, except that freezing calls
     * dongjie3(true) on the video controller.
     */
    public void dongjieHideVideo(boolean statusIndongjie) {
        status_indongjie = statusIndongjie;
        if (statusIndongjie) {

            if (videoview != null)
                videoview.dongjie3(true);
            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            ceckoRuntime.getWebExtensionController().setTabActive(session, false);
            stopActivite();
            session.setPriorityHint(GeckoSession.PRIORITY_DEFAULT);
            GeckoSession.SelectionActionDelegate geckoDelegate = session.getSelectionActionDelegate();
            if (geckoDelegate instanceof BasicSelectionActionDelegate) {
                BasicSelectionActionDelegate basicGeckoDelegate = (BasicSelectionActionDelegate) geckoDelegate;
                basicGeckoDelegate.clearSelection();
            }

        } else {
            if (geckoView.getParent() != mParent) {
                ViewParent parent = geckoView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(geckoView);
                }
                geckoView.setPSession(this);
                mParent.addView(geckoView);
            }

            if (videoview != null)
                videoview.dongjie3(false);
            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            ceckoRuntime.getWebExtensionController().setTabActive(session, true);
            String mCurrentUri = session.getUri();
            if (!session.isOpen() && myConnect) {
                session.open((GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime);
                session.loadUri(mCurrentUri);
            }
            session.setActive(true);
            session.setPriorityHint(GeckoSession.PRIORITY_HIGH);
            ((TabSessionManager) ((HomeActivityImpl) mContext).getTabsManager()).activateTab(session, mContext);
        }
    }

    /**
     * Freezing calls videoview.dongjie(), then deactivates the tab and lowers priority. Reviving
     * reattaches the view, reopens a closed session when allowed and activates the tab, but does
     * not touch the video controller.
     */
    @Override
    public void setStatus_indongjie(boolean status) {
        status_indongjie = status;
        if (status) {
            if (videoview != null)
                videoview.dongjie();
            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            ceckoRuntime.getWebExtensionController().setTabActive(session, false);
            stopActivite();
            GeckoSession.SelectionActionDelegate geckoDelegate = session.getSelectionActionDelegate();
            if (geckoDelegate instanceof BasicSelectionActionDelegate) {
                BasicSelectionActionDelegate basicGeckoDelegate = (BasicSelectionActionDelegate) geckoDelegate;
                basicGeckoDelegate.clearSelection();
            }
            session.setPriorityHint(GeckoSession.PRIORITY_DEFAULT);

        } else {
            if (geckoView.getParent() != mParent) {
                ViewParent parent = geckoView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(geckoView);
                }
                geckoView.setPSession(this);
                mParent.addView(geckoView);
            }
            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            ceckoRuntime.getWebExtensionController().setTabActive(session, true);
            String mCurrentUri = session.getUri();
            if (!session.isOpen() && myConnect) {
                session.open((GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime);
                session.loadUri(mCurrentUri);
            }
            session.setActive(true);
            session.setPriorityHint(GeckoSession.PRIORITY_HIGH);
            ((TabSessionManager) ((HomeActivityImpl) mContext).getTabsManager()).activateTab(session, mContext);
        }

    }

    /**
     * Clearing through the delegate also runs its hide cleanup. Exceptions are printed so a freeze
     * still completes.
     */
    private void stopSelection() {
        try {
            if (yjSelectionActionDelegate != null) {
                yjSelectionActionDelegate.clearSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Freezing also pauses the media session and turns off autofill on Android O and later.
     * Reviving turns autofill back on and reactivates the session, but never reopens a closed
     * session or notifies the tab manager.
     */
    @Override
    public void setStatus_indongjiewithmusic(boolean status) {
        status_indongjie = status;
        if (status) {
            if (videoview != null) {
                videoview.dongjie();
                if (videoview != null) {
                    MediaSession mediaSession = videoview.getMediaSession();
                    if (mediaSession != null) {
                        mediaSession.pause();
                    }

                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                geckoView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }
            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            ceckoRuntime.getWebExtensionController().setTabActive(session, false);
            stopActivite();
            session.setPriorityHint(GeckoSession.PRIORITY_DEFAULT);
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                geckoView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            }
            if (geckoView.getParent() != mParent) {
                ViewParent parent = geckoView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(geckoView);
                }
                geckoView.setPSession(this);
                mParent.addView(geckoView);
            }
            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            ceckoRuntime.getWebExtensionController().setTabActive(session, true);
            session.setActive(true);
            session.setPriorityHint(GeckoSession.PRIORITY_HIGH);
        }
    }

    /**
     * Pausing uses the freeze path that also pauses media.
     */
    @Override
    public void pause() {
        setStatus_indongjiewithmusic(true);
    }

    /**
     * Revives through dongjieHideVideo(false), initialises the homepage UI with the current URL
     * and shows the player. It then applies day mode when night mode is off and lets PlugUtil
     * resume for the URL.
     */
    @Override
    public void resumeCurrent(AlphaAnimation mainContentAnimation, UIController activity) {
        dongjieHideVideo(false);
        getSession();
        activity.initHomepage(getUrl());
        VideoCtrolImpls video = getVideoview();
        if (video != null) {
            video.showPlayer();
        }
        boolean daynightSettle = !com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().isNightMode();
        // The argument is true for day; setDayOrNight does nothing in this class.
        setDayOrNight(daynightSettle);
        try {
            PlugUtil.resumePause(getUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean canWebGoForward() {
        return mCanGoForword;
    }

    @Override
    public void goForward() {
        session.goForward();
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public String getWebkey() {
        return webkey;
    }

    @Override
    public void setTrueouchByUser(boolean trueouchByUser) {
        this.trueouchByUser = trueouchByUser;
    }

    @Override
    public int getProgress() {
        return session.getProgress();
    }

    public String getRealUrl() {
        return getUrl();
    }


    /**
     * Starts a long capture on the view. This method calls the callback only when starting the
     * capture throws, and then with null.
     */
    public void captureLongBitmapAsync(YjWebViewImpls.Callbackinterface callbackinterface) {
        try {
            geckoView.captureLongPic();
        } catch (Exception e) {
            callbackinterface.callbackfun(null);
            e.printStackTrace();
        }

    }

    /**
     * Stores a 20% copy, so a 1080x2340 capture is cached as 216x468. Null bitmaps are skipped,
     * failures are printed, and the return value is always null.
     */
    private Bitmap putCache(String url, Bitmap bitmap) {
        try {
            if (mBitmapCache != null && bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.setScale(0.2f, 0.2f);
                Bitmap finalBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                mBitmapCache.put(url, finalBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Captures live pixels only while geckoView sits in mParent; otherwise it returns the cached
     * thumbnail. There is no failure listener, so the callback runs only when the capture
     * succeeds, or with null if this method throws.
     */
    public void captureBitmapAsync(YjWebViewImpls.Callbackinterface callback) {

        try {
            GeckoResult<Bitmap> bitmapGeckoResult = geckoView.capturePixels();
            if (geckoView.getParent() == mParent) {
                bitmapGeckoResult.accept(new GeckoResult.Consumer<Bitmap>() {
                    @Override
                    public void accept(@Nullable Bitmap bitmap) {
                        try {
                            Log.e("设置图片缓存", getUrl());
                            putCache(getUrl(), bitmap);
                            callback.callbackfun(bitmap);
                        } catch (Exception e) {

                        }
                    }
                });
            } else {
                Bitmap bitmap = mBitmapCache.get(getUrl());
                callback.callbackfun(bitmap);
            }
        } catch (Exception e) {

            callback.callbackfun(null);
            e.printStackTrace();
        }
    }

    @Override
    public void addJavascriptInterface(Object objectLocalVellaNexIn, String s) {

    }

    @Override
    public void loadDataWithBaseURL(String s, String editHolder, String text_html, String s1, String s2) {

    }

    @Override
    public void postUrl(String s, byte[] getBytes) {

    }

    @Override
    public void clearHistory() {

    }

    @Override
    public String getUserAgentString() {
        return null;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public void reload() {
        session.reload();
    }

    @Override
    public Bitmap getFavicon() {
        return null;
    }

    @Override
    public boolean isStatus_indongjie() {
        return status_indongjie;
    }

    /**
     * Sends the script as a LOADJS message on the newest port. valueCallback is never invoked, and
     * nothing is sent while no port is connected.
     */
    @Override
    public void evaluateJavascript(String javascript, ValueCallback<String> valueCallback) {
        try {
            if (mPort.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", "LOADJS");
                    jsonObject.put("value", javascript);
                    mPort.get(mPort.size() - 1).postMessage(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a GOREAD message with the current night-mode flag so the extension side can open
     * reader mode in the matching theme.
     */
    public void goRead() {
        try {
            if (mPort.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", "GOREAD");
                    jsonObject.put("night", com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().isNightMode());
                    mPort.get(mPort.size() - 1).postMessage(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GeckoSession.SessionState getSessionState() {
        return mSessionState;
    }


    public void setSessionState(GeckoSession.SessionState sessionState) {
        mSessionState = sessionState;
    }

    /**
     * Writes the held session state under "cache" only when both the bundle and the state exist.
     */
    @Override
    public void saveMyState(Bundle outState) {
        GeckoSession.SessionState mySessionState = getSessionState();
        if (outState != null) {
            if (mySessionState != null) {
                outState.putString("cache", mySessionState.toString());
            }
        }
    }

    /**
     * Reads the "cache" entry written by saveMyState and restores it into the session.
     */
    @Override
    public void restoreMyState(Bundle bundle) {
        String cache = bundle.getString("cache");
        GeckoSession.SessionState historyItems = GeckoSession.SessionState.fromString(cache);
        session.restoreState(historyItems);
    }

    /**
     * Loads with extra headers. A lowercase "referer" key is also set as the loader's referrer.
     * The URL is then recorded on the session through setUrl.
     */
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        GeckoSession.Loader loader = new GeckoSession.Loader();
        loader.additionalHeaders(additionalHttpHeaders);
        try {
            if (additionalHttpHeaders.containsKey("referer")) {
                loader.referrer(additionalHttpHeaders.get("referer"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loader.uri(Uri.parse(url));
        session.load(loader);
        session.setUrl(url);
    }

    /**
     * Any URL starting with "http", which includes https, also posts a SWITCHBOTTOMLEFT event.
     */
    @Override
    public void loadUrl(String url) {
        session.loadUri(url);
        try {
            if (url.startsWith("http")) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.SWITCHBOTTOMLEFT));
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public VideoCtrolImpls getVideoview() {
        return videoview;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Counts as top while the last scroll offset is below 10, so 9 is top and 10 is not.
     */
    @Override
    public boolean getIsTop() {
        return mScrollY < 10;
    }

    @Override
    public int getScrollY() {
        return 0;
    }

    @Override
    public void saveWebArchive(String filename) {

    }

    @Override
    public void setWebViewTransport(YjWebViewImpls inSideWebViewClientImpls, Object transport) {

    }

    @Override
    public void loadJs(String httpUrl) {

    }

    @Override
    public int getCore() {
        return WebViewType.GECKOVIEW.getState();
    }

    @Override
    public void setDayOrNight(boolean target) {
    }

    /**
     * Closes the tab in the manager, clears video, deactivates the extension tab and disconnects
     * every port before emptying the list. An exception at any step skips the steps after it.
     */
    @Override
    public void destory() {
        try {
            ((TabSessionManager) ((HomeActivityImpl) mContext).getTabsManager()).closeTab(session);
            videoview.clearVideo();
            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            ceckoRuntime.getWebExtensionController().setTabActive(getSession(), false);
            if (mPort != null) {
                for (WebExtension.Port item : mPort) {
                    item.disconnect();
                }
            }
            mPort.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the 20% thumbnail stored for url, or null when it is missing or has been evicted.
     */
    @Override
    public Bitmap getBitMapByCache(String url) {
        return mBitmapCache.get(url);
    }


    public void setWebkey(String webkey) {
        this.webkey = webkey;
    }


    public void goBack() {
        session.goBack();
    }


    /**
     * Adds the view to mParent; the fullscreen exit relies on this to put geckoView back.
     */
    public void addView(View geckoView) {
        mParent.addView(geckoView);
    }

    /**
     * Sends a CONTEXTMENU message carrying key on the newest port; nothing is sent without a port.
     */
    public void sendPortMsg(String key) {
        try {
            if (mPort != null && mPort.size() > 0) {
                WebExtension.Port port = mPort.get(mPort.size() - 1);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "CONTEXTMENU");
                jsonObject.put("value", key);
                port.postMessage(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void setKillReload(String url) {
        this.reloadUrl = url;
    }

    /**
     * Returns early only when both the argument and the preference are false. (false,false) leaves
     * the setting unchanged, (false,true) sets false, and true always sets true.
     */
    public void setSuspendMediaWhenInactive(boolean playbackBackground) {
        boolean isPlatBackgroud = UserPreference.read("VIDEOPLATBACKGROUD", true);
        if (!playbackBackground && !isPlatBackgroud)
            return;
        getSession().getSettings().setSuspendMediaWhenInactive(playbackBackground);
    }
}
