/*
 * Base activity that wraps each subclass layout inside a shared frame and sets up the window
 * before the subclass runs. In onCreate it reads the saved orientation and language, colours the
 * content background and system bars for day or night mode, and registers the activity with the
 * application. In night mode a half-transparent overlay is put over the window through the
 * WindowManager: it is added in onResume, removed in onPause, and resized by a layout listener
 * when something such as the soft keyboard covers part of the screen. The listener is kept in a
 * field so onDestroy can detach it.
 */
package com.norvanex.modulefunc.activitys;

import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.LanguageUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import util.NavigationUtils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvanex.modulebase.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;


public class BaseActivity extends AppCompatActivity {
    /**
     * Overlay view added straight to the WindowManager, not to the layout; it is created once and
     * re-added on every night-mode resume.
     */
    private TextView nightMaskView;
    /**
     * Read during onCreate, so subclasses must set it before calling super.onCreate: true picks
     * the white background, false the grey one.
     */
    protected boolean whiteBackground = false;
    private WindowManager windowManager;
    private Context activityContext;
    public int statusBarHeight;
    /**
     * Host for every subclass layout; it is null until onCreate finds it, so setContentView and
     * setContentBackground rely on onCreate having run.
     */
    public FrameLayout contentFrame;

    /**
     * Preference 0 leaves the orientation alone and returns false, 1 forces landscape and 2 forces
     * portrait. Any other value still returns true but changes nothing.
     */
    public boolean applyOrientation(Activity activity) {

        final int mode = UserPreferenceDefault.read("DEVICEDIRECT", 0);
        if (mode == 0) {
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mode == 1) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (mode == 2) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        return true;
    }

    public void showNightMask() {

        try {
            // The view is re-added only when it is missing or detached; onPause removes it, which
            // clears its parent, so each resume adds it back once.
            if (nightMaskView == null || nightMaskView.getParent() == null) {
                // The overlay ignores focus and touches, so input passes through to the activity
                // under it.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);

                params.gravity = Gravity.TOP;
                params.y = 0;

                // 创建 TextView
                if (nightMaskView == null) {
                    nightMaskView = new TextView(this);
                    // ARGB colour: black with alpha 0x80, about half opacity, which dims the
                    // content.
                    nightMaskView.setBackgroundColor(0x80000000);
                }
                // Kept in a field because the layout listener resizes the overlay through this
                // same manager.
                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // 显示 TextView
                windowManager.addView(nightMaskView, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The colour is applied to the content frame, not the status bar; isColorWhite only switches
     * the status bar to its light style.
     */
    protected void setStatusBarColor(boolean isColorWhite, int color) {
        NavigationUtils.initStatusBar(this);
        try {
            if (isColorWhite) {
                NavigationUtils.setLightStatusBar(this, true);
            }
            setContentBackground(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContentBackground(int color) {
        try {
            contentFrame.setBackgroundColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because the layout listener and the preference calls later use
        // this context.
        activityContext = this;

        super.onCreate(savedInstanceState);
        // Calls the parent's setContentView on purpose: the override below inflates into
        // contentFrame, which does not exist yet.
        super.setContentView(R.layout.activity_base);

        // Preferences must be ready before the orientation and language reads that follow.
        UserPreferenceDefault.ensureIntializePreference(activityContext);
        applyOrientation(this);

        contentFrame = findViewById(R.id.frame_layout_content_place);
        statusBarHeight = NavigationUtils.getStatusBarHeight(activityContext);

        try {
            int result = UserPreferenceDefault.read("LANGUAGEv2", 0);
            // 0 keeps the system language; any other value n picks languagesen[n - 1], e.g. 2
            // selects languagesen[1].
            if (result != 0) {
                LanguageUtil.setDefaultLanguage(this, LanguageUtil.languagesen[result - 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int backgroundColor = whiteBackground ? activityContext.getResources().getColor(R.color.huawei_white) :
                    activityContext.getResources().getColor(R.color.daygray);

            if (BaseApplication.getAppContext().isNightMode()) {
                setStatusBarColor(false, AppAllUseUtil.getInstance().getNightColor());
                NavigationUtils.setLightNavigationBar(false, this);
            } else {
                setStatusBarColor(true, backgroundColor);
                NavigationUtils.setLightNavigationBar(true, this);
            }
            // Night mode uses the same night colour for the navigation bar as for the content; day
            // mode uses the white or grey colour chosen above.
            NavigationUtils.setNavigationBarColor(activityContext, BaseApplication.getAppContext().isNightMode() ? AppAllUseUtil.getInstance().getNightColor() : backgroundColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Paired with removeActivity in onDestroy.
        BaseApplication.getAppContext().addActivity(this);
        if (BaseApplication.getAppContext().isNightMode()) {


            try {
                View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
                contentView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                try {
                                    // Height of the system bars that are always excluded from the
                                    // visible frame: the navigation bar, plus the status bar
                                    // unless full screen is on.
                                    int diff = (UserPreferenceDefault.getIsFull() ? 0 : statusBarHeight) + NavigationUtils.getNavigationBarHeight((Activity) activityContext);
                                    Rect r = new Rect();
                                    //r will be populated with the coordinates of your view that area still visible.
                                    contentView.getWindowVisibleDisplayFrame(r);
                                    // Hidden height not explained by the system bars. Example:
                                    // root 2400, visible frame 1500 and bars 200 give 700; above
                                    // 100 this counts as covered, and the overlay shrinks to
                                    // screen height minus 700 minus the status bar.
                                    int heightDiff = contentView.getRootView().getHeight() - (r.bottom - r.top) - diff;
                                    if (heightDiff > 100) {
                                        try {
                                            if (nightMaskView != null) {
                                                WindowManager.LayoutParams nightLayoutParams = (WindowManager.LayoutParams) nightMaskView.getLayoutParams();
                                                nightLayoutParams.height = ViewUtil.getSceenHeight((Activity) activityContext) - heightDiff - statusBarHeight;
                                                windowManager.updateViewLayout(nightMaskView, nightLayoutParams);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            if (nightMaskView != null) {
                                                WindowManager.LayoutParams nightLayoutParams = (WindowManager.LayoutParams) nightMaskView.getLayoutParams();
                                                // Nothing covers the screen any more, so the overlay
                                                // goes back to full height.
                                                nightLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                                windowManager.updateViewLayout(nightMaskView, nightLayoutParams);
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Set only in night mode; onDestroy detaches it when it is not null.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    protected void onDestroy() {
        BaseApplication.getAppContext().removeActivity(this);

        if (layoutListener != null) {
            try {
                getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver()
                        .removeOnGlobalLayoutListener(layoutListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Removal throws when the overlay is not attached, e.g. after a day-mode resume; the
        // exception is caught here.
        try {
            if (nightMaskView != null) {
                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(nightMaskView);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The overlay is shown only when night mode is on at resume time, so switching modes takes
        // effect on the next resume.
        if (BaseApplication.getAppContext().isNightMode()) {
            showNightMask();
        }
        super.onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent skips the XML root's layout_ attributes; addView then gives
        // the child FrameLayout's default parameters.
        View childView = LayoutInflater.from(this).inflate(layoutResID, null);
        contentFrame.addView(childView);
    }
}
