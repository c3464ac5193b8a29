package com.norvanex.moduletheme.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import browser.fragment.home.base.BaseHome;

/**
 * A home page's root layout that knows its home page; the page unsets itself while a finger is
 * on its suggestion list.
 */
public class HomeRootView extends LinearLayout {

    private BaseHome home;

    public HomeRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHome(BaseHome home) {
        this.home = home;
    }
}
