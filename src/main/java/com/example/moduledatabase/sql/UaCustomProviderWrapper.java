/*
 * Keeps the user-agent choices in UserPreference: a JSON list of custom entries, the selected
 * index into a combined list, the selected agent string, and a saved last mobile index. read()
 * builds the combined list as three presets (0 Android, 1 PC, 2 iPhone), then the custom entries
 * starting at position defaultSize, then a trailing custom slot with an empty value. add, edit and
 * delete turn combined positions into custom-list positions by subtracting defaultSize. delete
 * re-selects through setSelectOne, so the stored index and the stored agent string stay in step.
 */
package com.example.moduledatabase.sql;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.example.moduledatabase.R;
import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.beans.TwoStringBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.OsUtil;

import java.util.ArrayList;

public class UaCustomProviderWrapper {

    /**
     * This is the number of presets that come before the custom entries in read()'s list; custom
     * position p is combined position p + defaultSize.
     */
    static int defaultSize = 3;

    static String DBNAME = "CACHE_USERAGENT";
    static String DBNAME_INDEX = "CACHE_USERAGENT_INDEX";

    static String DBNAME_UA_LAST = "CACHE_USERAGENT_UA_LAST";
    static String DBNAME_UA = "CACHE_USERAGENT_UA";

    public static int getSelectOne() {
        // Falls back to 0, the Android preset, when no selection has been saved yet.
        int one = UserPreference.read(DBNAME_INDEX, 0);
        return one;
    }

    public static String setSelectOne(int index) {
        // The list is rebuilt on every call, so index must be valid for the presets plus the
        // current custom entries; an index out of range throws from get. Choosing the trailing
        // slot stores an empty agent.
        ArrayList<TwoStringBean> list = read(BaseApplication.getAppContext());
        String ua = list.get(index).getValue();
        UserPreference.save(DBNAME_INDEX, index);
        UserPreference.save(DBNAME_UA, ua);
        return ua;
    }

    /**
     * The built-in mobile user agent of this device, as used when no agent is stored.
     */
    public static String getDefaultUa() {
        StringBuilder stringBuilder = new StringBuilder("Mozilla/5.0 (Linux; Android ");
        stringBuilder.append(Build.VERSION.RELEASE);
        stringBuilder.append("; ");
        stringBuilder.append(Build.MODEL);
        stringBuilder.append("; Build/");
        stringBuilder.append(Build.ID);
        // The two branches differ only in the last product token; the Gecko branch adds the prefix
        // that getSelectString() removes on other builds.
        if (OsUtil.isGecko()) {
            stringBuilder.append(") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.4280.141 Mobile Safari/537.36 Firefox-KiToBrowser/120.0");
        } else {
            stringBuilder.append(") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.4280.141 Mobile Safari/537.36 KiToBrowser/120.0");
        }
        return stringBuilder.toString();
    }

    public static String getSelectString() {
        String defaUa = getDefaultUa();
        String ua = UserPreference.read(DBNAME_UA, defaUa);
        // A stored agent can carry the Gecko prefix, for example the Android preset from read();
        // on non-Gecko builds replace() removes every occurrence of that prefix before the agent
        // is returned.
        if (!OsUtil.isGecko()) {
            ua = ua.replace("Firefox-", "");
        }
        return ua;
    }

    public static int add(TwoStringBean bean) {
        String cache = UserPreference.read(DBNAME, "");
        ArrayList<TwoStringBean> o = new ArrayList<>();
        if (!TextUtils.isEmpty(cache)) {
            // Unlike read(), this parse is not wrapped in a try block, so a cache that fails to
            // parse throws to the caller.
            ArrayList<TwoStringBean> cl = AppAllUseUtil.getInstance().getGson().fromJson(cache, new TypeToken<ArrayList<TwoStringBean>>() {
            }.getType());
            o.addAll(cl);
        }
        o.add(bean);
        UserPreference.save(DBNAME, AppAllUseUtil.getInstance().getGson().toJson(o));
        // Returns the new entry's combined position: with two custom entries before the call,
        // o.size() is 3 and the result is 3 - 1 + 3 = 5 (presets at 0 to 2, custom entries at 3, 4
        // and 5).
        return defaultSize - 1 + o.size();
    }

