package com.norvanex.modulefunc.activitys.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvanex.modulefunc.activitys.BaseActivity;

/**
 * Base of the screens opened over the browser (settings, sign-in, extensions): BaseActivity with
 * the screen as hostActivity and its content frame as rootView.
 */
public class BaseBackActivity extends BaseActivity {
    public Context hostActivity;
    protected View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hostActivity = this;
        super.onCreate(savedInstanceState);
        rootView = contentFrame;
    }

    protected void setStatusBarStyle(boolean lightBar, int color) {
        setStatusBarColor(lightBar, color);
    }
}
