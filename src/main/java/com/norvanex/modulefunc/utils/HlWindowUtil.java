/*
 * Shows a web service page in a bottom dialog and keeps a draggable floating icon that reopens it.
 * onPcUp flags the connection and calls initFloat on the UI thread to build the web view and icon
 * once, then hands a task to the page's addTask script. show builds the dialog on first use
 * (initView then parepMenu) and reloads the page with the current tab's address. Each dismissal
 * rebuilds the dialog around the same content view and shows the icon again; onPcDown hides the
 * icon and destroys the web view.
 */
package com.norvanex.modulefunc.utils;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.modulewebExposed.ctrollers.CustWebView;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulefunc.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulesearch.utils.RealurlUtils;
import com.norvanex.modulewebbase.custom.CustInnerWebViewImpl;
import com.norvanex.modulewebbase.custom.CustWebViewClient;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.WebResourceRequestBase;

import java.net.URLEncoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;
import per.goweii.anylayer.floats.FloatLayer;
import per.goweii.anylayer.utils.AnimatorHelper;

public class HlWindowUtil {
    private final Activity mContext;
    private View mMDrawercontentView;
    private View mLl_bg;
    private DialogLayer mBuild;

    private int mType = 1;
    private boolean init = false;
    /**
     * Set true by onPcUp and false by onPcDown; read only through isConnect().
     */
    boolean isConnect = false;
    // a task that came before the service page had loaded; sent when it has
    private String pendingTask;
    /**
     * Created once in initFloat and nulled by destory, so any call after destory builds a new one.
     */
    private FloatLayer mMHlfloatLayer;
    /**
     * Null until initFloat runs and again after onPcDown, so every use checks it first.
     */
    private CustWebView mWebView;

    private static HlWindowUtil mInstance = null;

