/*
 * Shows one custom snackbar at a time on the current activity's decor view, with a message, up to
 * three actions and an optional "remember" checkbox. A show request passes from showMessage or
 * showWithListeners to showOnUiThread, then to a ShowSnackBarTask on the UI thread. If a tip is
 * still visible, that task hides it and retries 50 ms later. buildAndShow then inflates or reuses
 * the view and wires the actions. The singleton shares the snackBarView and tipView fields across
 * show, hide, progress and margin updates, so methods that read snackBarView expect a show to have
 * run first. When an action is clicked with the box ticked, a domain taken from the url is stored
 * through PowerProviderWrapper before the caller's listener runs.
 */
package com.norvanex.modulefunc.utils;

import util.NavigationUtils;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.norvanex.modulebase.R;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import com.norvanex.modulefunc.sqls.PowerProviderWrapper;

public class SnackBarManager {

    //记录snackbar消失的次数
    private int missCount;
    //miss回调
    View.OnClickListener missListener;

    /**
     * The sc_tip child inside snackBarView; its VISIBLE state is what every method checks to
     * decide whether a snackbar is currently showing.
     */
    View tipView;
    /**
     * Root of the inflated snackbar layout, attached to an activity's decor view; it is dropped
     * and re-inflated when a show comes from a different activity context.
     */
    View snackBarView;
    /**
     * Set by updateBottomMargin. When nonzero, a freshly inflated snackbar uses it alone as its
     * bottom margin.
     */
    int bottomOffset = 0;

    private static SnackBarManager instance;
    /**
     * Static and created lazily by hideAfter, so it posts to the looper of whichever thread first
     * calls hideAfter.
     */
    private static Handler handler;
    /**
     * While true, showOnUiThread drops every show request; hide and progress updates still work.
     */
    private boolean suppressed = false;

    public static synchronized SnackBarManager getInstance() {
        if (instance == null) {
            instance = new SnackBarManager();
        }
        return instance;
    }

