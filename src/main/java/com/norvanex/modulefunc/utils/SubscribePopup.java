/*
 * Drives a bottom-sheet web panel for subscriptions in the host browser Activity, plus two ways
 * back into it: a draggable floating bubble with an unread badge, and a pill above the bottom
 * edge. One shared instance keeps the dialog, the lazily built web view, the bubble and the pill,
 * and `pendingShow` decides which of the two entries comes back after the panel closes. The host
 * Activity must implement BrowserHost, because every path casts it to read the current tab, show
 * badges or buttons, and reach its root layout. Call `show` or `showWithMd5` to open the panel,
 * and `release` to destroy its views and clear the shared instance.
 */
package com.norvanex.modulefunc.utils;

import webview.BrowserWebView;
import webview.BrowserViewClient;
import webview.BrowserChromeClient;
import com.norvanex.modulewebbase.impls.WebResourceRequestBase;
import com.norvanex.modulebase.utils.NotificationUtils;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.example.moduledatabase.utils.UserUtil;
import com.norvanex.modulebase.utils.OsUtil;
import org.greenrobot.eventbus.EventBus;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.IntentUtil;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulebase.beans.SubscribeBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.views.CustomNewUiHeader;
import com.norvanex.modulefunc.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import per.goweii.anylayer.AnyLayer;
import popup.ActionPopupHost;
import per.goweii.anylayer.floats.FloatLayer;
import per.goweii.anylayer.utils.AnimatorHelper;
import web.callbacks.BrowserHost;
import per.goweii.anylayer.widget.DragLayout;

/**
 * Not thread-safe apart from the synchronized accessor and show methods, so callers are expected
 * to stay on the UI thread; the web view's page callbacks hop back there with runOnUiThread.
 */
public class SubscribePopup {
    /**
     * Shared instance that getInstance fills; release sets it back to null, so the next
     * getInstance call binds to whatever Activity it is given.
     */
    public static SubscribePopup instance;
    private final Activity activity;
    /**
     * Created once on the first show and then reused for every later opening of the panel until
     * release destroys it.
     */
    private ActionPopupHost webView;
    /**
     * A fresh layer is built by buildDialog each time the panel is dismissed, so this reference
     * changes over the object's life while rootView stays the same.
     */
    private per.goweii.anylayer.dialog.DialogLayer dialog;
    private View rootView, bgView, entryView;
    private CustomNewUiHeader header;
    private RelativeLayout container;
    /**
     * Badge TextView inside the bubble; it exists only after the bubble has been built once.
     */
    private TextView badgeView;
    /**
     * Same object as dialog, read by the web view's touch listener to change the swipe direction
     * of the content wrapper.
     */
    private per.goweii.anylayer.Layer layer;
    /**
     * Overlay shown while a page loads in night mode and hidden 600 ms after a page finishes.
     */
    private View maskView;
    /**
     * Error page inflated on the first load error and reused afterwards; hidden again by
     * showWebView when a page starts.
     */
    private View errorView;
    private int mode = 1;
    private boolean initialized = false;

    /**
     * Process-wide flag read after each dismiss to decide whether to show or hide the host's
     * subscribe button.
     */
    public static boolean subscribed = false;

    /**
     * Identifier set by showWithMd5 and appended by buildUrl when not empty; show(...) resets it
     * to null.
     */
    private String md5;

    /**
     * Floating bubble layer, built once in showBubble and reused until release.
     */
    private FloatLayer bubbleLayer;

    /**
     * True when the panel closed because a page asked to open a link in the browser; the next
     * bubble request then shows the bottom pill instead.
     */
    boolean pendingShow = false;

    boolean paused = false;

    /**
     * Divider height animation in progress, or null; a new call to animateDivider cancels the old
     * one first.
     */
    private ValueAnimator heightAnimator;

    /**
     * Cached divider view, looked up from rootView on first use.
     */
    private View dividerView;