    /**
     * Returns the first instance made; later calls keep that instance and its activity until
     * destory clears the static field.
     */
    public static synchronized HlWindowUtil getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new HlWindowUtil(activity);
        }
        return mInstance;
    }

    public HlWindowUtil(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * Loading about:blank first stops the current page before the view is destroyed; clearing
     * mInstance lets the next getInstance build a fresh object.
     */
    public void destory() {
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
            mWebView.destroy();
        }
        if (mMHlfloatLayer != null) {
            mMHlfloatLayer.dismiss();
            mMHlfloatLayer = null;
        }
        mInstance = null;

    }

    /**
     * initView must run first, because parepMenu hands mMDrawercontentView to the dialog as its
     * content.
     */
    public void init() {
        initView();
        parepMenu();
        init = true;
    }

    /**
     * Builds a new dialog each time it is called; the dismiss listener calls it again, so a fresh
     * dialog is ready for the next show.
     */
    public void parepMenu() {
        mBuild = AnyLayer.dialog(mContext)
                .contentView(mMDrawercontentView)
                .avoidStatusBar(true)//避免碰到状态栏
                .backgroundColorInt(Color.parseColor("#370C0C0C"))
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnimator(new Layer.AnimatorCreator() {//设置出入场动画
                    @Override
                    public Animator createInAnimator(@NonNull View target) {//入场动画
                        return AnimatorHelper.createBottomAlphaInAnim(target);
                    }

                    @Override
                    public Animator createOutAnimator(@NonNull View target) {//出场动画
                        return AnimatorHelper.createBottomOutAnim(target);
                    }
                });
        mBuild.onDismissListener(new Layer.OnDismissListener() {
            @Override
            public void onDismissing(@NonNull Layer layer) {
            }

            @Override
            public void onDismissed(@NonNull Layer layer) {
                // A view can have only one parent, and the next dialog reuses this same content
                // view, so it is detached before rebuilding.
                if (mMDrawercontentView.getParent() != null) {
                    ((ViewGroup) mMDrawercontentView.getParent()).removeView(mMDrawercontentView);
                }
                parepMenu();
                // The icon was hidden when its click opened the dialog, so it comes back here.
                if (mMHlfloatLayer != null)
                    mMHlfloatLayer.show();
            }
        });

    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent so the dialog can attach it later.
        mMDrawercontentView = inflater.inflate(R.layout.hlwindow_layout, null);
        LinearLayout ll_web = mMDrawercontentView.findViewById(R.id.ll_web);
        mLl_bg = mMDrawercontentView.findViewById(R.id.ll_bg);
        // The web view is attached here only if initFloat already made it; otherwise its success
        // callback attaches it once the content view exists.
        if (mWebView != null && mWebView.getmInnerView().getParent() == null) {
            ll_web.addView(mWebView.getmInnerView());
        }
    }

    public void dismiss() {
        if (mBuild != null && mBuild.isShown())
            mBuild.dismiss();
    }

    /**
     * The first call builds the view and dialog. Every call reloads the page so it gets the
     * current tab's address in both the URL and the header.
     */
    public synchronized void show() {
        if (mBuild == null) {
            init();
        }
        mBuild.show();

        // The background is picked on each show, so a theme switch since the last show takes
        // effect.
        mMDrawercontentView.setBackgroundResource(
                BaseApplication.getAppContext().isNightMode() ?
                        R.drawable.ignore_addpage_night : R.drawable.ignore_addpage_pc
        );

        if (mWebView != null) {
            mWebView.loadUrl(getUrl(), getHeader());
        }
    }

    public HashMap<String, String> getHeader() {
        HashMap<String, String> header = new HashMap<>();
        header.put("language", OsUtil.getLanguage());
        // If the cast fails or there is no current web view, the exception is swallowed and the
        // header carries only language.
        try {
            header.put("from", ((HomeActivityImpl) (mContext)).getCurrentWebView().getUrl());
        } catch (Exception e) {

        }
        return header;
    }

    public String getUrl() {
        try {
            return ServiceApi.GoogleUp() + HlUtil.getToken() + "&night="
                    + (BaseApplication.getAppContext().isNightMode() ? "0" : "1") + "&url="
                    + URLEncoder.encode(((HomeActivityImpl) (mContext)).getCurrentWebView().getUrl(), "utf-8");
        } catch (Exception e) {
            return ServiceApi.GoogleUp() + HlUtil.getToken()
                    + "&night=" + (!BaseApplication.getAppContext().isNightMode() ? "1" : "0");
        }
    }

    /**
     * Safe to call repeatedly: the web view and icon are each made only when null, and the icon is
     * shown only when the dialog is not showing.
     */
    public void initFloat() {
        if (mWebView == null) {
            mWebView = new CustWebView(mContext, null, new CustWebView.CallBack() {
                @Override
                public void success(CustWebView mWebView) {
                    // The page is first loaded only once the view reports success, and the client
                    // is set just after that call.
                    mWebView.loadUrl(getUrl(), getHeader());
                    //设置WebView版Client
                    mWebView.setWebViewClient(new CustWebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(CustInnerWebViewImpl view, WebResourceRequestBase customQequest, boolean isAds) {
                            // Links with the norvanex: prefix are handled in the app and return true,
                            // which stops the load. Anything unmatched, including the service page
                            // in the first branch, goes on to the default handling.
                            String url = customQequest.getUrl().toString();
                            if (url.startsWith("https://admin.service.example/api/hulian/index?t")) {
                                // the service page itself loads normally
                            } else if (url.startsWith("norvanex:upload#")) {
                                HlUtil.uploadBookMark(true);
                                HlUtil.uploadHomeIcon(true);
                                HlUtil.uploadHistory(true);
                                HlUtil.uploadtabs(((HomeActivityImpl) mContext).getTabsManager(),true);
                                ToastUtil.showShortToast(mContext, mContext.getString(R.string.upload_success));
                                return true;
                            } else if (url.startsWith("norvanex:gourl#")) {
                                url = url.replace("norvanex:gourl#", "");
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, RealurlUtils.realurl(url)));
                                // The dialog closes after handing the link on, so the new tab is
                                // not covered.
                                dismiss();
                                return true;
                            } else if (url.startsWith("norvanex:dismiss#")) {
                                dismiss();
                                return true;
                            } else if (url.startsWith("norvanex:settle#")) {
                                IntentUtil.goHulianSettle(mContext);
                                dismiss();
                                return true;
                            } else if (url.startsWith("norvanex:gopccollect#")) {
                                IntentUtil.goPcBookMark(mContext);
                                return true;
                            } else if (url.startsWith("norvanex:goTab#")) {
                                // A plain post, so only subscribers registered now receive it.
                                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "29"));
                                return true;
                            }

                            return super.shouldOverrideUrlLoading(view, customQequest, isAds);
                        }

                        @Override
                        public void onPageFinished(CustInnerWebViewImpl view, String url) {
                            // Sends the stored task once and clears it, so later loads of the page
                            // don't repeat it.
                            if (pendingTask != null) {
                                mWebView.loadJs("addTask('" + pendingTask + "')");
                                pendingTask = null;
                            }
                        }
                    });
                    // If show has already inflated the content view, the new web view is attached
                    // now instead of waiting for the next initView.
                    if (mMDrawercontentView != null) {
                        LinearLayout ll_web = mMDrawercontentView.findViewById(R.id.ll_web);
                        mLl_bg = mMDrawercontentView.findViewById(R.id.ll_bg);
                        if (mLl_bg != null && mWebView.getmInnerView().getParent() == null) {
                            ll_web.addView(mWebView.getmInnerView());
                        }
                    }

                }
            }, true);
        }
        if (mMHlfloatLayer == null) {
            // A card holding the icon; its radius is half of 45 dp, which makes it a circle.
            CardView mFloatIconView = new CardView(mContext);
            ImageView iv = new ImageView(mContext);
            iv.setImageResource(R.drawable.bottom_pc_white);
            iv.setBackgroundResource(R.color.pc_green);
            mFloatIconView.addView(iv);
            int size = ViewUtil.dp2px(45);
            mFloatIconView.setRadius(size / 2);
            int padding = ViewUtil.dp2px(10);
            iv.setPadding(padding, padding, padding, padding);
            // A transparent card colour, so the image view's green background gives the visible
            // colour.
            mFloatIconView.setCardBackgroundColor(0);
            mFloatIconView.setLayoutParams(new ViewGroup.LayoutParams(size, size));

            // The icon snaps to an edge and starts from zero alpha and scale. After 1000 ms idle
            // it fades to 0.6 and partly tucks away.
            mMHlfloatLayer = new FloatLayer(mContext)
                    .floatView(mFloatIconView)
                    .snapEdge(5)
                    .outside(true)
                    .defPercentX(1f)
                    .defPercentY(0.2f)
                    .defAlpha(0)
                    .defScale(0)
                    .normalAlpha(0.9f)
                    .normalScale(1f)
                    .lowProfileDelay(1000)
                    .lowProfileAlpha(0.6f)
                    .lowProfileScale(0.9f)
                    .lowProfileIndent(0.7f)
                    .paddingLeft(45)
                    .paddingTop(45)
                    .paddingRight(45)
                    .paddingBottom(45)
                    .marginLeft(0)
                    .marginTop(150)
                    .marginRight(0)
                    .marginBottom(0)
                    .onFloatClick(new Layer.OnClickListener() {
                        @Override
                        public void onClick(@NonNull Layer layer, @NonNull View v) {
                            // Opens the dialog and hides the icon; the dialog's dismiss listener
                            // shows the icon again.
                            show();
                            mMHlfloatLayer.dismiss();
                        }
                    });
        }
        // The icon is skipped while the dialog is up, and the HULIANSERVICE_XUANFU preference can
        // turn it off; it defaults to true.
        if (mBuild == null || !mBuild.isShown()) {
            boolean showFloat =
                    UserPreference.read("HULIANSERVICE_XUANFU", true);
            if (showFloat) {
                mMHlfloatLayer.show();
            }
        }

    }

    public boolean isConnect() {
        return this.isConnect;
    }

    /**
     * The flag and the activity update happen on the calling thread, and the view teardown is
     * posted to the UI thread.
     */
    public void onPcDown() {
        this.isConnect = false;
        ((HomeActivityImpl) mContext).setHLActive(false);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMHlfloatLayer != null && mMHlfloatLayer.isShown())
                    mMHlfloatLayer.dismiss();
                if (mWebView != null) {
                    // The inner view is detached before destroy so the dialog layout doesn't keep
                    // a destroyed view.
                    if (mWebView.getmInnerView().getParent() != null) {
                        ((ViewGroup) mWebView.getmInnerView().getParent()).removeView(mWebView.getmInnerView());
                    }
                    mWebView.loadUrl("about:blank");
                    mWebView.destroy();
                    // Nulling it makes the next onPcUp build a new web view and take the
                    // pending-task path.
                    mWebView = null;
                }
            }
        });
    }

    public void hideFloatBall() {
        if (mMHlfloatLayer != null && mMHlfloatLayer.isShown())
            mMHlfloatLayer.dismiss();
    }

    public void onPcUp(String task) {
        ((HomeActivityImpl) mContext).setHLActive(true);
        this.isConnect = true;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Read before initFloat, which fills mWebView, to tell a new view from an
                    // existing one.
                    boolean created = mWebView == null;
                    initFloat();
                    // The task is passed to the page only when the web view exists and the task is
                    // non-empty; a web view made just now gets it once its page has loaded.
                    if (mWebView != null && !TextUtils.isEmpty(task)) {
                        // escape so the task stays inside the JS string literal
                        String safeTask = task.replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r");
                        if (created) {
                            // A new view's page hasn't loaded yet, so the task waits for
                            // onPageFinished.
                            pendingTask = safeTask;
                        } else {
                            // The page is already loaded, so the script runs at once.
                            mWebView.loadJs("addTask('" + safeTask + "')");
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }
}
