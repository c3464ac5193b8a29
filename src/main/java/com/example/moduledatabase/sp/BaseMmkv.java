/*
 * Static typed save and read helpers over one shared MMKV store held in mUserPreferences. Nothing
 * in this class assigns that store, so a subclass must set it before any call. Reads return the
 * given default when a key has never been written.
 */
package com.example.moduledatabase.sp;

import com.tencent.mmkv.MMKV;

public class BaseMmkv {

    /**
     * Static, so one instance is shared with every subclass; UserPreferenceDefault assigns it in
     * its ensureIntializePreference.
     */
    protected static MMKV mUserPreferences ;


    public static void save(String key, int value) {
        mUserPreferences.encode(key, value);
    }

    public static void save(String key, boolean value) {
        mUserPreferences.encode(key, value);
    }

    public static void save(String key, long value) {
        mUserPreferences.encode(key, value);
    }


    public static void save(String key, float value) {
        mUserPreferences.encode(key, value);
    }

    public static float read(String key, float defaultvalue) {
        return mUserPreferences.decodeFloat(key, defaultvalue);
    }

    public static String read(String key, String defaultvalue) {
        return mUserPreferences.decodeString(key, defaultvalue);
    }

    public static int read(String key, int defaultvalue) {
        return mUserPreferences.decodeInt(key, defaultvalue);
    }

    public static long read(String key, long defaultvalue) {
        return mUserPreferences.decodeLong(key, defaultvalue);
    }

    public static boolean read(String key, boolean defaultvalue) {
        return mUserPreferences.decodeBool(key, defaultvalue);
    }

}
