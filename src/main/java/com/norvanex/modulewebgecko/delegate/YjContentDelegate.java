/*
 * Connects GeckoView content events for one tab to the app's WebView-style chrome client and to
 * its tab management. Title changes go to onReceivedTitle. Full-screen requests detach the
 * GeckoView, hand it to onShowCustomView, and re-attach it to the YjWebView container when that
 * custom view is hidden. Close requests either pop a view from the container's mViewList or post a
 * sticky DELETETAB event when only one Gecko tab remains. Crash and kill callbacks reopen the
 * session on the shared runtime, reload or restore the page, and post SELECTPAGE so the home
 * activity re-selects its page.
 */
package com.norvanex.modulewebgecko.delegate;

import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.WebBaseClient;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;


import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebgecko.GeckoWebTab;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import custom.YjWebView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.SlowScriptResponse;
import org.mozilla.geckoview.TabSession;

/**
 * One instance serves one YjWebView container and the GeckoWebTab it was built for; session
 * callbacks are matched against tabs in that container by comparing session references with ==.
 */
public class YjContentDelegate extends BasicGeckoViewContentDelege {
    private GeckoWebTab mGeckoWebView;
    private WebChromeBaseClient mWebChromeClient = null;
    private WebBaseClient mWebViewClient = null;
    private YjWebView mYjWebView=null;
    private boolean activeAlert = false;
    /**
     * Cast to Activity by the paint, full-screen and cutout handlers, and to HomeActivityImpl by
     * the close handler, so it must be that activity for those paths to work.
     */
    private Context mContext;


    /**
     * The chrome and view clients receive the translated callbacks, while mYjWebView is the
     * container whose mViewList and current child the close, crash and kill handlers search.
     */
    public YjContentDelegate(GeckoWebTab geckoWebView, WebChromeBaseClient WebChromeClient, WebBaseClient WebViewClient, YjWebView mYjWebView,Context mContext) {
        super(mContext);
        mGeckoWebView=geckoWebView;
        mWebChromeClient=WebChromeClient;
        mWebViewClient=WebViewClient;
        this.mYjWebView=mYjWebView;
        this.mContext=mContext;

    }



    @Override
    public void onTitleChange(GeckoSession geckoSession, String value) {
        mWebChromeClient.onReceivedTitle(mYjWebView,value);
    }

    /**
     * Holds the last state passed to onFullScreen; it is set as soon as the callback runs, before
     * the delayed show step has happened.
     */
    boolean mFullScreen;


