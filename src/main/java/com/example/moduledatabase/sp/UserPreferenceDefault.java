/*
 * Display and feature settings kept in the MMKV instance named preference_default. The class
 * assigns the static store it inherits from BaseMmkv, so BaseMmkv's typed helpers and this class
 * share one instance. For that reason ensureIntializePreference must run before any getter or
 * setter. Getters return the stored value or a default, and several defaults depend on OsUtil
 * checks against the application context. The first setup imports the old SharedPreferences file
 * of the same name and then empties it.
 */
package com.example.moduledatabase.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.enums.theme.Theme;
import com.tencent.mmkv.MMKV;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.OsUtil;

public class UserPreferenceDefault extends BaseMmkv {
    /**
     * Serves both as the MMKV instance id and as the name of the old SharedPreferences file read
     * during migration.
     */
    private static String USER_PREFERENCE = "preference_default";
    public static String USERPREFERENCE_SHOP = "shopv2";
    public static String USERPREFERENCE_MOVIE = "moviev4";
    public static String USERPREFERENCE_TRANS = "trans";
    public static String USERPREFERENCE_JINXUAN = "jxuan";
    public static String USERPREFERENCE_ZJBB = "zjbb";
    public static String USERPREFERENCE_NEWS = "500news";
    public static String USERPREFERENCE_CHAT = "chat";
    public static String USERPREFERENCE_XSP = "xsp";
    public static String USERPREFERENCE_WANGPANSOUSUO = "wangpansousuo";
    public static String USERPREFERENCE_MUSIC = "music";
    public static String USERPREFERENCE_VIPS = "vips";
    public static String THEMEONCE = "THEMEONCE";
    public static String DIRECTGOOPEN = "DIRECTGOOPEN";
    public static String USERPREFER_FRESH = "RESH";
    public static String USERPREFER_RESIDEMENU = "RESIDEMENU";
    public static String USERPREFER_HOMECACHE = "homecachev18";
    public static String SHOWHIS = "SHOWHIS";
    public static String sc = "sc";
    public static String sc_more = "sc_more";
    public static String mMiniLists = "mMiniLists";

    public static boolean getBlockAccess() {
        // Defaults to true unless OsUtil.checkIsGoogle returns true for the application context.
        return BaseMmkv.read("BLOCKACCESSBILITYv2", !OsUtil.checkIsGoogle(BaseApplication.getAppContext()));
    }


