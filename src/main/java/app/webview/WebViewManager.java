/*
 * Keeps a process-wide pool of YjWebView instances in a free list and an active list, and builds
 * every view with one shared chrome client, web client, download listener and JavaBridge.
 * getInstance creates the single manager from the first context it gets, which must be an
 * Activity. obtainView and acquireView hand views out and move them to the active list. release
 * destroys the active views and clears the singleton, so the next getInstance starts over. It also
 * offers a dialog that leads to installing the system WebView.
 */
package app.webview;

import com.norvanex.modulebase.utils.MyUtils;
import common.FeatureFlags;
import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modulewebExposed.utils.JavaBridge;
import com.norvanex.modulewebbase.DownloadBaseListener;
import com.norvanex.modulewebbase.R;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;

import config.ServerUrls;
import custom.YjWebView;


import java.util.ArrayList;
import java.util.List;


/**
 * manager + 工具类
 */
public class WebViewManager {

    /**
     * All created views share this context; release sets it to null along with the singleton.
     */
    static Context appContext;
    /**
     * obtainView takes views from the front of this list; findOrCreateView takes the first one
     * whose core tag matches.
     */
    private static List<YjWebView> freeViews = new ArrayList<>();
    private static List<YjWebView> activeViews = new ArrayList<>();
    /**
     * Zero-length array used only as the monitor for obtainView and acquireView; findOrCreateView
     * holds it only when called from acquireView.
     */
    private static final byte[] lock = new byte[0];
    private static int id = 1;
    private static int MAX_POOL_SIZE = 30;
    private static volatile WebViewManager singleton = null;
    /**
     * Raised on every handout and never lowered here, so it counts views handed out, not views in
     * use.
     */
    private int currentCount = 0;
    public WebChromeBaseClient out;
    public WebBaseClient helper;
    public DownloadBaseListener listener;

    /** Object each page gets as "JSInterface". */
    private JavaBridge settings;


    /**
     * Runs only from getInstance. It replaces both static lists, so any earlier pool contents are
     * dropped, and it casts c to Activity, so a non-Activity context throws here.
     */
    private WebViewManager(Context c) {

        freeViews = new ArrayList<>();
        activeViews = new ArrayList<>();
        appContext = c;

        if (out == null) {
            out = new WebChromeBaseClient((Activity) c);
        }

        if (helper == null) {
            helper = new WebBaseClient(c);
        }

        if (listener == null) {
            listener = new DownloadHandler(this, c);
        }

        if (settings == null) {
            settings = new JavaBridge(c);
        }

    }

    /**
     * Double-checked creation on the volatile field. The context counts only on the first call
     * after start or after release; later calls get the existing manager whatever they pass.
     */
    public static WebViewManager getInstance(Context c) {
        if (null == singleton) {
            synchronized (WebViewManager.class) {
                if (null == singleton) {
                    singleton = new WebViewManager(c);
                }
            }
        }
        return singleton;
    }

    /**
     * Does nothing unless FeatureFlags.offersCoreInstall(). c must be an AppCompatActivity for the cast.
     */
    public static void showUnsupportedDialog(Context c) {
        if (FeatureFlags.offersCoreInstall()) {
            MessageDialog.show((AppCompatActivity) c, c.getString(R.string.core_error_0), c.getString(R.string.core_no_support)).setOkButton(c.getString(R.string.core_error_1))
                    .setCancelButton(R.string.cancel)
                    .setOtherButton(c.getString(R.string.core_error_2))
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            try {
                                // The OK and other buttons do the same thing: open the store page
                                // only if no WebView is installed, then post a TOURL event for the
                                // club archive page either way.
                                boolean installed = MyUtils.isWebViewInstalled(c);
                                if (!installed) {
                                    openWebViewInstallPage(c);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServerUrls.getClubUrl() + "archives/13/"));
                            return false;
                        }
                    })
                    .setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            try {
                                boolean installed = MyUtils.isWebViewInstalled(c);
                                if (!installed) {
                                    openWebViewInstallPage(c);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServerUrls.getClubUrl() + "archives/13/"));
                            return false;
                        }
                    })
                    .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            return false;
                        }
                    });
        }
    }


    //页面销毁时执行
    public void release() {

        // The singleton is cleared first, so the next getInstance builds a new manager with empty
        // lists; freeViews is not touched here.
        singleton = null;
        appContext = null;

        for (YjWebView webView: activeViews) {
            //调用 destroy 方法销毁视图
            webView.destroy();
        }

        activeViews.clear();
    }

    /**
     * Reuses the oldest free view and resumes it, or else builds a new view with core tag -1 and
     * returns it without resuming it.
     */
    public YjWebView obtainView() {
        YjWebView mYjwebView;
        synchronized (lock) {
            if (freeViews.size() > 0) {
                mYjwebView = freeViews.get(0);
                freeViews.remove(0);
                currentCount++;
                activeViews.add(mYjwebView);
                mYjwebView.resume();
            } else {
                YjWebView view = new YjWebView(appContext, out, helper, listener, settings, -1);
                mYjwebView = view;
                activeViews.add(mYjwebView);
                currentCount++;
            }
        }
        return mYjwebView;
    }

    //如果存在使用core_tag寻找YjWebview
    //否则使用core_tag创建一个YjWebview
    public YjWebView acquireView(int core_tag) {
        // With free views present, findOrCreateView returns one with the same core tag or builds
        // one; with none, a new view with core_tag is built.
        YjWebView mYjwebView = null;
        synchronized (lock) {
            try {
                if (freeViews.size() > 0) {
                    mYjwebView = findOrCreateView(core_tag);
                } else {
                    if (freeViews.size() >= MAX_POOL_SIZE) {
                        mYjwebView = new YjWebView(appContext, out, helper, listener, settings, core_tag);
                        activeViews.add(mYjwebView);
                        currentCount++;
                    } else {
                        mYjwebView = new YjWebView(appContext, out, helper, listener, settings, core_tag);
                        activeViews.add(mYjwebView);
                        currentCount++;
                    }
                }
                mYjwebView.resume();
            } catch (Exception e) {
                //创建异常 执行问题
                //返回空，出现黑屏白屏
            }
        }
        // Any exception is swallowed. The result is null if building failed; if only resume
        // failed, it is a view already in activeViews.
        return mYjwebView;
    }

    /**
     * Scans the free list in order by core tag and moves a match to activeViews without resuming
     * it. It takes no lock itself and relies on its caller.
     */
    public YjWebView findOrCreateView(int core_tag) {
        for (int i = 0; i < freeViews.size(); i++) {
            if (freeViews.get(i).getCoreTag() == core_tag) {
                YjWebView view = freeViews.remove(i);
                currentCount++;
                activeViews.add(view);
                return view;
            }
        }
        YjWebView view = new YjWebView(appContext, out, helper, listener, settings, core_tag);
        activeViews.add(view);
        currentCount++;
        return view;
    }

    /**
     * A failure on one view is logged and the loop goes on with the rest.
     */
    public void resetTranslations() {
        for (YjWebView webView : activeViews) {
            try {
                webView.getView().setTranslationX(0f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Opens the store page of the system WebView. */
    private static void openWebViewInstallPage(Context c) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context. If no app
        // handles the market URI, the exception reaches the dialog handler's catch, which still
        // posts its event.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.webview"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }
}
