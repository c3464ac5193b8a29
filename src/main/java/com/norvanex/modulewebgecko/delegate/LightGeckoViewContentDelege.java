/*
 * Relays GeckoView content events to a custom chrome client. Title changes are stored on the
 * TabSession and forwarded. Full-screen requests run 600 ms later on the application handler:
 * entering detaches the GeckoView from its container and hands it to the client's custom-view
 * display, and exiting puts it back. A killed session is reopened on the shared runtime and
 * reloads its last URI, with mViewParent linking the enter and exit paths.
 */
package com.norvanex.modulewebgecko.delegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;

import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.TabSession;

public class LightGeckoViewContentDelege extends BasicGeckoViewContentDelege {
    /**
     * Set at once on each full-screen callback, so during the 600 ms delay it can differ from what
     * the views show.
     */
    boolean mFullScreen;
    CustWebViewChromeClient mCustWebViewChromeClient;
    /**
     * Container the GeckoView was removed from on entering full screen, and where both exit paths
     * re-add it; while still null, exiting leaves the view detached.
     */
    ViewGroup mViewParent;
    View v;

    public LightGeckoViewContentDelege(Context mct, CustWebViewChromeClient custWebViewChromeClient, GeckoView ucWebView) {
        super(mct);
        this.mCustWebViewChromeClient = custWebViewChromeClient;
        this.v = ucWebView;
    }

    @Override
    public void onTitleChange(GeckoSession session, String title) {
        ((TabSession) session).setTitle(title);
        if (this.mCustWebViewChromeClient != null) {
            this.mCustWebViewChromeClient.onReceivedTitle(null, title);
        }
    }

    @Override
    public void onFullScreen(GeckoSession session, final boolean fullScreen) {
        // The move is deferred 600 ms on the application handler; fullScreen is final so the
        // anonymous Runnable can read it later.
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fullScreen) {
					ViewParent mParentView = v.getParent();
					if (mParentView != null) {
						//要全屏视屏控件是原来的播放器的parent
						ViewGroup viewGroupParent = (ViewGroup) mParentView;
						// A view can have only one parent, so it must be removed here before the
						// client can attach it elsewhere.
						viewGroupParent.removeView(v);
						mViewParent = viewGroupParent;
					}
					// The callback is how the client reports leaving full screen; it repeats the
					// same restore steps as the else branch below.
					mCustWebViewChromeClient.onShowCustomView(v, new CustWebViewChromeClient.CustomViewCallback() {
                            /**
                             * 退出全屏的回调
                             */
                            @Override
                            public void onCustomViewHidden() {
								// Detaches the view from whatever container the full-screen
								// display put it in, so it can be re-added to mViewParent.
								ViewParent videoParentView = v.getParent();
								if (videoParentView != null) {
									ViewGroup viewGroupParent1 = (ViewGroup) videoParentView;
									viewGroupParent1.removeView(v);
								}
								v.setVisibility(View.VISIBLE);
								if (mViewParent != null) {
									mViewParent.setVisibility(View.VISIBLE);
									//强制放视屏控件回原有的地方
									mViewParent.addView(v);
								}
								mCustWebViewChromeClient.onHideCustomView();
                            }
                        });

                } else {

					// Exit requested by the page rather than by the client: same detach, show and
					// re-add sequence as the callback above.
					ViewParent videoParentView = v.getParent();
					if (videoParentView != null) {
						ViewGroup viewGroupParent1 = (ViewGroup) videoParentView;
						viewGroupParent1.removeView(v);
					}
					v.setVisibility(View.VISIBLE);
					if (mViewParent != null) {
						mViewParent.setVisibility(View.VISIBLE);
						//强制放视屏控件回原有的地方
						mViewParent.addView(v);
					}
					mCustWebViewChromeClient.onHideCustomView();
                }
            }
        }, 600);
        this.mFullScreen = fullScreen;
    }

    @Override
    public void onKill(GeckoSession session) {
        try {
            GeckoRuntime ceckoRuntime = (GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime();
            if (session instanceof TabSession) {
				TabSession customSession = (TabSession) session;
                // Reopens the session on the application's runtime, then reloads the URI the
                // TabSession last recorded; any exception from these calls is swallowed and
                // nothing further is tried.
                session.open(ceckoRuntime);
                session.loadUri(customSession.getUri());
            }
        } catch (Exception e) {
        }
    }
}