    /**
     * Unlike UserPreference, this class has no lazy path, because every accessor uses the
     * inherited static field directly. While movedata is absent, the old file is imported, emptied
     * with a synchronous commit, and then movedata is written false so later setups skip this
     * step.
     */
    public static void ensureIntializePreference(Context context) {
        if (mUserPreferences != null) {
            return;
        }
        mUserPreferences = MMKV.mmkvWithID(USER_PREFERENCE);
        if (mUserPreferences.decodeBool("movedata", true)) {
            SharedPreferences sharedPreferences_old = context.getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);
            mUserPreferences.importFromSharedPreferences(sharedPreferences_old);
            sharedPreferences_old.edit().clear().commit();
            mUserPreferences.encode("movedata", false);
        }


    }


    /**
     * BaseMmkv has no String overload, so String values are written through this one.
     */
    public static void save(String key, String value) {
        mUserPreferences.encode(key, value);
    }

    /**
     * A call whose argument is statically typed String picks the overload above. This one handles
     * other reference types and stores nothing for anything other than String, Integer, Boolean or
     * Long.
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

    public static boolean getIsFull() {
        return BaseMmkv.read("fsv4", false);
    }

    public static void setFull(boolean tag) {
        BaseMmkv.save("fsv4", tag);
    }

    public static int getTheme() {
        // A saved value wins. Otherwise the default is FLAT (0) when OsUtil.checkIsKito is true
        // and NEWMIMICRY (1) when it is false.
        return BaseMmkv.read("themev2", OsUtil.checkIsKito(BaseApplication.getAppContext()) ? Theme.FLAT.getState() : Theme.NEWMIMICRY.getState());
    }


    public static int getHomeTheme() {
        // The default is QUARK (2) when checkIsKito is true and NEWMIMICRY (1) otherwise.
        return BaseMmkv.read("hometheme", OsUtil.checkIsKito(BaseApplication.getAppContext()) ? HomeTheme.QUARK.getState() : HomeTheme.NEWMIMICRY.getState());
    }

    public static int getBottomTheme() {
        // The default is OLD (0) when checkIsKito is true and NEWMIMICRY (1) otherwise.
        return BaseMmkv.read("bottomtheme", OsUtil.checkIsKito(BaseApplication.getAppContext()) ? BottomTheme.OLD.getState() : BottomTheme.NEWMIMICRY.getState());
    }

    public static void setTheme(int tag) {
        BaseMmkv.save("themev2", tag);
    }


    public static int getNight() {
        // Returns -1 when no value has been saved.
        return BaseMmkv.read("night", -1);
    }

    public static void setNight(int tag) {
        BaseMmkv.save("night", tag);
    }


    public static String getDaohang() {
        // The default points at the homepage page bundled in the app assets.
        return BaseMmkv.read("dhy", "file:///android_asset/pages/homepage.html");
    }

    public static void setDaohang(String tag) {
        save("dhy", tag);
    }

    public static String getLogo() {
        return BaseMmkv.read("logo", "");
    }

    public static void setLogo(String tag) {
        save("logo", tag);
    }

    public static boolean getLogoShow() {
        return BaseMmkv.read("logoshow", true);
    }

    public static void setLogoShow(boolean tag) {
        BaseMmkv.save("logoshow", tag);
    }

    public static int getFontsColor() {
        // Falls back to getDefaultFontsColor, the same #848B97 value used as the default for
        // getUserInputColor.
        return BaseMmkv.read("fscolorv2", getDefaultFontsColor());
    }

    public static int getDefaultFontsColor() {
        return Color.parseColor("#848B97");
    }

    public static void setFontsColor(int tag) {
        BaseMmkv.save("fscolorv2", tag);
    }


    public static int getKuanColor() {
        return BaseMmkv.read("kuanqkcolorv2", Color.BLACK);
    }

    public static void setKuanColor(int tag) {
        BaseMmkv.save("kuanqkcolorv2", tag);
    }

    public static int getViaKuanColor() {
        return BaseMmkv.read("kuanviacolorv2", -5723992);
    }

    public static void setViaKuanColor(int tag) {
        BaseMmkv.save("kuanviacolorv2", tag);
    }

    public static boolean getShop() {
        return BaseMmkv.read(USERPREFERENCE_SHOP, true);
    }


    public static void setMovie(boolean tag) {
        BaseMmkv.save(USERPREFERENCE_MOVIE, tag);
    }

    public static boolean getTran() {
        // Defaults to true unless OsUtil.checkIsVellanex returns true.
        return BaseMmkv.read(USERPREFERENCE_TRANS, !OsUtil.checkIsVellanex(BaseApplication.getAppContext()));
    }

    public static boolean getJxuan() {
        // Defaults to false when OsUtil.isHuaWei returns true and to true otherwise; getAdOpen
        // follows the same rule.
        return BaseMmkv.read(USERPREFERENCE_JINXUAN, !OsUtil.isHuaWei());
    }

    public static boolean getZJBB() {
        return BaseMmkv.read(USERPREFERENCE_ZJBB, true);
    }


    public static boolean getNew() {
        return BaseMmkv.read(USERPREFERENCE_NEWS, true);
    }


    public static boolean getChat() {
        return BaseMmkv.read(USERPREFERENCE_CHAT, true);
    }


    public static void setWangp(boolean tag) {
        BaseMmkv.save(USERPREFERENCE_WANGPANSOUSUO, tag);
    }

    /**
     * When the stored value is false or absent, false is written back, so after the first call the
     * key always exists; true is returned without a write.
     */
    public static boolean getVip() {
        boolean b = BaseMmkv.read(UserPreferenceDefault.USERPREFERENCE_VIPS, false);
        if (!b) {
            BaseMmkv.save(UserPreferenceDefault.USERPREFERENCE_VIPS, false);
        }
        return b;
    }

    public static void setVip(boolean tag) {
        BaseMmkv.save(UserPreferenceDefault.USERPREFERENCE_VIPS, tag);
    }


    public static String getEngine() {
        return BaseMmkv.read("enginev2", "default");
    }

    public static void setEngine(String b) {
        save("enginev2", b);
    }

    public static int getCore() {
        return BaseMmkv.read("webcv2", 0);
    }

    public static void setCore(int b) {
        BaseMmkv.save("webcv2", b);
    }


    public static String getBg() {
        return BaseMmkv.read("bg", "");
    }

    public static void setBg(String b) {
        save("bg", b);
    }


    public static boolean getAdOpen() {
        return BaseMmkv.read("adblockv9", !OsUtil.isHuaWei());
    }


    public static int getNoFresh() {
        return BaseMmkv.read("backnofreshv2", 1);
    }


    public static int getNoImg() {
        return BaseMmkv.read("noimg", 0);
    }

    public static int getUserInputColor() {
        return BaseMmkv.read("inputcolorv2", Color.parseColor("#848B97"));
    }

    public static void setUserInputColor(int color) {
        BaseMmkv.save("inputcolorv2", color);
    }

    public static void setPad(boolean b) {
        // Stored inverted as an int: true saves 0 and false saves 1, which leaves -1 to mean never
        // set.
        BaseMmkv.save("PADMODEv2", b ? 0 : 1);
    }

    public static boolean isPad() {
        // Only a stored 0 counts as pad mode; both 1 and the unset -1 give false.
        int key = BaseMmkv.read("PADMODEv2", -1);
        return key == 0;
    }

    public static boolean isUnInitPad() {
        // Tells a never-made choice (-1) apart from an explicit one, which isPad alone cannot do.
        int key = BaseMmkv.read("PADMODEv2", -1);
        return key == -1;
    }

    public static String getSniffWhite() {
        return BaseMmkv.read("SNIFF", "");
    }

    public static void setSniffWhite(String sniffWhite) {
        UserPreferenceDefault.save("SNIFF", sniffWhite);
    }

    public static boolean getResideMode(Context mct) {
        return BaseMmkv.read("RESIDEMODE", false);
    }
}
