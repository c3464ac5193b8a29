package com.norvanex.modulefunc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.globalvariable.BaseApplication;

/**
 * Browsing state of the running app and the settings read with it; settings live in the
 * data layer's stores, the rest only in memory.
 */
public class AppSettings {
    private static final AppSettings instance = new AppSettings();

    boolean goingBack;
    boolean canGoForward;
    boolean fromSearch;
    long lastScrollTime;

    public static AppSettings getInstance() {
        return instance;
    }

    /** Set for a moment after a back press, so a second press closes the page. */
    public boolean isGoingBack() {
        return goingBack;
    }

    public void setGoingBack(boolean goingBack) {
        this.goingBack = goingBack;
    }

    public void setCanGoForward(boolean canGoForward) {
        this.canGoForward = canGoForward;
    }

    /** The page being opened comes from the search screen. */
    public boolean isFromSearch() {
        return fromSearch;
    }

    public long getLastScrollTime() {
        return lastScrollTime;
    }

    /** Images are off ("noimg" 2), or only on Wi-Fi (1) and the device is not on Wi-Fi. */
    public boolean isNoImageMode() {
        int mode = UserPreferenceDefault.getNoImg();
        if (mode != 1) {
            return mode == 2;
        }
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps == null || !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** New pages are shown at once instead of after their first paint. */
    public boolean isNoWaitStart() {
        return UserPreference.read("NOWAITSTART", false);
    }

    /** Sniff videos even where sniffing is restricted. */
    public boolean isForceSniff() {
        return UserPreference.read("FORCESNIFF", false);
    }

    /** The input toolbar follows page input. */
    public boolean isAutoHideEnabled() {
        return UserPreference.read("AUTOHIDE", true);
    }

    /** Site permission mode; 2 refuses all. */
    public int getPowerMode() {
        return UserPreference.read("POWERMODE", 0);
    }
}
