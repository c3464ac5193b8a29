/*
 * Static access to the default MMKV store, opened lazily on first use and seeded once from the
 * older SharedPreferences file named user_preference. The typed save, read and delete methods all
 * go through getUserPreferences, which runs that setup with the application context when needed.
 * The Object save overload instead uses the field directly and relies on setup having already run.
 * Beyond plain values, the class stores the login message and keeps comma-joined id lists for
 * starred and most-used bookmarks.
 */
package com.example.moduledatabase.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import org.greenrobot.eventbus.EventBus;

public class UserPreference {
    private static String USER_PREFERENCE = "user_preference";
    /**
     * Null until ensureIntializePreference assigns it, either directly or through
     * getUserPreferences.
     */
    private static MMKV mUserPreferences;

    public static String UP_DUANSHIPIN = "dsp";//短视频弹出与否
    public static String UP_firstMenu = "firstMenu";//第一功能
    public static String UP_DINGYUE = "DINGYUE2";//订阅的网址
    public static String UP_DINGYUE_NEW = "DINGYUENEW";//订阅的网址
    public static String NEWTYPE = "NEWTYPE";//新闻种类
    public static String UP_TUKU = "tuku";
    public static String UP_PAGEMENU = "pamenuv2";//上下页的方式
    public static String UP_BACKPACEMODE = "backpacemode";//退回键模式
    public static String UP_CRXSTATUS = "CRXSTATUS";//crx状态
    public static String UP_DOWNLOADINDEX = "DOWNLOADINDEXv2";
    public static String UP_DOWNLOAD_URL = "DOWNLOADURLv2";
    public static String UP_DLNA = "DLNA";//DLNA
    public static String KEY_PREFIX = "SUBSCRIBEBALL_";//订阅悬浮球位置
    public static String KEY_BG_COLOR = "READBGCOLOR";//阅读模式背景
    public static String KEY_ZOOM = "READZOOM";//阅读模式缩放
    public static String KEY_PROJECTION = "PROJECTION";//投屏方式
    public static String KEY_FIT_REFERER = "FITREFERER";
    public static String KEY_COMMON_SPEED = "COMMONSPEED";
    public static String LAST_CRASH = "LASTCRASH";

