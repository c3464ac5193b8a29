package com.norvanex.modulewebbase;

import android.content.Context;

import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebsys.view.SysInerWebView;

/**
 * Marks the home page in a tab's page stack. It shows nothing itself (the screen shows its home
 * view behind it); going back to it means going home.
 */
public class HomeView extends SysInerWebView {
    public HomeView(Context context) {
        super(context);
        setBackgroundColor(0);
    }

    @Override
    public int getCore() {
        return WebViewType.HOMEVIEW.getState();
    }
}
