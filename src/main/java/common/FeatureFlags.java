package common;

import android.app.ActivityManager;
import android.content.Context;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.IntentUtil;

import config.ServerUrls;

/**
 * Build switches of this edition. Editions are told apart by package name (OsUtil); the switches
 * here belong to other editions or cores and are off in this build, and those that skip a check
 * or a paid step stay locked.
 */
public class FeatureFlags {

    // Web core and edition switches
    public static boolean isChromiumCore() { return false; }
    public static boolean isMultiCore() { return false; }
    public static boolean isGeckoLite() { return false; }
    public static boolean isActive() { return false; }
    public static boolean isLightweight(Context ctx) { return false; }
    public static boolean isLimitedDevice(Context ctx) { return false; }
    public static boolean isSyncHidden(Context ctx) { return false; }
    public static boolean hidesUpdateLog(Context ctx) { return false; }
    public static boolean usesBeian5a(Context ctx) { return false; }
    public static boolean usesBeian3a(Context ctx) { return false; }
    public static boolean showsOpenSource() { return false; }
    public static boolean usesPageRouter() { return false; }
    public static boolean useBookmarkManager() { return false; }
    public static boolean hasLocalBookmarks() { return false; }
    public static boolean runDbOnMainThread() { return false; }
    public static boolean isAnimationOff() { return false; }
    public static boolean keepsPageState() { return false; }
    public static boolean offersCoreInstall() { return false; }

    // Sniffing and core switching
    public static boolean isRestricted() { return false; }
    public static boolean isLimited() { return false; }
    public static boolean isSniffDisabled() { return false; }
    public static boolean isCoreChangeEnabled() { return false; }
    public static boolean isRetryEnabled() { return false; }
    public static boolean skipsHistoryReload() { return false; }

    // Checks and paid steps: locked
    public static boolean isEnabled() { return false; }
    public static boolean shouldSkipCheck() { return false; }
    public static boolean isWhitelisted(Context ctx) { return false; }

    public static boolean isLowMemory() {
        ActivityManager am = (ActivityManager) BaseApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /** A saved policy value, "" when none is saved. */
    public static String getValue(String key, Context ctx) {
        return UserPreferenceDefault.read(key, "");
    }

    /** Opens a named page: the update log from the server, other names from the bundled pages. */
    public static void openRoute(String route, Context ctx) {
        IntentUtil.goHome(ctx, "updateLog".equals(route) ? ServerUrls.getUpdateLogUrl()
                : "file:///android_asset/" + route + ".html");
    }
}
