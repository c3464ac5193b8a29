/*
 * Keeps per-host permission settings in the SQLite table named by tablename, with one row per host
 * and an integer per permission column. Keys prefixed "MMKV_" never reach the table; they go into
 * a side map in UserPreference under "POWEREXTRA_"+host. Each table writer opens the database,
 * changes it, calls AppAllUseUtil.updatePowerSettle to rebuild the cached list and closes the
 * database in finally. The status readers and getItem never query the table; they scan that cached
 * list, so a write that skips the refresh leaves them stale. get() is the one full table read, and
 * it merges the side map's MMKV_AUDIO into each bean.
 */
package com.norvanex.modulefunc.sqls;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.BaseProviderWrapper;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.events.PowerBean.Status;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulefunc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PowerProviderWrapper extends BaseProviderWrapper {

    static String tablename = "power";

    /**
     * Column order here fixes the cursor indices get() reads: 0 is _id, 1 HOST, 2 TITLE, 3 DATE,
     * and 4 through 12 are the permission columns. get() reads DATE with getInt although add
     * stores it as a string. The permission columns are passed positionally to PowerBean's
     * constructor, so reordering this array reorders those arguments.
     */
    private static String[] Projection = {"_id", "HOST", "TITLE", "DATE", "APP", "ALERT", "VIDEO", "COPY", "OUT", "PACE", "DOWNLOAD", "FIR", "TWO"};

    /**
     * Index for index this pairs with the labels from getKey_lists: APP with powser_0, MMKV_AUDIO
     * with web_request_media, OUT with powser_3, and so on. Both hold nine entries, so a change to
     * one needs the same change to the other. MMKV_AUDIO is not a table column; setStatus and add
     * route it to the preference map.
     */
    public static String[] status_lists = {"APP", "PACE", "ALERT", "DOWNLOAD", "FIR", "TWO", "MMKV_AUDIO", "COPY", "OUT"};


    /**
     * Returns rows newest first by _id DESC, and an empty table gives an empty list. An exception
     * ends the loop early, and the rows read so far are still returned.
     */
    public static ArrayList<PowerBean> get() {
        ArrayList<PowerBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = openDB();
            if (db != null) {
                Cursor c;
                String orderClause;
                {
                    orderClause = "_id DESC";
                    c = db.query(tablename, Projection, null, null, null, null, orderClause);
                }
                if (c != null && c.moveToFirst()) {
                    do {
                        PowerBean bean = new PowerBean(c.getInt(0),
                                c.getString(1), c.getString(2),
                                c.getInt(3), c.getInt(4), c.getInt(5),
                                c.getInt(6), c.getInt(7), c.getInt(8),
                                c.getInt(9), c.getInt(10), c.getInt(11),c.getInt(12));
                        // The side map is optional per host. If it is missing, is not valid JSON
                        // or lacks MMKV_AUDIO, the bean keeps the audio value its constructor gave
                        // it.
                        String read = UserPreference.read("POWEREXTRA_" + bean.getHost(), "");
                        if (!TextUtils.isEmpty(read)) {
                            try {
                                HashMap<String, Integer> stringStringHashMap = AppAllUseUtil.getInstance().getGson().fromJson(read, new TypeToken<HashMap<String, Integer>>() {
                                }.getType());
                                if (stringStringHashMap.containsKey("MMKV_AUDIO")) {
                                    bean.setAudio(stringStringHashMap.get("MMKV_AUDIO"));
                                }
                            } catch (Exception e) {
                            }
                        }
                        list.add(bean);
                    } while (c.moveToNext());
                    c.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return list;
    }

    /**
     * Takes the raw stored integer: 0 gives green, 1 red and 2 the accent color, the same order
     * the Status overload uses for allow, deny and ask. Any other number throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getColor(Context mContext, int app) {
        int[] res_lists = new int[]{mContext.getResources().getColor(R.color.holo_green_dark),
                mContext.getResources().getColor(R.color.holo_red_dark),
                mContext.getResources().getColor(R.color.colorAccent)};
        return res_lists[app];
    }


    /**
     * Returns the label for allow, deny or ask; any other Status constant falls to default and
     * gives an empty string.
     */
    public static String getIndex(Context mContext, Status app) {
        String[] res_lists = new String[]{mContext.getString(R.string.yunxu),
                mContext.getString(R.string.deny),
                mContext.getString(R.string.ask)};
        switch (app) {
            case allow:
                return res_lists[0];
            case deny:
                return res_lists[1];
            case ask:
                return res_lists[2];
            default:
                return "";
        }
    }

    /**
     * Uses the same colors as the int overload, but any other Status falls back to the ask color
     * instead of throwing.
     */
    public static int getColor(Context mContext, Status app) {
        int[] res_lists = new int[]{mContext.getResources().getColor(R.color.holo_green_dark),
                mContext.getResources().getColor(R.color.holo_red_dark),
                mContext.getResources().getColor(R.color.colorAccent)};
        switch (app) {
            case allow:
                return res_lists[0];
            case deny:
                return res_lists[1];
            case ask:
                return res_lists[2];
            default:
                return res_lists[2];
        }
    }

    /**
     * Builds the labels from resources on every call, and their order must match status_lists.
     */
    public static String[] getKey_lists(Context context) {
        return new String[]{context.getString(R.string.powser_0),
                context.getString(R.string.powser_2),
                context.getString(R.string.powser_4),
                context.getString(R.string.powser_5),
                context.getString(R.string.powser_6),
                context.getString(R.string.powser_7),
                context.getString(R.string.web_request_media),
                context.getString(R.string.powser_1),
                context.getString(R.string.powser_3)};
    }

    /**
     * Looks the host up in the cached list with TextUtils.equals, so a null host matches only a
     * null entry. When nothing matches or the scan throws, it returns a fresh PowerBean, not null.
     * add treats an id of -1 on that bean as meaning the host has no row.
     */
    public static PowerBean getItem(String h) {
        try {
            ArrayList<PowerBean> powerSettle = AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean item : powerSettle) {
                if (TextUtils.equals(item.getHost(), h)) {
                    return item;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return new PowerBean();
    }

    /**
     * Sets OUT to 0 on every row whose OUT is 2 in one UPDATE, then refreshes the cache; rows with
     * other OUT values are untouched.
     */
    public static void updateOutAllAllow() {
        try {
            SQLiteDatabase db = openDB();
            String whereClause = "OUT = 2";
            ContentValues values = new ContentValues();
            values.put("OUT", 0);
            db.update(tablename, values, whereClause, null);
            AppAllUseUtil.getInstance().updatePowerSettle();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * Chooses the storage by key name. An MMKV_ key goes into the host's preference map and id is
     * ignored. Any other name becomes the column of an UPDATE on the row whose _id is id. That
     * name must be a real column, or SQLite's error is caught and printed and nothing changes.
     */
    public static void setStatus(int id, String name, int value, String host) {
        if (name.startsWith("MMKV_")) {
            String read = UserPreference.read("POWEREXTRA_" + host, "");
            if (!TextUtils.isEmpty(read)) {
                try {
                    // If the stored map is not valid JSON, the exception is swallowed: nothing is
                    // saved and the cache is not refreshed. add, by contrast, starts a new map in
                    // that case.
                    HashMap<String, Integer> stringStringHashMap = AppAllUseUtil.getInstance().getGson().fromJson(read, new TypeToken<HashMap<String, Integer>>() {
                    }.getType());
                    stringStringHashMap.put(name, value);
                    UserPreference.save("POWEREXTRA_" + host, AppAllUseUtil.getInstance().getGson().toJson(stringStringHashMap));
                    AppAllUseUtil.getInstance().updatePowerSettle();
                } catch (Exception e) {
                }
            } else {
                HashMap<String, Integer> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put(name, value);
                UserPreference.save("POWEREXTRA_" + host, AppAllUseUtil.getInstance().getGson().toJson(stringStringHashMap));
                AppAllUseUtil.getInstance().updatePowerSettle();
            }
            return;
        }
        try {
            SQLiteDatabase db = openDB();
            // The int id is joined into the clause, so 7 gives "_id = 7". An id with no row
            // updates nothing, but the cache is still refreshed.
            String whereClause = "_id = " + id;
            ContentValues values = new ContentValues();
            values.put(name, value);
            db.update(tablename, values, whereClause, null);
            AppAllUseUtil.getInstance().updatePowerSettle();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * Upserts one permission for a host. The return depends on the path taken: -1 for an empty
     * host, 0 when an MMKV_ key is stored for a host that already has a row, the count of updated
     * rows when the row exists, or insert's new row id (-1 on rejection) otherwise.
     */
    public static long add(String host, String title, String s, int value) {
        if (TextUtils.isEmpty(host))
            return -1;
        // The MMKV_ value is saved in preferences.
        if (s.startsWith("MMKV_")) {
            HashMap<String, Integer> stringStringHashMap;
            String read = UserPreference.read("POWEREXTRA_" + host, "");
            try {
                if (TextUtils.isEmpty(read)) {
                    stringStringHashMap = new HashMap<>();
                } else {
                    stringStringHashMap = AppAllUseUtil.getInstance().getGson().fromJson(read, new TypeToken<HashMap<String, Integer>>() {
                    }.getType());
                }
            } catch (Exception e) {
                stringStringHashMap = new HashMap<>();
            }
            stringStringHashMap.put(s, value);
            UserPreference.save("POWEREXTRA_" + host, AppAllUseUtil.getInstance().getGson().toJson(stringStringHashMap));
            // A host that has a row keeps it as it is; a new host gets one with ALERT at ask.
            if (getItem(host).getId() != -1) {
                AppAllUseUtil.getInstance().updatePowerSettle();
                return 0;
            }
            // The MMKV_ value itself is never written to the table; only the new row with ALERT at
            // 2 is.
            s = "ALERT";
            value = 2;
        }
        long num = 0;
        try {
            if (!TextUtils.isEmpty(host)) {
                String whereClause = "HOST = ?";
                String[] whereArgs = new String[]{host};
                SQLiteDatabase db = openDB();

                // Checks whether a row exists with a parameterised HOST query; only whether a
                // first row exists matters, and its contents are not read.
                Cursor cursor = db.query(tablename, Projection, whereClause, whereArgs, null, null, null);

                boolean recordExists = false;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        recordExists = true;
                    }
                    cursor.close();
                }
                // HOST, TITLE and DATE are written on every call, so an update also refreshes the
                // row's title and date.
                ContentValues values = new ContentValues();
                values.put("HOST", host);
                // When isOpenIncognitog() is nonzero, the title is stored as its MD5 hash instead
                // of plain text, which cannot be turned back into the title.
                values.put("TITLE", BaseApplication.getAppContext().isOpenIncognitog() != 0 ? Md5Util.MD5(title) : title);
                // Stores seconds as a string, using long division then concatenation: 123456789 ms
                // becomes "123456".
                values.put("DATE", System.currentTimeMillis() / 1000 + "");
                values.put(s, value);
                // Setting any permission other than OUT resets OUT to 0 on the same row. Only a
                // write of OUT itself stores another value there.
                if(!TextUtils.equals(s,"OUT")){
                    values.put("OUT", 0);
                }

                num = -1;
                if (recordExists) {
                    num = db.update(tablename, values, whereClause, whereArgs);
                } else {
                    // insert returns the new row id, or -1 if SQLite rejects the row.
                    num = db.insert(tablename, null, values);
                }
                AppAllUseUtil.getInstance().updatePowerSettle();
                return num;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returns 0 if the failure came before num was set to -1, for instance in openDB or
            // the lookup query, and -1 otherwise.
            return num;
        } finally {
            closeDb();
        }
        // Reached only when host is empty, and the first check in this method already returns in
        // that case.
        return -1;
    }


    /**
     * Each status reader below follows one pattern: it scans the cached list for an exact host
     * match and returns one status from that bean. It returns ask when the host is absent or the
     * scan throws.
     */
    public static Status getCopyStatus(String h) {
        try {
            ArrayList<PowerBean> powerSettle = AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean item : powerSettle) {
                if (TextUtils.equals(item.getHost(), h)) {
                    return item.getCopyStatus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return Status.ask;
    }

    /**
     * Reads the bean's FIR status.
     */
    public static Status getFullStatus(String h) {
        try {
            ArrayList<PowerBean> powerSettle = AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean item : powerSettle) {
                if (TextUtils.equals(item.getHost(), h)) {
                    return item.getFirStatus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return Status.ask;
    }

    //通知提示权限
    public static Status getAlertStatus(String h) {
        try {
            ArrayList<PowerBean> powerSettle = AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean item : powerSettle) {
                if (TextUtils.equals(item.getHost(), h)) {
                    return item.getAlertStatus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return Status.ask;
    }

    /**
     * Audio has no table column, and get() is the shown place where the side-map value is copied
     * into beans.
     */
    public static Status getAudioStatus(String h) {
        try {
            ArrayList<PowerBean> powerSettle = AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean item : powerSettle) {
                if (TextUtils.equals(item.getHost(), h)) {
                    return item.getAudioStatus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return Status.ask;
    }

    /**
     * Reads the bean's PACE status.
     */
    public static Status getPlayStatus(String h) {
        try {
            ArrayList<PowerBean> powerSettle = AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean item : powerSettle) {
                if (TextUtils.equals(item.getHost(), h)) {
                    return item.getPaceStatus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return Status.ask;
    }

    //网页接管程序权限
    public static Status getAppStatus(String h) {
        try {
            ArrayList<PowerBean> powerSettle = AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean item : powerSettle) {
                if (TextUtils.equals(item.getHost(), h)) {
                    return item.getAppStatus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return Status.ask;
    }

    /**
     * Unlike the other readers, an unknown host defaults to allow here.
     */
    public static Status getOutStatus(String h) {
        try {
            ArrayList<PowerBean> powerSettle = AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean item : powerSettle) {
                if (TextUtils.equals(item.getHost(), h)) {
                    return item.getOutStatus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return Status.allow;
    }

    public static Status getDownloadStatus(String h) {
        try {
            ArrayList<PowerBean> powerSettle = AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean item : powerSettle) {
                if (TextUtils.equals(item.getHost(), h)) {
                    return item.getDownloadStatus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return Status.ask;
    }

    /**
     * Reads the bean's TWO status.
     */
    public static Status getGeoStatus(String h) {
        try {
            ArrayList<PowerBean> powerSettle = AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean item : powerSettle) {
                if (TextUtils.equals(item.getHost(), h)) {
                    return item.getTwoStatus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return Status.ask;
    }

    /**
     * Looks the row up before deleting, so an id with no row deletes nothing. The cache is
     * refreshed in either case.
     */
    public static void delete(int id) {
        try {
            SQLiteDatabase db = openDB();
            String whereClause = "_id = " + id;
            Cursor cursor = db.query(tablename, Projection, whereClause, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    db.delete(tablename, whereClause, null);
                }
                cursor.close();
            }
            AppAllUseUtil.getInstance().updatePowerSettle();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * Protected, and passes null to the base constructor; every member here is static, so callers
     * need no instance.
     */
    protected PowerProviderWrapper() {
        super(null);
    }

}
