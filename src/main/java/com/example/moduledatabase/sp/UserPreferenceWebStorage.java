/*
 * String-only key-value store kept in its own MMKV instance, UserPreferenceWebStorage, separate
 * from the other preference stores. Both save and read go through getUserPreferences, which opens
 * that instance on first use. No data is migrated from SharedPreferences here.
 */
package com.example.moduledatabase.sp;

import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.norvanex.modulebase.globalvariable.BaseApplication;

public class UserPreferenceWebStorage {
    private static String USER_PREFERENCE = "UserPreferenceWebStorage";
    private static MMKV mUserPreferences;


    public static void ensureIntializePreference(Context context) {
        if (mUserPreferences != null) {
            return;
        }
        mUserPreferences = MMKV.mmkvWithID(USER_PREFERENCE);
    }

    public static void save(String key, String value) {
        getUserPreferences().encode(key, value);
    }


    public static String read(String key, String defaultvalue) {
        return getUserPreferences().decodeString(key, defaultvalue);
    }


    private static MMKV getUserPreferences() {
        if (mUserPreferences == null) {
            ensureIntializePreference(BaseApplication.getAppContext());
        }
        return mUserPreferences;
    }

}
