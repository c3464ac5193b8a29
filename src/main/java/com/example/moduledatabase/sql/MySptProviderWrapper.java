/*
 * Stores records in the "myspt" table, each row holding a UID, a JSFromNetBean serialized to JSON
 * in DETAIL, an MD5, an EXTRA string and a DATA string. The readers get, getOutData, getByUid and
 * getByMD5 walk their cursor from last row to first. The writers edit, set and setByJs first query
 * for a matching row, then insert or update. They return the new row id or the number of rows
 * changed, and -1 when an exception is caught. OpenOrdelByUID and OpenOrdelByMD5 rewrite only
 * EXTRA, while update rewrites three fields inside the stored DETAIL JSON. Each method closes the
 * database through BaseProviderWrapper.closeDb in finally.
 */
package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.example.moduledatabase.sql.model.MySptBean;
import com.google.gson.Gson;
import com.norvanex.modulebase.utils.AppAllUseUtil;

import java.util.ArrayList;

public class MySptProviderWrapper extends BaseProviderWrapper {
    static String tablename = "myspt";

    /**
     * The cursor indexes used below follow this order: 0 _id, 1 UID, 2 DETAIL, 3 MD5, 4 EXTRA, 5
     * DATA.
     */
    private static String[] Projection = new String[]{
            "_id",
            "UID",
            "DETAIL",
            "MD5",
            "EXTRA",
            "DATA"
    };

    protected MySptProviderWrapper() {
        super(null);
    }

