/*
 * Records playback history in "playerhistorys". addHistory creates one row per URL, update saves
 * position and duration on that row, and get returns the saved position so playback can resume.
 * get, update and addHistory all replace the URL with the non-empty result of
 * FileUtil.checkM3u8LocalHave, so the three look up the same key. The other methods delete rows by
 * age, by _id or all at once, or return cursors for listing and title search.
 */
package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.UrlUtils;

import java.util.Date;

public class PlayerHistoryProviderWrapper extends BaseProviderWrapper {

    static String tablename = "playerhistorys";

    /**
     * get reads POS at index 6. The cursor methods expose all eight columns in this order.
     */
    private static String[] Projection = new String[]{
            "_id",
            "TITLE",
            "ORIGINURL",
            "URL",
            "FAVICON",
            "DATE",
            "POS",
            "DURING"
    };

    public PlayerHistoryProviderWrapper(Context ct) {
        super(ct);
    }

    // 获取播放记录 并返回其进度
    public static Long get(String url) {
        try {
            // Looked up the same way addHistory and update store it.
            String local = FileUtil.checkM3u8LocalHave(url);
            if (!TextUtils.isEmpty(local)) {
                url = local;
            }
            final SQLiteDatabase db = BaseProviderWrapper.openDB();
            String selection = "URL = ?";
            String orderBy = "DATE DESC";
            if (db != null) {
                final Cursor c = db.query(tablename, Projection, selection, new String[]{String.valueOf(url)}, null, null, orderBy);
                // With DATE DESC, moveToLast lands on the oldest matching row. addHistory inserts
                // only when the URL is absent, so normally one row matches.
                if (c != null && c.moveToLast()) {
                    try {
                        String s = c.getString(6);
                        if(!TextUtils.isEmpty(s)){
                            // update stores POS as a decimal string, so "93500" comes back as
                            // 93500L. A missing row, an empty POS or a parse failure all fall
                            // through to 0L.
                            return Long.valueOf(s);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    c.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return 0L;
    }

    // 存储播放记录
    public static void update(String url, long during, long pos) {
        try {
            // Only http or https URLs are tracked. The check runs on the URL as passed, before the
            // local-copy mapping below.
            if(TextUtils.isEmpty(url) || !url.startsWith("http")) return;
            String s = FileUtil.checkM3u8LocalHave(url);
            if (!TextUtils.isEmpty(s)) {
                url = s;
            }
            String selection = "URL = ?";
            String[] selectionArgs = new String[]{url};
            final SQLiteDatabase db = BaseProviderWrapper.openDB();
            Cursor cursor = db.query(tablename, Projection, selection, selectionArgs, null, null, null);
            boolean flag = false;
            if (cursor != null && cursor.moveToFirst()) {
                flag = true;
            }
            // Only an existing row is updated and nothing is inserted, so a position is saved only
            // after addHistory has created the row for this URL.
            if (flag) {
                ContentValues cv = new ContentValues();
                cv.put("POS", String.valueOf(pos));
                cv.put("DURING", String.valueOf(during));
                db.update(tablename, cv, selection, selectionArgs);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
    }

    public static void addHistory(String title, String url, String originUrl) {
        try {
            if(TextUtils.isEmpty(url) || !url.startsWith("http")) return;
            // An empty title falls back to the host of originUrl.
            if(TextUtils.isEmpty(title)){
                title = UrlUtils.getHost(originUrl);
            }
            String s = FileUtil.checkM3u8LocalHave(url);
            if (!TextUtils.isEmpty(s)) {
                url = s;
            }
            String selection = "URL = ?";
            final SQLiteDatabase db = BaseProviderWrapper.openDB();
            Cursor cursor = db.query(tablename, Projection, selection, new String[]{url}, null, null, null);
            boolean flag = false;
            if (cursor != null && cursor.moveToFirst()) {
                flag = true;
            }
            // A URL already present keeps its first title and DATE; a repeat call changes nothing.
            if (!flag) {
                ContentValues cv = new ContentValues();
                cv.put("TITLE", title);
                cv.put("URL", url);
                cv.put("ORIGINURL", originUrl);
                // The millisecond timestamp drives the DATE DESC listings and the age cut in
                // clearOld.
                cv.put("DATE", new Date().getTime());
                db.insert(tablename, null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
    }

    /**
     * Unlike the rest of the class, this is an instance method. 1296000000 ms is 15 × 86,400,000
     * ms, so any row dated more than fifteen days before now is deleted.
     */
    public void clearOld() {
        final SQLiteDatabase db = BaseProviderWrapper.openDB();
        try {
            //该清除历史记录超过15天的清除
            String selection = "DATE < " + (System.currentTimeMillis() - 1296000000f);
            Cursor cursor = db.query(tablename, Projection, selection, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    db.delete(tablename, selection, null);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
    }

    public static void deleteHistoryRecord(long href) {
        try {
            final SQLiteDatabase db = BaseProviderWrapper.openDB();
            // Selects a single row by primary key, formed from the long value.
            String selection = "_id = " + href;
            Cursor cursor = db.query(tablename, Projection, selection, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    db.delete(tablename, selection, null);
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
     * Returns the open cursor for the caller to read and close, or null if an exception was
     * caught. The key is wrapped in % for a substring match, so "news" matches "Daily news", and
     * any % or _ inside the key also acts as a wildcard.
     */
    public static Cursor searchStockHistory(String key) {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = BaseProviderWrapper.openDB();
            String selection = "TITLE LIKE ? ";
            String orderBy = "DATE DESC";
            cursor = db.query(tablename, Projection, selection, new String[]{"%" + key + "%"}, null, null, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return cursor;
    }


    /**
     * Deletes every row in the table.
     */
    public static void clearHistoryAndOrBookmarks() {
        try {
            final SQLiteDatabase db = BaseProviderWrapper.openDB();
            db.delete(tablename, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
    }

    /**
     * Returns all rows newest first as an open cursor owned by the caller, or null on an
     * exception.
     */
    public static Cursor getStockHistory() {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = BaseProviderWrapper.openDB();
            String orderBy = "DATE DESC";
            cursor = db.query(tablename, Projection, null, null, null, null, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return cursor;
    }
}
