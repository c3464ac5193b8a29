package com.norvanex.modulebase.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.WindowCompat;

/**
 * The strip drawn behind the system status bar; it also switches the bar's icons between light and
 * dark for the window it sits in.
 */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void iconChangetoLight() {
        setDarkIcons(false);
    }

    public void iconChangetoBlack() {
        setDarkIcons(true);
    }

    private void setDarkIcons(boolean dark) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
                    .setAppearanceLightStatusBars(dark);
        }
    }
}
