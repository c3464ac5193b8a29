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

    /** The tab reports the home page's address while this view is on top. */
    @Override
    public String getUrl() {
        return "file:///android_asset/pages/homepage.html";
    }

    @Override
    public int getCore() {
        return WebViewType.HOMEVIEW.getState();
    }
}