    public static void delete(int pos) {
        //注意,这里删除列表头前面的条目
        int selectOne = UserPreference.read(DBNAME_INDEX, 0);
        String cache = UserPreference.read(DBNAME, "");
        ArrayList<TwoStringBean> o = new ArrayList<>();
        if (!TextUtils.isEmpty(cache)) {
            ArrayList<TwoStringBean> cl = AppAllUseUtil.getInstance().getGson().fromJson(cache, new TypeToken<ArrayList<TwoStringBean>>() {
            }.getType());
            o.addAll(cl);
        }
        // pos is a combined position, so pos 4 removes custom entry 1; a preset position gives a
        // negative index and throws.
        o.remove(pos - defaultSize);
        UserPreference.save(DBNAME, AppAllUseUtil.getInstance().getGson().toJson(o));

        // Keeps the saved selection on the same entry, read from the new list: deleting the
        // selected entry falls back to index 0, deleting one before it shifts the index down by one.
        if (pos == selectOne) {
            setSelectOne(0);
        } else if (pos < selectOne) {
            setSelectOne(selectOne - 1);
        }
    }


    public static void edit(int pos, TwoStringBean bean) {
        // skip the preset entries at the head of the list
        pos = pos - defaultSize;
        String cache = UserPreference.read(DBNAME, "");
        ArrayList<TwoStringBean> o = new ArrayList<>();
        if (!TextUtils.isEmpty(cache)) {
            ArrayList<TwoStringBean> cl = AppAllUseUtil.getInstance().getGson().fromJson(cache, new TypeToken<ArrayList<TwoStringBean>>() {
            }.getType());
            o.addAll(cl);
        }
        // set replaces the entry in place, so other positions and the saved index stay valid; the
        // saved agent string is not rewritten here.
        o.set(pos, bean);
        UserPreference.save(DBNAME, AppAllUseUtil.getInstance().getGson().toJson(o));
    }

    public static ArrayList<TwoStringBean> read(Context mct) {
        ArrayList<TwoStringBean> objects = new ArrayList<>();
        // Built like getDefaultUa(), but always with the Gecko token; getSelectString() strips it
        // on non-Gecko builds.
        StringBuilder stringBuilder = new StringBuilder("Mozilla/5.0 (Linux; Android ");
        stringBuilder.append(Build.VERSION.RELEASE);
        stringBuilder.append("; ");
        stringBuilder.append(Build.MODEL);
        stringBuilder.append("; Build/");
        stringBuilder.append(Build.ID);
        stringBuilder.append(") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.4280.141 Mobile Safari/537.36 Firefox-KiToBrowser/120.0");

        String defaUa = stringBuilder.toString();
        objects.add(new TwoStringBean("Android", defaUa));
        objects.add(new TwoStringBean(mct.getResources().getString(R.string.pc_mode), "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36"));
        objects.add(new TwoStringBean("iPhone", "Mozilla/5.0 (iPhone 84; CPU iPhone OS 10_3_3 like Mac OS X) AppleWebKit/603.3.8 (KHTML, like Gecko) Version/10.0 MQQBrowser/7.8.0 Mobile/14G60 Safari/8536.25 MttCustomUA/2 QBWebViewType/1 WKType/1"));

        //自定义UA
        try {
            // Parse failures are caught here, so a bad cache still yields the three presets and
            // the trailing slot.
            String cache = UserPreference.read(DBNAME, "");
            if (!TextUtils.isEmpty(cache)) {
                ArrayList<TwoStringBean> o = AppAllUseUtil.getInstance().getGson().fromJson(cache, new TypeToken<ArrayList<TwoStringBean>>() {
                }.getType());
                objects.addAll(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The empty-valued slot always comes after the custom entries, so its position is
        // defaultSize plus the number of custom entries.
        objects.add(new TwoStringBean(mct.getResources().getString(R.string.customs), ""));
        return objects;
    }

    public static boolean isPc() {
        // Index 1 is the PC preset in read()'s list.
        return getSelectOne() == 1;
    }

    public static void setSelectPc() {
        setSelectOne(1);
    }

    public static void setLastMobileUa() {
        // Saves the current index so that getLastMobileUa() can return to it later.
        UserPreference.save(DBNAME_UA_LAST, getSelectOne());
    }

    public static int getLastMobileUa() {
        int last = UserPreference.read(DBNAME_UA_LAST, 0);
        // The PC preset is never returned as the last mobile choice: index 1 maps back to 0, the
        // Android preset.
        if (last == 1) {
            last = 0;
        }
        return last;
    }
}
