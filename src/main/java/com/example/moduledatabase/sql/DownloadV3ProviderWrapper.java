/*
 * Reads and writes download task records in the downloadv4 table, mapping each row to a
 * DownloadV2Bean. Every method opens the shared database through BaseProviderWrapper.openDB and
 * calls closeDb in its finally block, so no connection is held between calls. Failures are printed
 * and swallowed, and callers get an empty list, null, false or -1 instead of an exception. set,
 * getByUrl and getByUrlandName replace data: and blob: URLs with their MD5 hash in the same way,
 * so a lookup with the original URL finds the row stored under the hash. setRuningToPause rewrites
 * in-progress statuses to taskStop.
 */
package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.Md5Util;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadV3ProviderWrapper extends BaseProviderWrapper {

    static String tablename = "downloadv4";
    /**
     * Column order fixes the cursor indexes used below: 0 is _id, 3 is DATE (read as an int), 7 is
     * path and 12 is speed.
     */
    private static String[] Projection = {
            "_id",
            "taskid",
            "percent",
            "DATE",
            "url",
            "ua",
            "length",
            "path",
            "status",
            "name",
            "extra",
            "weburl",
            "speed"
    };

    /**
     * Returns all download rows, newest DATE first, leaving out any row that fails to build a
     * bean. The speed field is set to "-1" here rather than read from column 12.
     */
    public ArrayList<DownloadV2Bean> get() {
        ArrayList<DownloadV2Bean> list = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            String ordersql = "DATE DESC";
            if (db != null) {
                c = db.query(tablename, Projection, null,
                        null, null, null, ordersql);
                // Larger cursor window so big rows can still be read
                if (Build.VERSION.SDK_INT >= 28) {
                    // On API 28 and later the cursor gets a window of 5,000,000 bytes, so rows
                    // larger than the default window can still be loaded; the cast expects the
                    // query to return a windowed cursor.
                    CursorWindow cw = new CursorWindow("test", 5000000L);
                    AbstractWindowedCursor ac = (AbstractWindowedCursor) c;
                    ac.setWindow(cw);
                }
                if (c != null) {
                    if (c.moveToFirst()) {
                        do {
                            DownloadV2Bean hisBean;
                            try {
                                hisBean = new DownloadV2Bean(c.getInt(0),
                                        c.getString(1), c.getString(2),
                                        c.getInt(3), c.getString(4),
                                        c.getString(5), c.getString(6),
                                        c.getString(7), c.getString(8),
                                        c.getString(9), c.getString(10),
                                        c.getString(11),
                                        "-1");
                            } catch (Exception e) {
                                // In a do-while loop, continue jumps to the moveToNext condition,
                                // so a row whose column reads throw is dropped and iteration goes
                                // on with the next one.
                                continue;
                            }
                            // Excludes rows whose path matches the path returned by
                            // FileUtil.getClearCache(); TextUtils.equals also treats two nulls as
                            // a match.
                            if (!TextUtils.equals(FileUtil.getClearCache(), hisBean
                                    .getPath())) {
                                list.add(hisBean);
                            }
                        } while (c.moveToNext());
                        // Closed here when at least one row was read; otherwise in finally.
                        c.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor on the empty-result and exception paths, where the close inside
            // the loop branch was never reached.
            if (c != null && !c.isClosed()) {
                c.close();
            }
            BaseProviderWrapper.closeDb();
        }
        return list;
    }

    /**
     * Overwrites every stored column except taskid and DATE for the row whose _id equals
     * bean.getId(). The preceding query only confirms that row exists, so an unknown id changes
     * nothing and inserts nothing.
     */
    public void updataByTask(DownloadV2Bean bean) {
        try {
            boolean flag = false;
            String whereClause = "_id = '" + bean.getId() + "'";
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            Cursor cursor = null;
            cursor = db.query(tablename, Projection, whereClause, null, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                flag = true;
            }
            if (cursor != null) {
                cursor.close();
            }
            if (flag) {
                ContentValues values = new ContentValues();
                values.put("percent", bean.getPercent());
                values.put("url", bean.getUrl());
                values.put("ua", bean.getUa());
                values.put("length", bean.getLength());
                values.put("path", bean.getPath());
                values.put("status", bean.getStatus());
                values.put("name", bean.getName());
                values.put("extra", bean.getExtra());
                values.put("weburl", bean.getWeburl());
                values.put("speed", bean.getSpeed());
                db.update(tablename, values, whereClause, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
    }

    /**
     * Parses a JSON object of string keys and values with the app's shared Gson instance; empty or
     * null input and malformed JSON both yield null rather than an empty map.
     */
    public static HashMap<String, String> getStringStringHashMap(String extras) {
        try {
            return TextUtils.isEmpty(extras) ? null : AppAllUseUtil
                    .getInstance()
                    .getGson()
                    .fromJson(extras,
                            new TypeToken<HashMap<String, String>>() {
                            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Inserts the bean as a new row and returns the row id from SQLiteDatabase.insert, which is -1
     * on an insert error; an exception also returns -1. No existing row with the same URL is
     * checked or replaced, so one URL can appear in several rows.
     */
    public long set(DownloadV2Bean bean) {
        try {
            String url = bean.getUrl();
            // data: and blob: URLs are stored as their MD5
            try {
                // If getUrl() is null, startsWith throws; the inner catch swallows it and url
                // stays null, so the row is still inserted with a null url. A data: or blob:
                // address is stored as its MD5 string instead of the full text.
                if (bean.getUrl().startsWith("data:") || bean.getUrl().startsWith("blob:")) {
                    url = Md5Util.MD5(bean.getUrl());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            ContentValues values = new ContentValues();
            values.put("taskid", bean.getTaskId());
            values.put("percent", bean.getPercent());
            values.put("DATE", bean.getDATE());
            values.put("url", url);
            values.put("ua", bean.getUa());
            values.put("length", bean.getLength());
            values.put("path", bean.getPath());
            values.put("status", bean.getStatus());
            values.put("name", bean.getName());
            values.put("extra", bean.getExtra());
            values.put("weburl", bean.getWeburl());
            values.put("speed", bean.getSpeed());
            return db.insert(tablename, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return -1;
    }

    /**
     * Deletes the row with the given _id. The query first checks that the row exists, so a missing
     * id does nothing.
     */
    public static void delete(int id) {
        try {
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            String whereClause = "_id = " + id;
            Cursor c = db.query(tablename, Projection, whereClause, null, null,
                    null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    db.delete(tablename, whereClause, null);
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
    }

    /**
     * Returns the newest row for the URL, or null when none matches; ordering by _id descending
     * makes the most recently inserted duplicate win. Unlike get(), this reads speed from column
     * 12. synchronized only serializes calls on the same wrapper instance.
     */
    public synchronized DownloadV2Bean getByUrl(String url) {
        try {
            // A null url throws here and is caught below, so the method returns null.
            if (url.startsWith("data:") || url.startsWith("blob:")) {
                url = Md5Util.MD5(url);
            }
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            Cursor c = null;
            String whereClause = "url = ?";

            if (db != null) {
                c = db.query(tablename, Projection, whereClause, new String[]{url}, null,
                        null, "_id desc");
                if (c != null) {
                    if (c.moveToFirst()) {
                        DownloadV2Bean bean = new DownloadV2Bean(
                                c.getInt(0),
                                c.getString(1),
                                c.getString(2),
                                c.getInt(3),
                                c.getString(4),
                                c.getString(5),
                                c.getString(6),
                                c.getString(7),
                                c.getString(8),
                                c.getString(9),
                                c.getString(10),
                                c.getString(11),
                                c.getString(12));
                        c.close();
                        return bean;
                    }
                    c.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return null;
    }

    /**
     * Looks up by name, then returns the first row whose URL matches.
     */
    public synchronized DownloadV2Bean getByUrlandName(String url, String name) {
        // The query has no ORDER BY, so the first match is the first in SQLite's returned order,
        // not the newest. The URL comparison uses the hashed form for data: and blob: URLs,
        // matching how set stored them.
        try {
            if (url.startsWith("data:") || url.startsWith("blob:")) {
                url = Md5Util.MD5(url);
            }
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            Cursor c = null;
            String whereClause = " name = ?";

            if (db != null) {
                try {
                    c = db.query(tablename, Projection, whereClause, new String[]{name}, null,
                            null, null);
                    if (c != null) {
                        // A freshly returned cursor sits before the first row, so moveToNext
                        // visits every row, starting from the first.
                        while (c.moveToNext()) {
                            DownloadV2Bean bean = new DownloadV2Bean(
                                    c.getInt(0),
                                    c.getString(1),
                                    c.getString(2),
                                    c.getInt(3),
                                    c.getString(4),
                                    c.getString(5),
                                    c.getString(6),
                                    c.getString(7),
                                    c.getString(8),
                                    c.getString(9),
                                    c.getString(10),
                                    c.getString(11),
                                    c.getString(12));
                            if (TextUtils.equals(url, bean.getUrl())) {
                                c.close();
                                return bean;
                            }
                        }
                        c.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return null;
    }

    /**
     * Returns only whether any row's name contains the given text, using LIKE '%name%'. The
     * characters % and _ inside name act as wildcards, and SQLite's LIKE ignores case for ASCII
     * letters.
     */
    public boolean getByName(String name) {
        try {
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            Cursor c = null;
            String whereClause = " name like ?";

            if (db != null) {
                c = db.query(tablename, Projection, whereClause, new String[]{"%" + name + "%"}, null,
                        null, null);
                if (c != null) {
                    boolean found = c.moveToFirst();
                    c.close();
                    return found;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return false;
    }

    public DownloadV3ProviderWrapper(Context ctx) {
        super(ctx);
    }

    /**
     * Eight status names for indexes 0 to 7; indexes 3 through 6 all give running.
     */
    String[] status = new String[]{
            "taskFail",
            "taskComplete",
            "taskStop",
            "running",
            "running",
            "running",
            "running",
            "taskCancel"
    };

    /**
     * Sets every row whose status is running or loading to taskStop; rows with any other status
     * are left untouched.
     */
    public void setRuningToPause() {

        try {
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            ContentValues values = new ContentValues();
            values.put("status", "taskStop");
            String whereClause = "status = ? OR status = ?";
            String[] whereArgs = { "running", "loading" };

            db.update(tablename, values, whereClause, whereArgs);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
    }

}
