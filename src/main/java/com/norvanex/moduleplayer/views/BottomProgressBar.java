/*
 * A progress bar whose show requests depend on the stored "botmpro" preference. setVisibility
 * reads the preference on every call and drops a VISIBLE request when it is false. Every other
 * visibility value passes straight through. Each constructor initializes the preference store
 * first, so the read in setVisibility has something to read.
 */
package com.norvanex.moduleplayer.views;

import com.example.moduledatabase.sp.UserPreference;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;


public class BottomProgressBar extends ProgressBar {
    private boolean mBotmpro;

    public BottomProgressBar(Context context) {
        super(context);
        init(context);
    }

    public BottomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BottomProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        UserPreference.ensureIntializePreference(context);
    }

    @Override
    public void setVisibility(int visibility) {
        // The default true means a missing preference still allows showing. Returning without
        // calling super leaves the current visibility unchanged, so a bar that is already hidden
        // stays hidden.
        mBotmpro = UserPreference.read("botmpro", true);
        if (visibility == VISIBLE) {
            if (mBotmpro) {
                super.setVisibility(visibility);
            } else {
                return;
            }
        } else {
            super.setVisibility(visibility);
        }
    }
}