    /**
     * Ignores misses while the message equals the back_ai string, so that snackbar is never
     * auto-dismissed this way. Otherwise three calls while visible step missCount 1, 2, 3, and the
     * third call hides.
     */
    public void recordMiss() {
        CharSequence lastText = ((TextView) snackBarView.findViewById(R.id.jepack_snack_bar_msg)).getText();
        if (!TextUtils.equals(lastText, BaseApplication.getAppContext().getString(R.string.back_ai))) {
            if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
                missCount = missCount + 1;
                if (missCount >= 3) {
                    hide();
                }
            }
        }

    }

    /**
     * Clearing all callbacks first means only the latest request counts: hideAfter(5000) followed
     * by hideAfter(1000) hides once, after 1000 ms.
     */
    public void hideAfter(int millis) {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, millis);
    }



    /**
     * The next getInstance builds a fresh manager with no view references. Because the handler is
     * static, this also cancels any pending hideAfter.
     */
    public void release() {
        instance = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Work is posted to the application's handler rather than done inline, so the view is removed
     * later than the call returns. Only a visible tip is acted on: the remember box is unticked,
     * the tip hidden, the root detached and missListener notified. Any exception is swallowed.
     */
    public void hide() {
        BaseApplication.getAppContext().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (tipView != null) {
                        if (tipView.getVisibility() == View.VISIBLE) {
                            AppCompatCheckBox cb_remember = snackBarView.findViewById(R.id.cb_remember);
                            if (cb_remember != null) {
                                cb_remember.setChecked(false);
                            }
                            tipView.setVisibility(View.GONE);
                            tipView.clearAnimation();
                            ((ViewGroup) snackBarView.getParent()).removeView(snackBarView);
                            if (missListener != null) {
                                missListener.onClick(null);
                            }

                        }
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * The file name goes into the url slot. With no second listener the remember box stays hidden,
     * so that value is never stored, only shown nowhere.
     */
    public void showDownloadSuccess(Context context, String path, String name) {
        showMessage(context, name, context.getResources().getString(R.string.download_success2), context.getResources().getString(R.string.open), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.norvanex.modulebase.utils.FileUtil.openFile(path, context);

            }
        });
    }

    /**
     * The action releases this manager before posting the event, so the next snackbar comes from a
     * new instance.
     */
    public void showDownloadAdded(String name, Context context) {
        try {
            showMessage(context, name, context.getResources().getString(R.string.HomeActivity_addtodownload), context.getResources().getString(R.string.opendown), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SnackBarManager.this.release();
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.NEWINTENT, "DONWLOADACTIVITY"));

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Takes effect only while a tip view exists and the root has FrameLayout params; the flag is
     * kept in bottomOffset either way.
     */
    public void updateBottomMargin(int flag, Context context) {
        bottomOffset = flag;
        try {
            if (tipView != null) {
                ViewGroup.LayoutParams layoutParams = snackBarView.getLayoutParams();
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                    // 设置布局参数
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    // Example: flag 30 with no navigation bar gives dp2px(66) + 0 + 0 + 30. Flag 0
                    // with a 48 px bar gives dp2px(66) + 48 + dp2px(50) + 0.
                    params.bottomMargin = ViewUtil.dp2px(66) + (NavigationUtils.hasNavigationBar(context) ?
                            NavigationUtils.getNavigationBarHeight(context) : 0)
                            + (flag == 0 ? ViewUtil.dp2px(50) : 0) + bottomOffset;
                    snackBarView.setLayoutParams(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Acts only while a snackbar is showing. "100" shows the finish text and schedules a hide
     * after 5 s. A number above 100 shows the generic downloading text. Anything else, including
     * text that fails to parse, is shown with "%" appended: "42" becomes the current_percent text
     * with "42%", and "abc" becomes "abc%".
     */
    public void updateProgress(Context context, String progress) {
        if (tipView != null && tipView.getVisibility() == View.VISIBLE && snackBarView != null) {
            TextView textView = snackBarView.findViewById(R.id.jepack_snack_bar_msg);
            if (TextUtils.equals(progress, "100")) {
                textView.setText(R.string.finish);
                hideAfter(5000);
            } else {
                boolean isNormalProgress = true;
                try {
                    int i = Integer.parseInt(progress);
                    if (i > 100) {
                        isNormalProgress = false;
                        textView.setText(R.string.download_ing);
                    }
                } catch (Exception e) {
                }
                if (isNormalProgress)
                    textView.setText(String.format(context.getString(R.string.current_percent), progress + "%"));
            }

        }
    }

    /**
     * 设置SnackBar抑制状态
     */
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    /**
     * Carries the arguments of one show request so it can run later on the UI thread through
     * runOnUiThread.
     */
    private class ShowSnackBarTask implements Runnable {
        private final Context context;
        private final String url;
        private final String message;
        private final String name;
        private final String label;
        private final boolean animate;
        private final View.OnClickListener listener;
        private final View.OnClickListener listener2;
        private final View.OnClickListener listener1;

        ShowSnackBarTask(Context context,
                         String url,
                         String name,
                         String message,
                         String label,
                         final View.OnClickListener listener,
                         final View.OnClickListener listener1,
                         final View.OnClickListener listener2,
                         boolean animate) {
            this.context = context;
            this.url = url;
            this.name = name;
            this.message = message;
            this.label = label;
            this.animate = animate;
            this.listener = listener;
            this.listener1 = listener1;
            this.listener2 = listener2;
        }

        @Override
        public void run() {
            try {
                // Before the first show snackBarView is null; the exception from this line is
                // ignored and the build below runs directly.
                tipView = snackBarView.findViewById(R.id.sc_tip);
                if (tipView.getVisibility() == View.VISIBLE) {
                    // hide only posts its work, so the rebuild waits 50 ms to let the old view be
                    // removed before the new one is built.
                    SnackBarManager.this.hide();
                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SnackBarManager.this.buildAndShow(context, url, name, message, label, listener, listener1, listener2, animate);
                        }
                    }, 50);
                    return;
                }
            } catch (Exception ignore) {

            }

            try {
                buildAndShow(context, url, name, message, label, listener, listener1, listener2, animate);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Passes an empty name and no second or third listener, so the remember box and the extra
     * button both stay hidden.
     */
    public void showMessage(Context context, String url, String message, String label,
                            final View.OnClickListener listener) {
        showWithListeners(context, url, "", message, label, listener, null, null);

    }

    public void showWithListeners(final Context context,
                                  final String url,
                                  final String name,
                                  final String message,
                                  final String label,
                                  final View.OnClickListener listener,
                                  final View.OnClickListener listener1,
                                  final View.OnClickListener listener2) {
        showOnUiThread(context, url, name, message, label, listener, listener1, listener2, true);
    }

    public void showOnUiThread(Context context,
                               String url,
                               String name,
                               String message,
                               String label,
                               View.OnClickListener listener,
                               View.OnClickListener listener1,
                               View.OnClickListener listener2,
                               boolean animate) {
        // The context is cast to Activity here and again in buildAndShow, so callers must pass an
        // activity.
        if (suppressed) return;
        ((Activity) context).runOnUiThread(new ShowSnackBarTask(context, url, name, message, label, listener,
                listener1, listener2, animate));
    }

    /**
     * Resets the miss count at once, then does all view work inside runOnUiThread, which runs
     * immediately when already on the UI thread.
     */
    public void buildAndShow(Context context,
                             final String url,
                             final String name,
                             final String message,
                             final String label,
                             View.OnClickListener listener,
                             View.OnClickListener listener1,
                             final View.OnClickListener listener2,
                             final boolean animate) {
        missCount = 0;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A view inflated for another activity belongs to that activity's window, so
                    // it is detached and discarded, forcing a fresh inflate for the current one.
                    if (snackBarView != null && snackBarView.getContext() != context) {
                        try {
                            if (snackBarView != null) {
                                if (snackBarView.getParent() != null) {
                                    ((ViewGroup) (snackBarView.getParent())).removeView(snackBarView);
                                }
                                snackBarView = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (snackBarView == null) {
                        final ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
                        LayoutInflater layoutInflater = LayoutInflater.from(context);
                        // Passing the decor view as parent without attaching gives the root layout
                        // params generated by the decor view; the FrameLayout check below relies
                        // on that.
                        snackBarView = layoutInflater.inflate(R.layout.snackbar_custom, decorView, false);
                        ViewGroup.LayoutParams layoutParams = snackBarView.getLayoutParams();
                        if (layoutParams instanceof FrameLayout.LayoutParams) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                            // 设置布局参数
                            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            // Example: with bottomOffset 0 and no navigation bar the margin is
                            // dp2px(66) + dp2px(50); a navigation bar adds its height; any nonzero
                            // bottomOffset replaces the whole sum.
                            if (bottomOffset != 0) {
                                params.bottomMargin = bottomOffset;
                            } else if (NavigationUtils.hasNavigationBar(context)) {
                                params.bottomMargin = ViewUtil.dp2px(66) + ViewUtil.dp2px(40 + 10) + (NavigationUtils.getNavigationBarHeight(context));
                            } else {
                                params.bottomMargin = ViewUtil.dp2px(66) + ViewUtil.dp2px(40 + 10);
                            }
                            params.leftMargin = ViewUtil.dp2px(30);
                            params.rightMargin = ViewUtil.dp2px(30);
                            snackBarView.setLayoutParams(params);
                        }
                        decorView.addView(snackBarView);
                        decorView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                decorView.invalidate();
                            }
                        }, 500);
                    } else {
                        try {
                            if (snackBarView.getParent() == null) {
                                ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
                                decorView.addView(snackBarView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The reused view goes through updateBottomMargin, so a nonzero offset
                        // gives dp2px(66) plus the bar height plus the offset, not the offset
                        // alone as on a fresh inflate.
                        updateBottomMargin(bottomOffset, context);
                    }

                    tipView = snackBarView.findViewById(R.id.sc_tip);
                    tipView.clearAnimation();
                    // A still-visible tip here is hidden directly and its remember box cleared;
                    // otherwise any swipe offset left from the last dismiss is cleared.
                    if (tipView.getVisibility() == View.VISIBLE) {
                        tipView.setVisibility(View.GONE);
                        ((AppCompatCheckBox) snackBarView.findViewById(R.id.cb_remember)).setChecked(false);
                    } else {
                        tipView.setTranslationX(0);
                    }
                    final AppCompatCheckBox cb_remember = snackBarView.findViewById(R.id.cb_remember);
                    // The remember box appears only when a second action exists, and both click
                    // handlers store a choice only while it is visible and ticked.
                    if (listener1 != null) {
                        cb_remember.setVisibility(View.VISIBLE);
                    } else {
                        cb_remember.setVisibility(View.GONE);
                    }
                    // Dragging moves the tip sideways. On release, moving more than 20 px from the
                    // press hides it: press at 100 and release at 125 hides, while release at 115
                    // leaves it shifted 15 px until the next show resets the translation.
                    // Returning true consumes every touch on the tip.
                    tipView.setOnTouchListener(new View.OnTouchListener() {
                        private float startX;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    startX = event.getRawX();
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    int x = (int) event.getRawX();
                                    tipView.setTranslationX(x - startX);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    float curX = event.getRawX();
                                    if (Math.abs(curX - startX) > 20) {
                                        SnackBarManager.this.hide();
                                    }
                                    break;
                            }
                            return true;
                        }
                    });

                    if (animate) {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.animal_alpha_show);
                        animation.setInterpolator(new AccelerateInterpolator());
                        tipView.startAnimation(animation);
                    }
                    tipView.setVisibility(View.VISIBLE);
                    TextView textView = snackBarView.findViewById(R.id.jepack_snack_bar_msg);
                    textView.setText(message);
                    TextView textView1 = snackBarView.findViewById(R.id.jepack_snack_bar_action1);
                    textView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // hide is posted, so the caller's listener runs before the snackbar is
                            // actually removed.
                            SnackBarManager.this.hide();
                            if (listener != null) {
                                if (cb_remember.getVisibility() == View.VISIBLE && cb_remember.isChecked()) {
                                    try {
                                        // The stored key is UrlUtils.getDomain(url), or the whole
                                        // url if that is empty. For URLs with the fixed prefix
                                        // below, it is instead the text after "i=" up to the next
                                        // "&": "…/?i=abc&x=1" gives "abc".
                                        String domain = UrlUtils.getDomain(url);
                                        if (TextUtils.isEmpty(domain)) {
                                            domain = url;
                                        }
                                        if (url.startsWith("http://thefatherofsalmon.com/?") ||
                                                url.startsWith("https://thefatherofsalmon.com/?")) {
                                            if (url.contains("i=")) {
                                                domain = url.substring(url.indexOf("i=") + 2);
                                            }
                                            if (domain.contains("&")) {
                                                domain = domain.substring(0, domain.indexOf("&"));
                                            }
                                        }
                                        // The first action records the name with flag 0.
                                        PowerProviderWrapper.add(domain, name, "APP", 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                listener.onClick(v);

                            }
                        }
                    });
                    textView1.setText(label);
                    TextView textView2 = snackBarView.findViewById(R.id.jepack_snack_bar_action2);
                    textView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SnackBarManager.this.hide();
                            if (listener1 != null) {
                                if (cb_remember.getVisibility() == View.VISIBLE && cb_remember.isChecked()) {
                                    try {
                                        String domain = UrlUtils.getDomain(url);
                                        if (TextUtils.isEmpty(domain)) {
                                            domain = url;
                                        }
                                        if (url.startsWith("http://thefatherofsalmon.com/?") ||
                                                url.startsWith("https://thefatherofsalmon.com/?")) {
                                            if (url.contains("i=")) {
                                                domain = url.substring(url.indexOf("i=") + 2);
                                            }
                                            if (domain.contains("&")) {
                                                domain = domain.substring(0, domain.indexOf("&"));
                                            }
                                        }
                                        // The second action records the message rather than the
                                        // name, with flag 1.
                                        PowerProviderWrapper.add(domain, message, "APP", 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                listener1.onClick(v);
                            }
                        }
                    });
                    TextView textView3 = snackBarView.findViewById(R.id.jepack_snack_bar_more);
                    // With a third listener the extra button's text is chosen from the message and
                    // label. If none of the cases match, it keeps whatever text it already has.
                    if (listener2 == null) {
                        textView3.setVisibility(View.GONE);
                    } else {
                        textView3.setVisibility(View.VISIBLE);
                        textView3.setOnClickListener(listener2);
                        if (TextUtils.equals(message, context.getString(R.string.go_app))) {
                            textView3.setText(context.getString(R.string.settle));
                        } else if (TextUtils.equals(label, context.getString(R.string.open))) {
                            // Names ending in "_formapplink" get the settle text instead of
                            // details.
                            if (!TextUtils.isEmpty(name) && name.endsWith("_formapplink")) {
                                textView3.setText(context.getString(R.string.settle));
                            } else {
                                textView3.setText(context.getString(R.string.detai));
                            }

                        } else if (TextUtils.equals(label, context.getString(R.string.update))) {
                            textView3.setText(context.getString(R.string.update_2));
                            // Only the update case changes text size, and nothing resets it, so
                            // the reused view keeps 12 for later messages.
                            textView3.setTextSize(12);
                        } else if (TextUtils.equals(label, context.getString(R.string.revovery))) {
                            textView3.setText(context.getString(R.string.settle));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setMissCount(int missCount) {
        this.missCount = missCount;
    }

    public void setOnMissListener(View.OnClickListener listener) {
        this.missListener = listener;
    }
}