    /**
     * Returns every row with DETAIL parsed into a JSFromNetBean, in reverse cursor order; no ORDER
     * BY is given. Each row is parsed inside its own try, so a row whose DETAIL fails to parse is
     * dropped and the rest are still returned.
     */
    public static ArrayList<MySptBean> get() {
        ArrayList<MySptBean> list = new ArrayList<>();
        try {
            final SQLiteDatabase db = BaseProviderWrapper.openDB();
            if (db != null) {
                Cursor c = null;
                try {
                    c = db.query(tablename, Projection, null, null, null, null, null);
                    // The two-argument CursorWindow constructor that takes a size exists only from
                    // API 28. On older devices the cursor keeps its default window.
                    if (Build.VERSION.SDK_INT >= 28) {
                        CursorWindow cw = new CursorWindow("test", 5000000L);   //将cursorwindow大小设置为5M
                        AbstractWindowedCursor ac = (AbstractWindowedCursor) c;
                        ac.setWindow(cw);
                    }
                    if (c != null) {
                        if (c.moveToLast()) {
                            do {
                                try {
                                    JSFromNetBean mySptBean =
                                            AppAllUseUtil.getInstance().getGson().fromJson(c.getString(2),
                                                    JSFromNetBean.class);
                                    MySptBean spt = new MySptBean(c.getInt(0), c.getInt(1), mySptBean, c.getString(3), c.getString(4), c.getString(5));
                                    list.add(spt);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } while (c.moveToPrevious());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return list;
    }

    /**
     * Same walk as get, but DETAIL is handed over as the raw stored string. Rows come back without
     * depending on the JSON being parseable.
     */
    public static ArrayList<MySptBean> getOutData() {
        ArrayList<MySptBean> list = new ArrayList<>();
        try {
            final SQLiteDatabase db = BaseProviderWrapper.openDB();
            if (db != null) {
                Cursor c = null;
                try {
                    c = db.query(tablename, Projection, null, null, null, null, null);
                    if (Build.VERSION.SDK_INT >= 28) {
                        CursorWindow cw = new CursorWindow("test", 5000000L);   //将cursorwindow大小设置为5M
                        AbstractWindowedCursor ac = (AbstractWindowedCursor) c;
                        ac.setWindow(cw);
                    }
                    if (c != null) {
                        if (c.moveToLast()) {
                            do {
                                try {
                                    MySptBean spt = new MySptBean(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5));
                                    list.add(spt);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } while (c.moveToPrevious());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return list;
    }


    //如果有就更新 没有就新增 返回新增的行id或更新的行数
    public static int edit(MySptBean mydetail, String md5) {
        try {
            final SQLiteDatabase db = BaseProviderWrapper.openDB();
            Log.e("download", (new Gson().toJson(mydetail)));
            String selection = "MD5 = ?";
            String[] selectionArgs = new String[]{String.valueOf(md5)};
            Cursor cursor = db.query(tablename, Projection, selection, selectionArgs, null, null, null);
            boolean flag = false;
            if (cursor != null && cursor.moveToFirst()) {
                flag = true;
            }
            cursor.close();
            ContentValues cv = new ContentValues();
            cv.put("DETAIL", (new Gson().toJson(mydetail.getDetail())));
            cv.put("MD5", (mydetail.getMd5()));
            // EXTRA is seeded from the detail's jsdefault value, and DATA gets the current time in
            // milliseconds as a string.
            cv.put("EXTRA", (mydetail.getDetail().getJsdefault()));
            cv.put("DATA", (System.currentTimeMillis() + ""));

            if (!flag) {
                return (int) db.insert(tablename, null, cv);
            }
            else {
                return (int) db.update(tablename, cv, selection, selectionArgs);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return -1;
    }

    /**
     * Matches on the bean's own MD5 and writes every column, including UID and the caller's DATA
     * value, so a row read by get or getOutData can be written back unchanged.
     */
    public static int set(MySptBean mydetail) {
        try {
            final SQLiteDatabase db = BaseProviderWrapper.openDB();
            String selection = "MD5 = ?";
            String[] selectionArgs = new String[]{String.valueOf(mydetail.getMd5())};
            Cursor cursor = db.query(tablename, Projection, selection, selectionArgs, null, null, null);
            boolean flag = false;
            if (cursor != null && cursor.moveToFirst()) {
                flag = true;
            }
            ContentValues cv = new ContentValues();
            cv.put("UID", (mydetail.getUid()));
            JSFromNetBean item = mydetail.getDetail();
            // Without a parsed detail, the raw DETAIL string (as getOutData returns it) is stored
            // as is rather than serialized.
            if (item != null) {
                cv.put("DETAIL", (new Gson().toJson(item)));
            } else {
                cv.put("DETAIL", (mydetail.getDetailstring()));
            }
            cv.put("MD5", (mydetail.getMd5()));
            cv.put("EXTRA", (mydetail.getExtra()));
            cv.put("DATA", (mydetail.getDeta()));
            try {
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }

            if (!flag) {
                return (int) db.insert(tablename, null, cv);
            } else {
                return (int) db.update(tablename, cv, selection, selectionArgs);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return -1;
    }


    /**
     * Matches on UID equal to the bean's id instead of MD5. An update can therefore replace the
     * row's MD5, and DATA is reset to the current time.
     */
    public static int setByJs(JSFromNetBean mydetail) {
        try {
            final SQLiteDatabase db = BaseProviderWrapper.openDB();
            Log.e("download", (new Gson().toJson(mydetail)));
            String selection = "UID = " + mydetail.getId();
            Cursor cursor = db.query(tablename, Projection, selection, null, null, null, null);
            boolean flag = false;
            if (cursor != null && cursor.moveToFirst()) {
                flag = true;
            }
            cursor.close();
            ContentValues cv = new ContentValues();
            cv.put("UID", (mydetail.getId()));
            cv.put("DETAIL", (new Gson().toJson(mydetail)));
            cv.put("MD5", (mydetail.getMd5()));
            cv.put("EXTRA", (mydetail.getJsdefault()));
            cv.put("DATA", (System.currentTimeMillis() + ""));

            if (!flag) {
                return (int) db.insert(tablename, null, cv);
            } else {
                return (int) db.update(tablename, cv, selection, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return -1;
    }


    //打开 关闭
    public static int OpenOrdelByUID(int uid, String in) {
        try {
            final SQLiteDatabase db = BaseProviderWrapper.openDB();
            String selection = "UID = " + uid;
            ContentValues cv = new ContentValues();
            cv.put("EXTRA", in);
            return (int) db.update(tablename, cv, selection, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return -1;
    }


    /**
     * Same as OpenOrdelByUID but selects by MD5, passed as a bound argument.
     */
    public static int OpenOrdelByMD5(String md5, String in) {
        try {
            final SQLiteDatabase db = BaseProviderWrapper.openDB();
            String selection = "MD5 = ?";
            ContentValues cv = new ContentValues();
            cv.put("EXTRA", in);
            return (int) db.update(tablename, cv, selection, new String[]{String.valueOf(md5)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return -1;
    }

    /**
     * Deletes only after the query finds a match, and then removes every row with that MD5.
     */
    public static void deleteByMd5(String md5) {
        try {
            final SQLiteDatabase db = BaseProviderWrapper.openDB();
            String selection = "MD5 = ?";
            String[] selectionArgs = new String[]{String.valueOf(md5)};
            Cursor cursor = db.query(tablename, Projection, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    db.delete(tablename, selection, selectionArgs);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
    }

    /**
     * Returns null when no row has this UID or when any step throws.
     */
    public static MySptBean getByUid(int uid) {
        MySptBean myspt = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            String selection = "UID = '" + uid + "'";
            if (db != null) {
                cursor = db.query(tablename, Projection, selection, null, null, null, null);
                if (cursor != null && cursor.moveToLast()) {
                    JSFromNetBean mySptBean =
                                    new Gson().fromJson(cursor.getString(2),
                                            JSFromNetBean.class);
                    do {
                        myspt = new MySptBean(cursor.getInt(0), cursor.getInt(1),  mySptBean, cursor.getString(3), cursor.getString(4), cursor.getString(5));
                    } while (cursor.moveToPrevious());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            BaseProviderWrapper.closeDb();
        }
        return myspt;
    }

    /**
     * Same as getByUid but filters on MD5 through a bound argument. It returns null when nothing
     * matches or on an exception.
     */
    public static MySptBean getByMD5(String md5) {
        MySptBean myspt = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            String selection = "MD5 = ?";
            if (db != null) {
                cursor = db.query(tablename, Projection, selection, new String[]{String.valueOf(md5)}, null, null, null);
                if (cursor != null && cursor.moveToLast()) {
                    JSFromNetBean mySptBean =
                            new Gson().fromJson(cursor.getString(2),
                                    JSFromNetBean.class);
                    do {
                        myspt = new MySptBean(cursor.getInt(0), cursor.getInt(1),  mySptBean, cursor.getString(3), cursor.getString(4), cursor.getString(5));
                    } while (cursor.moveToPrevious());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            BaseProviderWrapper.closeDb();
        }
        return myspt;
    }

    /**
     * Finds the row by the bean's MD5 and parses its stored DETAIL. Only jsname, jsconttent and
     * jsintroduce are overwritten from the argument, and the JSON is written back. All other
     * stored fields and columns stay as they were, and nothing happens when no row matches.
     */
    public static void update(JSFromNetBean jsFromNetBean) {
        try {
            String selection = "MD5 = ?";
            String[] selectionArgs = new String[]{String.valueOf(jsFromNetBean.getMd5())};
            final SQLiteDatabase db = BaseProviderWrapper.openDB();
            Cursor cursor = db.query(tablename, Projection, selection, selectionArgs, null, null, null);
            boolean flag = false;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    flag = true;
                }
                if (flag) {
                    JSFromNetBean mySptBean =
                            new Gson().
                                    fromJson(cursor.getString(2),
                                            JSFromNetBean.class);
                    mySptBean.setJsname(jsFromNetBean.getJsname());
                    mySptBean.setJsconttent(jsFromNetBean.getJsconttent());
                    mySptBean.setJsintroduce(jsFromNetBean.getJsintroduce());
                    ContentValues cv = new ContentValues();
                    cv.put("DETAIL", (new Gson().toJson(mySptBean)));
                    db.update(tablename, cv,selection,selectionArgs);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }


    }
}