    @Override
    public void onFirstContentfulPaint(GeckoSession session) {

        Log.d("GeckoViewActivity", "onFirstContentfulPaint: ");
        // After the first paint, waits 500 ms on the application handler and then calls setFull on
        // the activity.
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppAllUseUtil.setFull((Activity) mContext);
            }
        }, 500);
    }

    @Override
    public void onFullScreen(GeckoSession session, boolean fullScreen) {

        if (fullScreen) {

            // Entering full screen is deferred by 150 ms on the application's video handler rather
            // than done inside the callback.
            Handler videoFullHandler = com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getVideoFullHandler();
            videoFullHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GeckoView geckoView = mYjWebView.getGeckoView();

                    // A View can have only one parent, so the GeckoView must be detached from the
                    // container before the chrome client adds it to its own full-screen view.
                    ViewParent parent=geckoView.getParent();
                    if(parent!=null)
                        ((ViewGroup)parent).removeView(geckoView);
                    mWebChromeClient.onShowCustomView(geckoView, new CustWebViewChromeClient.CustomViewCallback() {
                        @Override
                        public void onCustomViewHidden() {
                            // Hiding the custom view first leaves Gecko full screen, then detaches
                            // the view from the custom container. It makes both the GeckoView and
                            // the tab visible and adds the GeckoView back to the container.
                            session.exitFullScreen();
                            ViewParent parent=geckoView.getParent();
                            if(parent!=null)
                                ((ViewGroup)parent).removeView(geckoView);
                            geckoView.setVisibility(View.VISIBLE);
                            mGeckoWebView.setVisibility(View.VISIBLE);
                            mYjWebView.addView(geckoView);

                        }
                    });
                }
            }, 150);

        } else {
            // Leaving full screen only asks the chrome client to hide its custom view;
            // re-attaching happens in onCustomViewHidden above.
            mWebChromeClient.onHideCustomView();
        }
        mFullScreen = fullScreen;
    }

    @Override
    public void onFocusRequest(GeckoSession session) {
        Log.i("GeckoViewActivity", "Content requesting focus");
    }





    @Override
    public void onCloseRequest(GeckoSession session) {
        try {
            ArrayList<YjInerWebview> mViewList = null;
            mViewList = mYjWebView.mViewList;

            // An empty list makes get(size - 1) throw, and the catch below swallows that, so the
            // close request is ignored.
            int size = mViewList.size();

            YjInerWebview yjInerWebview = mViewList.get(size - 1);

            // kk counts GeckoWebTab entries. For example, [GeckoWebTab, other view, GeckoWebTab]
            // gives kk = 2, so closing pops a view instead of deleting the whole tab.
            int kk = 0;

            for (int i = 0; i < size; i++) {

                if (mViewList.get(i) instanceof GeckoWebTab) {
                    kk++;
                }
            }


            // Fast path when the topmost view is a Gecko tab owning this session. With more than
            // one Gecko tab it removes the current view; otherwise it asks the activity to delete
            // the whole tab.
            if (yjInerWebview instanceof GeckoWebTab) {

                GeckoWebTab geckoWebView = (GeckoWebTab) yjInerWebview;
                if (geckoWebView.getTabSession() == session) {

                    if (kk > 1) {
                        mYjWebView.removeCurrentView();
                    } else {
                        HomeActivityImpl activity = (HomeActivityImpl) mContext;

                        // The tab's position in the tabs manager travels as a string in a sticky
                        // event, so the activity receives it even if it registers later.
                        int index = activity.getTabsManager().indexOfTab(mYjWebView);

                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB, index + ""));


                    }
                }

            } else
                for (int i = 0; i < size; i++) {
                    // The top view is not a Gecko tab, so every entry is scanned for the one
                    // owning this session; that tab is destroyed directly, or the whole tab is
                    // deleted if it is the only Gecko tab.
                    YjInerWebview yw = mViewList.get(i);
                    if (yw instanceof GeckoWebTab) {
                        GeckoWebTab geckoWebView = (GeckoWebTab) yw;
                        TabSession mSession = geckoWebView.getTabSession();

                        if (session == mSession) {

                            if (kk > 1) {

                                geckoWebView.destory();

                            } else {

                                HomeActivityImpl activity = (HomeActivityImpl) mContext;

                                int index = activity.getTabsManager().indexOfTab(mYjWebView);

                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB, index + ""));


                            }
                        }
                    }

                }
        }catch (Exception e ){
            // Any failure here, including a ClassCastException when mContext is not a
            // HomeActivityImpl, is printed and dropped.
            e.printStackTrace();
        }


    }

    @Override
    public void onContextMenu(GeckoSession session, int screenX, int screenY, GeckoSession.ContentDelegate.ContextElement element) {
        Log.d("GeckoViewActivity", "onContextMenu"+
                    " screenX=" + screenX +
                    " screenY=" + screenY +
                    " type=" + element.type +
                    " linkUri=" + element.linkUri +
                    " title=" + element.title +
                    " alt=" + element.altText +
                    " srcUri=" + element.srcUri);
    }





    @Override
    public void onCrash(GeckoSession session) {

        // Debug builds show a toast and log the crash.
        if (Constants.isDebug) {
            ToastUtil.showShortToast(mContext, "web被杀2，重新加载onCrash");
            Log.e("GeckoViewActivity", "Crashed, reopening session");
        }
        // The session is reopened on the shared runtime first; getCeckoRuntime returns a value
        // that must be cast to GeckoRuntime.
        session.open((GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime());



        final GeckoRuntime runtime = (GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime();


        GeckoWebTab geckoWebView = null;
        YjInerWebview yjInerWebview = mYjWebView.getCurrentChild();

        if (yjInerWebview instanceof GeckoWebTab) {
            geckoWebView = (GeckoWebTab) yjInerWebview;
            TabSession mSession = geckoWebView.getTabSession();

            if (mSession == session) {

                if (!session.isOpen())
                    session.open(runtime);

                // A tab left on about:blank falls back to the container's URL so the reload
                // restores real content.
                String url = mSession.getUri();
                Log.e("url", mSession.getUri());
                if (TextUtils.equals(url, "about:blank")) {
                    url = mYjWebView.getUrl();
                }

                session.loadUri(url);


            }
        }

        ArrayList<YjInerWebview> mViewList = mYjWebView.mViewList;

        int size = mViewList.size();

        // Only runs when more than two views are stacked. The loop stops before the last entry, so
        // with size 3 it checks indices 0 and 1 and gives any earlier tab sharing this session its
        // own URL as a pending URL.
        if (size > 2) {
            for (int i = 0; i < size - 1; i++) {
                YjInerWebview yw = mViewList.get(i);

                if (yw instanceof GeckoWebTab) {
                    GeckoWebTab geckoWebView2 = (GeckoWebTab) yw;
                    GeckoSession mSession = geckoWebView2.getTabSession();
                    if (session == mSession) {

                        geckoWebView2.setPendingUrl(yw.getUrl());
                    }
                }

            }
        }


        if (mContext instanceof HomeActivityImpl) {
            ((HomeActivityImpl) mContext).isPause();
        }

        // The sticky SELECTPAGE event has an empty payload and tells the activity to re-select the
        // current page.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, ""));

        // Plugins are restarted 1500 ms later, giving the reopened session time to start loading.
        com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlugUtil.restartAll();
            }
        }, 1500);


    }

    /**
     * Unlike onCrash, the session is reopened and plugins restarted only when the container's
     * current child owns the killed session.
     */
    @Override
    public void onKill(GeckoSession session) {
        if (Constants.isDebug)
            ToastUtil.showShortToast(mContext, "web被杀，重新加载onKill");


        final GeckoRuntime runtime = (GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime();

        GeckoWebTab geckoWebView = null;
        YjInerWebview yjInerWebview = mYjWebView.getCurrentChild();


        if (yjInerWebview instanceof GeckoWebTab) {
            geckoWebView = (GeckoWebTab) yjInerWebview;
            TabSession mSession = geckoWebView.getTabSession();

            if (mSession == session) {



                // A cover is shown until the reopened page paints, hiding the blank view during
                // the reload.
                YjWebView.coverUntilFirstPaint();

                // Reopen the killed session and restore its saved state, or reload its URL
                session.open(runtime);

                String url = mSession.getUri();
                Log.e("url", mSession.getUri());
                if (TextUtils.equals(url, "about:blank")) {
                    url = mYjWebView.getUrl();
                }
                // A saved SessionState is preferred because restoreState brings back history;
                // without one the URL is loaded fresh.
                GeckoSession.SessionState sessionState = ((GeckoWebTab) geckoWebView).getSessionState();

                if(sessionState==null)
                    session.loadUri(url);
                else
                    session.restoreState(sessionState);

                // Posts a sticky FLOATVIEW event with an empty payload after the reload has been
                // started.
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FLOATVIEW, ""));

                com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlugUtil.restartAll();
                    }
                }, 1500);
            }
        }


        ArrayList<YjInerWebview> mViewList = mYjWebView.mViewList;

        int size = mViewList.size();

        if (size > 2) {
            for (int i = 0; i < size - 1; i++) {
                YjInerWebview yw = mViewList.get(i);

                if (yw instanceof GeckoWebTab) {
                    GeckoWebTab geckoWebView2 = (GeckoWebTab) yw;
                    GeckoSession mSession = geckoWebView2.getTabSession();
                    if (session == mSession) {

                        geckoWebView2.setPendingUrl(yw.getUrl());
                    }
                }

            }
        }


        if (mContext instanceof HomeActivityImpl) {
            ((HomeActivityImpl) mContext).isPause();
        }

        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, ""));


    }

    @Override
    public void onFirstComposite(GeckoSession session) {
        Log.d("GeckoViewActivity", "onFirstComposite");
    }

    @Override
    public GeckoResult<SlowScriptResponse> onSlowScript(GeckoSession geckoSession, String s) {
        return null;

    }

    @Override
    public void onWebAppManifest(GeckoSession session, JSONObject manifest) {
    }



    @Override
    public void onMetaViewportFitChange(GeckoSession session, String viewportFit) {
        // Display-cutout modes exist only from API 28 (Android P), so older devices keep their
        // window unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        final Activity activity = (Activity) mContext;
        final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // The page's viewport-fit value picks the cutout mode: "cover" extends into the short-edge
        // cutouts, "contain" never does, and anything else uses the system default.
        if (viewportFit.equals("cover")) {
            attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        } else if (viewportFit.equals("contain")) {
            attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        } else {
            // `auto` and any other value.
            attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        }

        // getAttributes returns the window's params, so they must be passed back through
        // setAttributes for the new mode to take effect.
        activity.getWindow().setAttributes(attributes);
    }

    @Override
    public void onShowDynamicToolbar(GeckoSession session) {

    }



}
