/*
 * Shows the host activity's AI web view in a bottom sheet built with AnyLayer, with one helper per
 * activity. refresh is the entry point: its first call inflates the layout and builds the dialog
 * through show. Each call then shows the dialog, picks a day or night background and moves the web
 * view from wherever it sits into the ll_web container. Dismissing detaches the layout, clears the
 * host's helper view and builds a fresh dialog on the same layout, so later refresh calls reuse
 * it. The activity is cast to BrowserHost only after an instanceof check.
 */
package com.norvanex.modulefunc.utils;


import com.norvanex.modulebase.utils.ViewUtil;
import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norvanex.modulefunc.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.utils.AnimatorHelper;
import web.callbacks.BrowserHost;

public class AiWindowHelper {
    private final Activity activity;
    private View layoutView;
    private per.goweii.anylayer.dialog.DialogLayer dialog;
    private View bgView;
    private int mode = 1;

    private boolean shown = false;

    boolean ready = false;

    public AiWindowHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Holds the helper for the most recent activity passed to getInstance and keeps that activity
     * reachable until it is replaced or cleared.
     */
    public static AiWindowHelper instance = null;

    /**
     * One helper per activity: a new activity (a recreated screen) gets a new one.
     */
    public static synchronized AiWindowHelper getInstance(Activity activity) {
        // This is an identity comparison: a different activity object replaces the helper, and the
        // old helper is no longer reached through instance.
        if (instance == null || instance.activity != activity) {
            instance = new AiWindowHelper(activity);
        }
        return instance;
    }

    private void initViews() {
        // Inflated without a parent; the dialog attaches it as its content.
        layoutView = LayoutInflater.from(activity).inflate(R.layout.aiwindow_layout, null);
        RelativeLayout layoutWeb = layoutView.findViewById(R.id.ll_web);
        ViewGroup.LayoutParams ll_web_params = layoutWeb.getLayoutParams();
        // The web area has a fixed height of 600 dp, converted to pixels for the current screen.
        ll_web_params.height = ViewUtil.dp2px(600.0F);
        layoutWeb.setLayoutParams(ll_web_params);
        bgView = layoutView.findViewById(R.id.ll_bg);
        if (activity instanceof BrowserHost) {
            View aiWebView = ((BrowserHost) activity).getAiWebView();
            if (aiWebView!=null) {
                // A view can have only one parent, and addView throws for a view that still has
                // one, so it is detached first.
                if (aiWebView.getParent()!= null){
                    ViewGroup parent = (ViewGroup) aiWebView.getParent();
                    parent.removeView(aiWebView);
                }
                // Index 0 puts the web view first in ll_web, below any other children in drawing
                // order.
                layoutWeb.addView(aiWebView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * The next getInstance call then builds a new helper, even for the same activity.
     */
    public void clearInstance() {
        instance = null;
    }

    public void dismiss() {
        // Does nothing before the dialog is built or while it is hidden.
        if (this.dialog != null && dialog.isShown()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Views come first because buildDialog hands layoutView to the dialog. This method builds but
     * does not display; refresh calls dialog.show.
     */
    public void show() {
        initViews();
        buildDialog();
        shown = true;
    }

    public boolean isShowing() {
        return this.dialog != null && this.dialog.isShown();
    }

    public void handleMessage(String msg) {

    }

    /**
     * The sheet is anchored at the bottom, slides in and out, dims what lies behind it, closes on
     * an outside tap or Back, and keeps clear of the status bar.
     */
    public void buildDialog() {
        dialog = AnyLayer.dialog(activity).contentView(layoutView)
                .avoidStatusBar(true)
                .outsideInterceptTouchEvent(true)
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
        // On dismiss, the host forgets the helper view and layoutView leaves its old parent so the
        // next dialog can attach it. A new dialog then replaces the closed one, so dialog is never
        // null again after the first show.
        dialog.onDismissListener(new per.goweii.anylayer.Layer.OnDismissListener() {
            @Override
            public void onDismissing(per.goweii.anylayer.Layer layer) {
                if (activity instanceof BrowserHost) {
                    ((BrowserHost) activity).setAiHelpView(null);
                }
                if (layoutView.getParent() != null){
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
     * The first call builds the layout and dialog through show; dialog.show needs both, so that
     * order matters here.
     */
    public synchronized void refresh() {
        if (dialog == null) {
            show();
        }
        dialog.show();
        // Drawables are looked up by name at run time. getIdentifier returns 0 when no such
        // drawable is packaged, and the code then falls back to a plain colour: nightgray at
        // night, a light grey by day.
        int resId = activity.getResources().getIdentifier("v8_ai_agent_bg", "drawable", activity.getPackageName());
        int resId_night = activity.getResources().getIdentifier("v8_ai_agent_bg_night", "drawable", activity.getPackageName());
        if (BaseApplication.getAppContext().isNightMode()) {
            if (resId_night != 0) {
                layoutView.setBackgroundResource(resId_night);
            } else {
                layoutView.setBackgroundColor(activity.getColor(R.color.nightgray));
            }
        } else {
            if (resId != 0) {
                layoutView.setBackgroundResource(resId);
            } else {
                layoutView.setBackgroundColor(Color.parseColor("#f8f9fa"));
            }
        }
        if (activity instanceof BrowserHost) {
            BrowserHost host = (BrowserHost) activity;
            View aiWebView = host.getAiWebView();
            if (aiWebView!=null) {
                RelativeLayout layoutWeb = layoutView.findViewById(R.id.ll_web);
                // Moves the web view only when it sits somewhere other than ll_web, so repeated
                // refreshes on an open sheet leave it in place.
                if (aiWebView.getParent()!= layoutWeb){
                    if (aiWebView.getParent()!= null){
                        ViewGroup parent = (ViewGroup) aiWebView.getParent();
                        parent.removeView(aiWebView);
                    }
                    // A helper view of an earlier question would cover the new one
                    layoutWeb.removeAllViews();
                    layoutWeb.addView(aiWebView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                }

            }
            // Runs on each refresh with whatever getAiWebView returned, null included;
            // onDismissing resets it to null.
            host.setAiHelpView(aiWebView);
        }
    }
}
