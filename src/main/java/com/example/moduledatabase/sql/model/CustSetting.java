/*
 * Builds CustSetting entries by reading each listed key from one of two preference stores.
 * parseSettings converts every row's default text to the requested type, reads the store with that
 * default and appends the result to the caller's list.
 */
package com.example.moduledatabase.sql.model;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sp.UserPreference;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A single setting: its key, current value, and which store it came from (0 for UserPreferenceDefault, 1 for
 * UserPreference).
 */
public class CustSetting {
    public String key;
    public Object value;
    public int storage;

    /**
     * A row with no default, or one whose default fails Integer or Long parsing, throws inside the
     * try and is skipped, while later rows still run. An unknown store class still adds the
     * setting, with a null value and storage 0. An unhandled value type adds it with a null value.
     * The list is only appended to.
     */
    public static void parseSettings(String[][] settings, ArrayList<CustSetting> list, Class<?> clz, Class<?> storageersClz) {
        for (String[] set : settings) {
            try {
                CustSetting custSetting = new CustSetting();
                custSetting.key = set[0];
                if (storageersClz == UserPreferenceDefault.class) {
                    if (clz == Boolean.class) {
                        custSetting.value = UserPreferenceDefault.read(set[0], isZeroFlag(set[1]));
                    } else if (clz == String.class) {
                        custSetting.value = UserPreferenceDefault.read(set[0], set[1]);
                    } else if (clz == Integer.class) {
                        custSetting.value = UserPreferenceDefault.read(set[0], Integer.parseInt(set[1]));
                    } else if (clz == Long.class) {
                        custSetting.value = UserPreferenceDefault.read(set[0], Long.parseLong(set[1]));
                    }
                    custSetting.storage = 0;
                } else if (storageersClz == UserPreference.class) {
                    if (clz == Boolean.class) {
                        custSetting.value = UserPreference.read(set[0], isZeroFlag(set[1]));
                    } else if (clz == String.class) {
                        custSetting.value = UserPreference.read(set[0], set[1]);
                    } else if (clz == Long.class) {
                        custSetting.value = UserPreference.read(set[0], Long.parseLong(set[1]));
                    } else if (clz == Integer.class) {
                        custSetting.value = UserPreference.read(set[0], Integer.parseInt(set[1]));
                    }
                    custSetting.storage = 1;
                }
                list.add(custSetting);
            } catch (Exception e) {
            }
        }
    }

    /**
     * True only for the exact text "0": row ["k","0"] reads with default true, and ["k","1"] reads
     * with default false.
     */
    static boolean isZeroFlag(String origin) {
        return TextUtils.equals(origin, "0");
    }
}
