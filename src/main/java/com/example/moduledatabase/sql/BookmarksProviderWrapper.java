package com.example.moduledatabase.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.moduledatabase.sql.model.CollectDetailBean;
import com.example.moduledatabase.sql.model.LocalkBookMarkBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper over the old bookmark table collects (URL holds a CollectDetailBean as JSON) and the
 * page history table historys.
 */
public class BookmarksProviderWrapper extends BaseProviderWrapper {
    private static String[] Projection = {"_id", "TITLE", "URL", "FAVICON", "DATE"};

    public BookmarksProviderWrapper() {
        super(null);
    }

    public static List<LocalkBookMarkBean> getBookmarkLists() {
        List<LocalkBookMarkBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            Cursor c = db.query("collects", new String[]{"_id", "TITLE", "URL", "DATE"}, null, null, null, null, "_id ASC");
            Gson gson = new Gson();
            while (c.moveToNext()) {
                LocalkBookMarkBean bean = new LocalkBookMarkBean();
                bean.setId(c.getString(0));
                bean.setTitle(c.getString(1));
                bean.setUrl(gson.fromJson(c.getString(2), CollectDetailBean.class));
                bean.setDate(c.getString(3));
                if (bean.getUrl() != null) {
                    list.add(bean);
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return list;
    }

    /**
     * History rows newest first; the caller closes the cursor.
     */
    public static Cursor getStockHistory() {
        return BaseProviderWrapper.openDB().query("historys", Projection, null, null, null, null, "DATE DESC, _id DESC");
    }

    /**
     * History rows whose title or url holds the key, newest first; the caller closes the cursor.
     */
    public static Cursor searchStockHistory(String key) {
        return BaseProviderWrapper.openDB().query("historys", Projection, "TITLE LIKE ? OR URL LIKE ?",
                new String[]{"%" + key + "%", "%" + key + "%"}, null, null, "DATE DESC, _id DESC");
    }

    /**
     * Records a visit: an older row of the same url is dropped, so a page is listed once, at its
     * last visit.
     */
    public static void addHistory(String title, String url) {
        SQLiteDatabase db = BaseProviderWrapper.openDB();
        db.delete("historys", "URL = ?", new String[]{url});
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("TITLE", android.text.TextUtils.isEmpty(title) ? url : title);
        values.put("URL", url);
        values.put("DATE", String.valueOf(System.currentTimeMillis()));
        db.insert("historys", null, values);
    }

    public static void deleteHistory(String id) {
        BaseProviderWrapper.openDB().delete("historys", "_id = ?", new String[]{id});
    }

    public static void clearHistory() {
        BaseProviderWrapper.openDB().delete("historys", null, null);
    }
}