    /**
     * Fades the pill out only when it is attached; the view is removed from the container once the
     * fade ends, not here.
     */
    private void dismissEntry() {
        if (entryView != null && container != null) {
            try {
                if (entryView.getParent() != null) {
                    animateEntryOut();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fades the pill to transparent while sliding it 50 dp down, both over 250 ms.
     */
    private void animateEntryOut() {
        if (entryView != null) {
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(entryView, "alpha", 1f, 0f);
            alphaAnim.setDuration(250);

            ObjectAnimator translateAnim = ObjectAnimator.ofFloat(entryView, "translationY", 0f, ViewUtil.dp2px(50));
            translateAnim.setDuration(250);
            translateAnim.setInterpolator(new AccelerateDecelerateInterpolator());

            // The removal is tied to the alpha animator only; both animators share one duration,
            // so the slide has ended too.
            alphaAnim.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    try {
                        if (entryView != null && container != null && entryView.getParent() != null) {
                            container.removeView(entryView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            alphaAnim.start();
            translateAnim.start();
        }
    }

    /**
     * Called on each page start, so a new load hides any previous error page and shows the web
     * view again.
     */
    private void showWebView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (webView != null && webView.getView() != null) {
            webView.getView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the pill once and attaches it to the host's root layout, which is cast to
     * RelativeLayout; later calls only re-attach the cached view.
     */
    private void showEntry() {
        if (entryView == null) {
            // container is kept for dismissEntry and release, which remove the pill from this same
            // layout.
            container = (RelativeLayout) ((BrowserHost) activity).getRootLayout();

            RelativeLayout customLayout = new RelativeLayout(activity);

            android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
            bg.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
            bg.setColors(new int[]{Color.parseColor("#BF667EEA"), Color.parseColor("#BF764BA2")});
            bg.setCornerRadius(ViewUtil.dp2px(25));
            bg.setGradientType(android.graphics.drawable.GradientDrawable.LINEAR_GRADIENT);
            customLayout.setBackground(bg);

            int containerPadding = ViewUtil.dp2px(8);
            customLayout.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);

            ImageView backIcon = new ImageView(activity);
            backIcon.setImageResource(R.drawable.dkplayer_ic_action_arrow_back);
            backIcon.setId(View.generateViewId());
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewUtil.dp2px(24), ViewUtil.dp2px(24));
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            iconParams.leftMargin = ViewUtil.dp2px(16);
            customLayout.addView(backIcon, iconParams);

            TextView titleText = new TextView(activity);
            titleText.setText(R.string.back_register);
            titleText.setTextColor(Color.WHITE);
            titleText.setTextSize(14);
            titleText.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            titleParams.addRule(RelativeLayout.RIGHT_OF, backIcon.getId());
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleParams.rightMargin = ViewUtil.dp2px(16);
            customLayout.addView(titleText, titleParams);

            // Tapping the body of the pill reopens the panel with the plain URL and then fades the
            // pill out.
            customLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(true);
                    dismissEntry();
                }
            });

            // The arrow icon turns the pill into the bubble: clearing pendingShow first is what
            // lets showDefaultBubble build the bubble instead of calling showEntry again.
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingShow = false;
                    dismissEntry();

                    showDefaultBubble();
                }
            });

            // Cached, so later calls skip the build above and only re-attach this view.
            entryView = customLayout;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Anchored bottom-centre, 130 dp above the bottom edge of the root layout.
            layoutParams.bottomMargin = ViewUtil.dp2px(130);
            entryView.setLayoutParams(layoutParams);
        }

        // The pill is only added while the panel is closed, and only when it is not already
        // attached, so repeated calls do not stack views.
        if (dialog == null || !dialog.isShown()) {
            try {
                if (entryView.getParent() == null) {
                    // Starting at alpha 0 and 50 dp lower matches the start values of
                    // animateEntryIn and avoids a one-frame flash.
                    entryView.setAlpha(0f);
                    entryView.setTranslationY(ViewUtil.dp2px(50));
                    container.addView(entryView);
                    animateEntryIn();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only stores the Activity; no view is built until initialize or show runs.
     */
    public SubscribePopup(Activity activity) {
        this.activity = activity;
    }

    /**
     * Releases through the current instance, which also sets the instance back to null.
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance.release();
        }
    }

    /**
     * The Activity is only used when the first instance is created; later calls return that
     * instance whatever Activity is passed.
     */
    public static synchronized SubscribePopup getInstance(Activity activity) {
        if (instance == null) {
            instance = new SubscribePopup(activity);
        }
        return instance;
    }

    /**
     * Must run before the dialog is shown, since buildDialog needs the rootView made by
     * inflateLayout.
     */
    public void initialize() {
        inflateLayout();
        buildDialog();
        initialized = true;
    }

    /**
     * A count of 0 builds or shows the bubble with its badge hidden.
     */
    public void showDefaultBubble() {
        showBubble(0);
    }

    /**
     * Either shows the pill, lets the host show the badge, or builds and shows the floating
     * bubble, in that order of priority.
     */
    public void showBubble(int unreadCount) {
        // After a link was opened from the panel, the pill shown at the bottom stands in for the
        // bubble.
        if (pendingShow) {
            showEntry();
            return;
        }
        // A true result means the host shows the count itself, so no floating bubble is made.
        if (((BrowserHost) activity).showSubscribeBadge(unreadCount)) {
            return;
        }

        // The bubble is built and its saved position applied only once; after that, calls only
        // update the badge and show the layer.
        if (bubbleLayer == null) {
            FrameLayout bubbleView = new FrameLayout(activity);
            ImageView iconView = new ImageView(activity);

            iconView.setImageResource(R.mipmap.bar_subscribe_white);

            android.graphics.drawable.GradientDrawable bubbleBg = new android.graphics.drawable.GradientDrawable();
            bubbleBg.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            bubbleBg.setColors(new int[]{Color.parseColor("#667eea"), Color.parseColor("#764ba2")});
            bubbleBg.setGradientType(android.graphics.drawable.GradientDrawable.LINEAR_GRADIENT);
            iconView.setBackground(bubbleBg);

            int contentSize = ViewUtil.dp2px(40);
            int iconPadding = ViewUtil.dp2px(14);
            iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                    contentSize + ViewUtil.dp2px(8),
                    contentSize + ViewUtil.dp2px(8)
            );
            iconParams.gravity = Gravity.CENTER;
            int margin = ViewUtil.dp2px(6);
            iconParams.setMargins(margin, margin, margin, margin);
            bubbleView.addView(iconView, iconParams);

            badgeView = new TextView(activity);
            badgeView.setTextColor(Color.WHITE);
            badgeView.setTextSize(11);
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setTypeface(null, android.graphics.Typeface.BOLD);

            android.graphics.drawable.GradientDrawable badgeBg = new android.graphics.drawable.GradientDrawable();
            badgeBg.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            badgeBg.setColor(Color.parseColor("#FF4444"));
            badgeBg.setStroke(ViewUtil.dp2px(2), Color.WHITE);
            badgeView.setBackground(badgeBg);

            int badgeSize = ViewUtil.dp2px(22);
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                    badgeSize,
                    badgeSize
            );
            badgeParams.gravity = Gravity.TOP | Gravity.END;
            badgeParams.topMargin = ViewUtil.dp2px(4);
            badgeParams.rightMargin = ViewUtil.dp2px(4);
            bubbleView.addView(badgeView, badgeParams);

            // Saved position is stored as a 0..1 fraction; the layer expects -1..1
            float savedX = UserPreference.read(UserPreference.KEY_PREFIX + "x", 0f);
            float savedY = UserPreference.read(UserPreference.KEY_PREFIX + "y", 0.6f);

            // Only the side is kept horizontally: a saved x of 0.7 gives 1.0, the right edge, and
            // 0.3 gives -1.0, the left edge.
            float translateX = savedX > 0.5f ? 1.0f : -1.0f;
            // Values of 2 or more in either sign are treated as bad data and reset to the default
            // of 0.6.
            if (Math.abs(savedY) >= 2.0f) {
                savedY = 0.6f;
            }
            // Both branches map 0..1 to -1..1 as (y * 2) - 1: a saved 0.6 gives (0.6 - 0.5) * 2 =
            // 0.2, and 0.3 gives 0.6 - 1 = -0.4.
            float translateY;
            if (savedY > 0.5f) {
                translateY = (savedY - 0.5f) * 2;
            } else {
                translateY = (savedY * 2f) - 1f;
            }

            // Edge snapping and dimming after a short idle time keep the bubble at a screen side;
            // the 150 top padding keeps it off the top area.
            bubbleLayer = new FloatLayer(activity)
                    .floatView(bubbleView)
                    .snapEdge(5)
                    .outside(true)
                    .defPercentX(translateX)
                    .defPercentY(translateY)
                    .pivotX(0f)
                    .pivotY(0f)
                    .normalAlpha(0.9f)
                    .normalScale(1f)
                    .lowProfileDelay(5)
                    .lowProfileAlpha(0.6f)
                    .lowProfileScale(0.9f)
                    .lowProfileIndent(0.6f)
                    .marginLeft(45).marginTop(45).marginRight(45).marginBottom(45)
                    .paddingLeft(0).paddingTop(150).paddingRight(0).paddingBottom(0)
                    .onFloatClick(new per.goweii.anylayer.Layer.OnClickListener() {
                        // A tap opens the panel with the plain URL, hides the bubble and clears
                        // the host's badge.
                        @Override
                        public void onClick(per.goweii.anylayer.Layer layer, View v) {
                            show(true);
                            bubbleLayer.dismiss();
                            ((BrowserHost) activity).showSubscribeBadge(0);
                        }
                    });
            // The drag listener is attached from this layer callback because the layer's drag
            // container is reached through getViewHolder() and is only fetched here; any failure is logged
            // and dragging simply goes unsaved.
            bubbleLayer.onShowListener(new per.goweii.anylayer.Layer.OnShowListener() {
                @Override
                public void onShowing(per.goweii.anylayer.Layer layer) {
                    try {
                        // Only the end of a drag is handled; the other three callbacks are left
                        // empty.
                        bubbleLayer.getViewHolder().getChild().setCustomOnDragListener(new DragLayout.OnDragListener() {
                            @Override
                            public void onDragStart(View child) {

                            }

                            @Override
                            public void onDragging(View child) {

                            }

                            @Override
                            public void onDragRelease(View child) {

                            }

                            // At the end of a drag, the bubble's centre is turned into a 0..1
                            // fraction of the space it can move in and saved for the next time it
                            // is built.
                            @Override
                            public void onDragEnd(View child) {
                                try {
                                    if (bubbleLayer != null) {
                                        DragLayout parent = bubbleLayer.getViewHolder().getChild();
                                        View v = bubbleLayer.getViewHolder().getFloat();
                                        // minLeft and maxLeft are the centre x at the leftmost and
                                        // rightmost allowed positions, so a centre halfway between
                                        // them gives 0.5.
                                        float minLeft = parent.getViewLeftMinInside(v) + v.getWidth() / 2f;
                                        float maxLeft = parent.getViewLeftMaxInside(v) + v.getWidth() / 2f;
                                        float translateX = (v.getLeft() + v.getWidth() / 2f - minLeft) / (maxLeft - minLeft);

                                        float minTop = parent.getViewTopMinInside(v) + v.getHeight() / 2.0f;
                                        float maxTop = parent.getViewTopMaxInside(v) + v.getHeight() / 2.0f;
                                        float translateY = (v.getTop() + v.getHeight() / 2.0f - minTop) / (maxTop - minTop);
                                        // The stored vertical value is the top of the view divided
                                        // by the largest allowed top: 0 at the highest position
                                        // and 1 at the lowest.
                                        translateY = v.getTop() * 1.0f / parent.getViewTopMaxInside(v);

                                        // Stored in preferences and read back only when the bubble
                                        // layer is built again.
                                        savePosition(translateX, translateY);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onShown(per.goweii.anylayer.Layer layer) {

                }
            });
        }

        // badgeView is set while the bubble is built above, so this check only matters if that
        // build failed part way.
        if (badgeView != null) {
            if (unreadCount > 0) {
                // Counts above 99 are shortened: 150 shows "99+", 7 shows "7"; 0 or below hides
                // the badge.
                String text = unreadCount > 99 ? "99+" : String.valueOf(unreadCount);
                badgeView.setText(text);
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }

        // The bubble is not shown over an open panel.
        if (dialog == null || !dialog.isShown()) {
            bubbleLayer.show();
        }
    }

    /**
     * False both before the first dialog exists and while it is closed.
     */
    public boolean isPopupShowing() {
        return dialog != null && dialog.isShown();
    }

    /**
     * Moves back through the web view's history first and only closes the panel once there is no
     * history left. Returns false, so the caller handles the key itself, when there is no web view
     * or when an exception is caught.
     */
    public boolean handleBack() {
        try {
            if (webView != null) {
                // Subscribe page loads clear history in onPageFinished, so back from the subscribe
                // page itself closes the panel.
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else if (isPopupShowing()) {
                    dismiss();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Back closes or goes back inside an open panel; with the pill on screen, back reopens the
     * panel and removes the pill instead of leaving the screen.
     */
    public boolean onBackPressed() {
        if (isPopupShowing()) {
            return handleBack();
        } else if (entryView != null && entryView.getVisibility() == View.VISIBLE && entryView.getParent() != null) {
            // Consumes the back press, as the pill tap does: reopen with the plain URL, then fade
            // the pill out.
            show(true);
            dismissEntry();
            return true;
        }
        return false;
    }

    /**
     * Inflates the panel once and wires up its header buttons; the views it finds are kept in
     * fields that later methods use.
     */
    private void inflateLayout() {
        // Inflated without a parent; buildDialog hands it to the dialog, and onDismissing detaches
        // it again so the next dialog can reuse it.
        rootView = LayoutInflater.from(activity).inflate(R.layout.subscribewindow_layout, null);

        maskView = rootView.findViewById(R.id.ll_chrome_mask);

        RelativeLayout contentLayout = (RelativeLayout) rootView.findViewById(R.id.ll_web);
        bgView = rootView.findViewById(R.id.ll_bg);

        // The divider doubles as a close control, and animateDivider turns its clickability off
        // only while it changes height.
        rootView.findViewById(R.id.iv_divider).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Puts an existing web view under the other children at index 0, but only when it is not
        // attached elsewhere, since a View may have one parent.
        if (webView != null && webView.getView().getParent() == null) {
            contentLayout.addView(webView.getView(), 0,
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        // Header back runs the same history-then-close logic as the back key.
        header = (CustomNewUiHeader) rootView.findViewById(R.id.snu_title);
        header.setTitle(activity.getString(R.string.web_subscribe));
        header.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        ((ImageView) header.findViewById(com.norvanex.modulebase.R.id.iv_more)).setImageResource(R.drawable.reside_close);
        // The header's more button has its icon swapped for a close icon and simply closes the
        // panel.
        header.setMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ((ImageView) header.findViewById(com.norvanex.modulebase.R.id.iv_settle)).setImageResource(R.mipmap.ic_home_24px);
        // The home button reloads the plain subscribe page, without the md5 or current-page part
        // and without the extra headers.
        header.setSettleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = buildUrl(true);
                    webView.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the subscribe page unless it is already loaded with no error showing, and shows the
     * night mask while the load runs.
     */
    private void loadSubscribeUrl(ActionPopupHost webView, boolean newsub) {
        String url = buildUrl(newsub);


        // Reloading is skipped only when the URL matches and an error view exists and is hidden;
        // with no error view yet, the page is always loaded again.
        if (TextUtils.equals(url, webView.getUrl()) && errorView != null && errorView.getVisibility() == View.GONE) {
            return;
        }

        // The mask stays up until onPageFinished hides it 600 ms later.
        try {
            if (BaseApplication.getAppContext().isNightMode()) {
                maskView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Loaded with the language and current tab headers from buildHeaders.
        webView.loadUrl(url, buildHeaders());
    }

    /**
     * Builds a new dialog layer around the same rootView; it runs once on initialize and again on
     * every dismiss.
     */
    public void buildDialog() {
        dialog = AnyLayer
                .dialog(activity)
                .contentView(rootView)
                .avoidStatusBar(true)
                .backgroundColorInt(Color.parseColor("#370C0C0C"))
                .outsideInterceptTouchEvent(true)
                .gravity(Gravity.BOTTOM)
                .swipeDismiss(8)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(false)
                .contentAnimator(new per.goweii.anylayer.Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View target) {
                        return AnimatorHelper.createBottomInAnim(target);
                    }

                    @Override
                    public Animator createOutAnimator(View target) {
                        return AnimatorHelper.createBottomOutAnim(target);
                    }
                });
        // Kept as a second reference for the touch listener, which sets the content wrapper's
        // swipe direction.
        layer = dialog;

        // Touching outside closes the dialog, but the back key is always consumed and sent through
        // handleBack, so it goes back in the page before closing.
        dialog.setOnKeyBack(new per.goweii.anylayer.Layer.KeyBackCallback() {
            @Override
            public boolean onKeyBack() {
                handleBack();
                return true;
            }
        });
        // All the dismiss work runs in onDismissing, when the close starts; onDismissed is left
        // empty.
        dialog.onDismissListener(new per.goweii.anylayer.Layer.OnDismissListener() {
            @Override
            public void onDismissing(per.goweii.anylayer.Layer layer) {
                // rootView must lose its parent before buildDialog gives it to the next layer.
                if (rootView.getParent() != null) {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                }

                // Building a fresh layer here is what makes the next show work, since that method
                // rebuilds only when dialog is null.
                buildDialog();

                // After a link was opened from the panel, this call ends up in showEntry and shows
                // the bottom pill.
                if (pendingShow) {
                    showDefaultBubble();
                }

                // The subscription state is fetched off the main thread after every close, so the
                // button and bubble reflect any changes made in the panel.
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ActivityUtils.getInstance().fetchSubscribeInfo(new ActivityUtils.CloudCallback() {
                                @Override
                                public void onFail() {

                                }

                                @Override
                                public void onSuccess(Object t) {
                                    try {
                                        SubscribeBean subscribeBean = (SubscribeBean) t;
                                        if (subscribeBean != null) {
                                            // The open flag is saved as a plain boolean; a null
                                            // flag counts as false.
                                            UserPreference.save("INITSUBSCRIBE", Boolean.TRUE.equals(subscribeBean.getIsOpenSubscrbe()));
                                            com.norvanex.modulebase.globalvariable.BaseApplication
                                                    .getAppContext().getHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // When subscriptions are open, the button is shown
                                                            // unless subscribed is set, and a positive count
                                                            // pops up the bubble with that badge number.
                                                            if (Boolean.TRUE.equals(subscribeBean.getIsOpenSubscrbe())) {
                                                                if (!subscribed) {
                                                                    ((BrowserHost) activity).showSubscribeButton();
                                                                }
                                                                Integer num = subscribeBean.getNum();
                                                                // Skipped while pendingShow is set, since the pill
                                                                // was already shown above.
                                                                if (num != null && num > 0 && !pendingShow)
                                                                    showBubble(num);
                                                            } else {
                                                                // When subscriptions are closed, the button is
                                                                // hidden only if subscribed was set.
                                                                if (subscribed) {
                                                                    ((BrowserHost) activity).hideSubscribeButton();
                                                                }
                                                            }
                                                        }
                                                    });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onDismissed(per.goweii.anylayer.Layer layer) {

            }
        });
    }

    /**
     * Opens the panel with no md5, so buildUrl falls back to the current tab's URL.
     */
    public synchronized void show(boolean newsub) {
        showWithMd5(newsub, null);
    }

    /**
     * Opens the panel, creating the dialog and, on first use, the web view that loads the
     * subscribe page; md5 is stored for buildUrl.
     */
    public synchronized void showWithMd5(boolean newsub, String md5) {
        this.md5 = md5;
        // Opening the panel ends the pill state, so the next dismiss will not bring the pill back.
        pendingShow = false;
        // Only true before the first show, because every dismiss builds a new dialog at once.
        if (dialog == null) {
            initialize();
        }
        dialog.show();
        // The background and header theme are set again on each opening, so a night mode change
        // since the last show is picked up.
        rootView.findViewById(R.id.ll_root)
                .setBackgroundResource(BaseApplication.getAppContext().isNightMode() ? R.drawable.ignore_addpage_night : R.drawable.ignore_addpage_pc
                );
        header.changeToNight();


        // The web view is created asynchronously; its setup and first load run in onPopupCreated,
        // so the first page loads there and not in this method.
        if (webView == null) {
            webView = new ActionPopupHost(activity, null, new ActionPopupHost.ActionPopupListener() {
                @Override
                public void onPopupCreated(ActionPopupHost pop1) {
                    // Touch-down only picks the swipe direction and returns false, so the page
                    // still gets the touch for scrolling.
                    pop1.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // When the page is scrolled to the top, the value also given to
                            // swipeDismiss turns swipe-to-close back on; otherwise 0 is set so
                            // scrolling the page does not drag the sheet.
                            if (pop1.getContentScrollY() == 0) {
                                ((per.goweii.anylayer.dialog.DialogLayer) layer).getViewHolder().getContentWrapper().setSwipeDirection(8);
                            } else {
                                ((per.goweii.anylayer.dialog.DialogLayer) layer).getViewHolder().getContentWrapper().setSwipeDirection(0);
                            }
                        }
                        return false;
                    });
                    // The page title decides the divider height: the detail title collapses it,
                    // any other title expands it.
                    pop1.setChromeClient(new BrowserChromeClient() {


                        @Override
                        public void onReceivedTitle(BrowserWebView view, String title) {
                            super.onReceivedTitle(view, title);
                            // Comparing with a string resource means the check follows the app's
                            // current locale.
                            animateDivider(TextUtils.equals(activity.getResources().getString(R.string.subscribe_detail), title));
                        }
                    });
                    // Page events drive the mask, the error view, history trimming and the custom
                    // link commands.
                    pop1.setViewClient(new BrowserViewClient() {
                        @Override
                        public void onPageFinished(BrowserWebView view, String url) {
                            super.onPageFinished(view, url);
                            try {
                                // Clearing history on the main subscribe URL makes it the bottom
                                // of the back stack, so back there closes the panel.
                                if (TextUtils.equals(url, getSubscribeUrl())) {
                                    view.clearHistory();
                                }
                                // The mask hides 600 ms after load ends, not at once.
                                rootView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            maskView.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 600);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A fixed fallback message is shown when the error comes without a
                        // description.
                        @Override
                        public void onReceivedError(BrowserWebView view, int errorCode, CharSequence description) {
                            super.onReceivedError(view, errorCode, description);
                            // Posted to the UI thread because showErrorView changes views.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showErrorView(description != null ? description.toString() : "网络连接异常，请检查网络设置");
                                }
                            });
                        }

                        // Each new load hides the error view that a previous failure may have
                        // left.
                        @Override
                        public void onPageStarted(BrowserWebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                            showWebView();
                        }

                        // Handles command links from the subscribe page and closes the panel after
                        // each one; anything else goes to the default handling.
                        @Override
                        public boolean shouldOverrideUrlLoading(BrowserWebView view, WebResourceRequestBase request, boolean isRedirect) {
                            String url = request.getUrl().toString();

                            // Custom scheme commands sent by the subscribe page
                            if (!url.startsWith("https://admin.vendor.example/api/hulian/index?t")) {
                                // Opens the target in the main browser through an event and sets
                                // pendingShow, so dismissing brings the bottom pill back to return
                                // to the panel.
                                if (url.startsWith("norvanex:gourl#")) {
                                    // Everything after the command prefix is treated as the target
                                    // URL, then resolved by UrlUtils before it is posted.
                                    String targetUrl = url.replace("norvanex:gourl#", "");
                                    final String compliant = UrlUtils.resolveUrl(targetUrl);
                                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, compliant));
                                    pendingShow = true;
                                    dismiss();
                                    return true;
                                }

                                // Closes the panel with no other action.
                                if (url.startsWith("norvanex:dismiss#")) {
                                    dismiss();
                                    return true;
                                }

                                // Opens the system notification settings only when notifications
                                // are off; the panel closes either way.
                                if (url.startsWith("norvanex:notify#")) {
                                    if (!NotificationUtils.areNotificationsEnabled(activity)) {
                                        NotificationUtils.openNotificationSettings(activity);
                                    }
                                    dismiss();
                                    return true;
                                }

                                if (url.startsWith("norvanex:gobindwx#")) {
                                    // WeChat binding lives on the account screen.
                                    IntentUtil.goLogin(activity, "");
                                    dismiss();
                                    return true;
                                }
                            }

                            return super.shouldOverrideUrlLoading(view, request, isRedirect);
                        }
                    });

                    // Attaches the new web view under the other children of the content area, then
                    // shows the night mask before the first load.
                    if (rootView != null) {
                        ViewGroup contentLayout = (ViewGroup) rootView.findViewById(R.id.ll_web);
                        bgView = rootView.findViewById(R.id.ll_bg);
                        // The view is added only when the background view exists and the web view
                        // has no parent yet.
                        if (bgView != null && pop1.getView().getParent() == null) {

                            contentLayout.addView(pop1.getView(), 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        }
                        try {
                            if (BaseApplication.getAppContext().isNightMode()) {
                                maskView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // First load of the page for this web view, using the newsub flag of the show
                    // call that created it.
                    loadSubscribeUrl(pop1, newsub);
                }

            }, true);

        } else {
            // With newsub true, an existing web view keeps its page; only a false flag reloads,
            // and loadSubscribeUrl skips it when the URL is unchanged and no error is showing.
            if (!newsub) {
                loadSubscribeUrl(webView, newsub);
            }
        }

        // The web view may have been paused while the panel was closed, so it is resumed on every
        // show.
        try {
            if (webView.isPaused()) {
                webView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Despite the name, only resumes a paused web view and does not load a page; calling it before
     * the first show throws, which the catch logs.
     */
    public void reloadWebView() {
        try {
            if (webView.isPaused()) {
                webView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the web view and shows an error page with the message and a retry button, creating
     * that page on first use.
     */
    private void showErrorView(String errorMessage) {
        if (rootView == null) {
            return;
        }

        RelativeLayout contentLayout = (RelativeLayout) rootView.findViewById(R.id.ll_web);
        if (contentLayout == null) {
            return;
        }

        // The web view is hidden, not removed, so retry and the next page start can show it again.
        if (webView != null && webView.getView() != null) {
            webView.getView().setVisibility(View.GONE);
        }

        // Added last to the content area, so it sits on top of the web view at index 0.
        if (errorView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            errorView = inflater.inflate(R.layout.webview_error_page, null);

            View retryBtn = errorView.findViewById(R.id.btn_retry);
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView != null) {
                        loadSubscribeUrl(webView, false);
                    }
                }
            });

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );

            // Retry calls loadSubscribeUrl with newsub false, so md5 or the current tab URL is
            // kept.
            contentLayout.addView(errorView, params);
        }

        // The message text is replaced on every error, even when the error view already existed.
        TextView descriptionText = errorView.findViewById(R.id.tv_error_description);
        if (descriptionText != null) {
            descriptionText.setText(errorMessage);
        }

        errorView.setVisibility(View.VISIBLE);
    }


    /**
     * Animates the divider's height over 250 ms: 1 px when collapse is true, else 200 dp.
     */
    private void animateDivider(boolean collapse) {
        // Cancelling runs the cancel listener, which restores the layer type and clickability
        // before a new animation starts.
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
        if (dividerView == null) {
            dividerView = rootView.findViewById(R.id.iv_divider);
        }
        if (dividerView == null) {
            return;
        }
        // A hardware layer is used only while animating and is removed on end, on cancel and on
        // the early return.
        dividerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        ViewGroup.LayoutParams layoutParams = dividerView.getLayoutParams();

        // Starting from the current height lets an interrupted animation continue from where it
        // stopped.
        int from = layoutParams.height;
        int to = collapse ? 1 : ViewUtil.dp2px(200);

        // Same height already, so nothing is animated: expanding a 200 dp divider or collapsing a
        // 1 px one returns here.
        if (from == to) {
            dividerView.setLayerType(View.LAYER_TYPE_NONE, null);
            return;
        }


        // For example, expanding from 1 px at a density of 2 animates 1 to 400 px.
        heightAnimator = ValueAnimator.ofInt(from, to);
        heightAnimator.setDuration(250);
        heightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        // Writes the height into both the cached and the current layout params, then asks for a
        // new layout on each frame.
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                layoutParams.height = val;
                dividerView.getLayoutParams().height = val;
                dividerView.requestLayout();
            }
        });

        // The divider is not clickable during the animation, so a tap cannot dismiss the panel
        // while the height changes.
        heightAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                super.onAnimationCancel(animation);
                dividerView.setLayerType(View.LAYER_TYPE_NONE, null);
                dividerView.setClickable(true);
                heightAnimator = null;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Sets the exact target height at the end so the last value does not depend on the
                // final frame.
                super.onAnimationEnd(animation);
                layoutParams.height = to;
                dividerView.setLayoutParams(layoutParams);
                dividerView.setLayerType(View.LAYER_TYPE_NONE, null);
                dividerView.setClickable(true);
                heightAnimator = null;
            }

            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                super.onAnimationStart(animation);
                dividerView.setClickable(false);
            }
        });

        heightAnimator.start();
    }

    /**
     * Tears down every view this instance made: the web view, bubble and pill; it also resets the
     * host badge and clears the shared instance.
     */
    public void release() {

        if (webView != null) {
            // Blank page first, then destroy.
            webView.loadUrl("about:blank");
            webView.destroy();
        }

        // Set to null so a later showBubble builds a new bubble layer.
        if (bubbleLayer != null) {
            bubbleLayer.dismiss();
            bubbleLayer = null;
        }

        ((BrowserHost) activity).showSubscribeBadge(0);

        // The pill is removed at once, without the fade-out, and both references are cleared so
        // showEntry builds it again.
        if (entryView != null && container != null) {
            try {
                if (entryView.getParent() != null) {
                    container.removeView(entryView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            entryView = null;
            container = null;
        }

        badgeView = null;
        errorView = null;

        // Cancelling runs the cancel listener while dividerView is still set, before it is cleared
        // below.
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
        heightAnimator = null;
        dividerView = null;

        // Clearing the shared instance lets getInstance create a new one, possibly for another
        // Activity.
        instance = null;
    }

    /**
     * Does nothing when the panel is not open; the dismiss work runs in the onDismissing listener
     * set by buildDialog.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShown()) {
            dialog.dismiss();
        }
    }


    /**
     * Both values are 0..1 fractions; showBubble turns them back into -1..1 layer positions.
     */
    private void savePosition(float x, float y) {
        UserPreference.save(UserPreference.KEY_PREFIX + "x", x);
        UserPreference.save(UserPreference.KEY_PREFIX + "y", y);
    }

    /**
     * Fades in and slides up from 50 dp below over 300 ms, from the start values set in showEntry.
     */
    private void animateEntryIn() {
        if (entryView != null) {
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(entryView, "alpha", 0f, 1f);
            alphaAnim.setDuration(300);

            ObjectAnimator translateAnim = ObjectAnimator.ofFloat(entryView, "translationY", ViewUtil.dp2px(50), 0f);
            translateAnim.setDuration(300);
            translateAnim.setInterpolator(new AccelerateDecelerateInterpolator());

            alphaAnim.start();
            translateAnim.start();
        }
    }

    /**
     * Sends the UI language and, when it can be read, the current tab's URL as the from header; if
     * reading the tab fails, the from header is simply missing.
     */
    public HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("language", OsUtil.getLanguage());

        try {
            headers.put("from", ((BrowserHost) activity).getCurrentTab().getUrl());
        } catch (Exception ignored) {

        }
        return headers;
    }

    /**
     * The URL for newsub false, which onPageFinished compares with the loaded URL to decide
     * whether to clear history.
     */
    public String getSubscribeUrl() {
        return buildUrl(false);
    }

    /**
     * Builds the subscribe page URL from the token, night mode, notification state and language,
     * and adds either md5 or the current tab URL unless newsub is set.
     */
    public String buildUrl(boolean newsub) {
        String lastUrl = ((BrowserHost) activity).getCurrentTab().getUrl();
        // Internal pages never send their URL; only a non-empty md5 can be added for them.
        boolean excludeMd5 = UrlUtils.isInternalUrl(lastUrl);

        String token = UserUtil.getToken();
        // A null tab URL is encoded as the empty string, so the url parameter is then empty.
        String urlToEncode = lastUrl != null ? lastUrl : "";
        String encodedUrl;
        try {
            // URL-encoded so the tab URL survives as one parameter value; for example a space
            // becomes + and & becomes %26.
            encodedUrl = URLEncoder.encode(urlToEncode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encodedUrl = lastUrl == null ? "" : lastUrl;
        }
        // The token is added as it is, not encoded.
        String webSite = "https://admin.vendor.example/h5/pages/websiteSubscribe/websiteSubscribe?t=1&token=" + token + "&night=" + BaseApplication.getAppContext().isNightMode() + "&notifyPermission=" + NotificationUtils.areNotificationsEnabled(activity) + "&lang=" + OsUtil.getLanguage();

        // newsub returns the base URL with no md5 or url parameter.
        if (newsub) {
            return webSite;
        } else {
            // A non-empty md5 wins over the tab URL; only one of the two is added.
            if (!TextUtils.isEmpty(md5)) {
                webSite += "&md5=" + md5;
            } else if (!excludeMd5) {
                webSite += "&url=" + encodedUrl;
            }
        }

        return webSite;
    }


}