    /**
     * Returns at once once the store is set. The movedata2 flag reads as true when absent, so the
     * import runs on the first setup and the flag is then written false, which makes later setups
     * skip it. The old SharedPreferences file is left untouched.
     */
    public static void ensureIntializePreference(Context context) {
        if (mUserPreferences != null) {
            return;
        }
        mUserPreferences = MMKV.defaultMMKV();
        if (mUserPreferences.decodeBool("movedata2", true)) {
            //先导入数据
            SharedPreferences sharedPreferences_old = context.getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);
            mUserPreferences.importFromSharedPreferences(sharedPreferences_old);
            // Written only after the import returns, so an exception during the import leaves the
            // flag unset and the import runs again on the next setup.
            mUserPreferences.encode("movedata2", false);
        }
    }


    public static void save(String key, String value) {
        getUserPreferences().encode(key, value);
    }

    /**
     * Any exception from removal is caught and printed, so a failing delete never reaches the
     * caller.
     */
    public static void delete(String key) {
        try {
            getUserPreferences().remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void save(String key, int value) {
        getUserPreferences().encode(key, value);
    }


    public static void save(String key, boolean value) {
        getUserPreferences().encode(key, value);
    }

    public static void save(String key, long value) {
        getUserPreferences().encode(key, value);
    }

    /**
     * The boxed Float is unboxed here, so the value must not be null.
     */
    public static void save(String key, Float value) {
        getUserPreferences().encode(key, value.floatValue());
    }

    public static String read(String key, String defaultvalue) {
        return getUserPreferences().decodeString(key, defaultvalue);
    }

    public static int read(String key, int defaultvalue) {
        return getUserPreferences().decodeInt(key, defaultvalue);
    }

    public static long read(String key, long defaultvalue) {
        return getUserPreferences().decodeLong(key, defaultvalue);
    }


    public static float read(String key, float defaultvalue) {
        return getUserPreferences().decodeFloat(key, defaultvalue);
    }

    public static boolean read(String key, boolean defaultvalue) {
        return getUserPreferences().decodeBool(key, defaultvalue);
    }


    /**
     * Lazily sets up the store with the application context, so callers need not call
     * ensureIntializePreference themselves.
     */
    public static MMKV getUserPreferences() {
        if (mUserPreferences == null) {
            ensureIntializePreference(BaseApplication.getAppContext());
        }
        return mUserPreferences;
    }

    /**
     * Stores the cookie under UserPreference_loginmsg. A sticky CHECKVALIDITY event is posted only
     * for a non-empty cookie, so clearing it with an empty string or null posts nothing.
     */
    public static void saveLoginMsg(String cookie) {
        UserPreference.save("UserPreference_loginmsg", cookie);
        if (!TextUtils.isEmpty(cookie))
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHECKVALIDITY));
    }

    /**
     * Serializes the bean to JSON with Gson and passes it through saveLoginMsg, so the same key
     * and event rule apply.
     */
    public static void saveUserMsg(UserMsgBean user) {
        saveLoginMsg(new Gson().toJson(user));
    }

    /**
     * Writes the same key as saveLoginMsg but never posts the event.
     */
    public static void saveLoginMsgNo(String cookie) {
        UserPreference.save("UserPreference_loginmsg", cookie);
    }

    public static int readPageMenu() {
        return UserPreference.read(UP_PAGEMENU, 1);
    }


    public static int getBackTabMode() {
        return UserPreference.read(UP_BACKPACEMODE, 0);
    }

    /**
     * The name is appended to the CRXSTATUS key, so name abc reads CRXSTATUSabc. Returns -1 when
     * nothing has been saved.
     */
    public static int getUpCrxstatus(String name) {
        return UserPreference.read(UP_CRXSTATUS + name, -1);
    }

    /**
     * Dispatches on the runtime type; Float and any other type store nothing. It uses the field
     * directly, so the store must already be set up.
     */
    public static void save(String key, Object value) {
        if (value instanceof String) {
            mUserPreferences.encode(key, (String) value);
        } else if (value instanceof Integer) {
            mUserPreferences.encode(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            mUserPreferences.encode(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Long) {
            mUserPreferences.encode(key, ((Long) value).longValue());
        }
    }


    // ---- bookmark panel settings: encrypted folder switch, starred ids and most-used ids ----

    public static boolean isEncryptedEnabled() {
        // Reads as true when never set.
        return read("BOOKMARK_ENCRYPTED", true);
    }

    /**
     * Returns a list newly parsed on each call, so changes to it persist only when saved back.
     */
    public static java.util.ArrayList<String> getStarredIds() {
        return readIds("BOOKMARK_STAR_IDS");
    }

    public static int getStarCount() {
        return getStarredIds().size();
    }

    public static boolean isStarred(String id) {
        return getStarredIds().contains(id);
    }

    /**
     * Removing first keeps each id at most once. Starring an id that is already starred moves it
     * to the end, and unstarring an absent id just rewrites the same list.
     */
    public static void setStarred(String id, boolean starred) {
        java.util.ArrayList<String> ids = getStarredIds();
        ids.remove(id);
        if (starred) {
            ids.add(id);
        }
        // The list is stored as one comma-joined string, so an id containing a comma would read
        // back as several ids.
        save("BOOKMARK_STAR_IDS", android.text.TextUtils.join(",", ids));
    }

    // Most recently opened first, at most 10.
    public static java.util.ArrayList<String> getMostUsedIds() {
        return readIds("BOOKMARK_MOST_USED");
    }

    /**
     * Moves or inserts the id at the front, then trims from the tail. For example, with 10 ids
     * stored, adding a new id drops the last and oldest one.
     */
    public static void addMostUsed(String id) {
        java.util.ArrayList<String> ids = getMostUsedIds();
        ids.remove(id);
        ids.add(0, id);
        while (ids.size() > 10) {
            ids.remove(ids.size() - 1);
        }
        save("BOOKMARK_MOST_USED", android.text.TextUtils.join(",", ids));
    }

    public static void clearMostUsed() {
        // An empty string reads back as an empty list through readIds.
        save("BOOKMARK_MOST_USED", "");
    }

    /**
     * A missing or empty value gives an empty list rather than a list holding one empty string.
     * String.split drops trailing empty parts but keeps empty parts in the middle.
     */
    private static java.util.ArrayList<String> readIds(String key) {
        String s = read(key, "");
        java.util.ArrayList<String> ids = new java.util.ArrayList<>();
        if (!android.text.TextUtils.isEmpty(s)) {
            java.util.Collections.addAll(ids, s.split(","));
        }
        return ids;
    }
}
