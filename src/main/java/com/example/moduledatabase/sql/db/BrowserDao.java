/*
 * Keeps a search history in the searchs table, where each distinct search text has one row whose
 * data column holds the time it was last entered, in milliseconds. insertSearchsInfo adds or
 * refreshes a row, getAll reads the newest 100 back as HomeHistoryBean items, and find,
 * deletebyname and clearData look up or remove rows. Every method gets the database from openDB,
 * calls closeDb in a finally block, and catches exceptions, so a failure leaves an empty or
 * partial list, zero, or no change.
 */
package com.example.moduledatabase.sql.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.example.moduledatabase.sql.BaseProviderWrapper;
import com.norvanex.modulebase.events.HomeHistoryBean;

import java.util.ArrayList;

public class BrowserDao extends BaseProviderWrapper {

    public BrowserDao(Context ctx) {
        super(ctx);
    }


    public synchronized static ArrayList<HomeHistoryBean> getAll() {
        ArrayList<HomeHistoryBean> searchs = new ArrayList<>();
        try {
            SQLiteDatabase db = openDB();
            String sql = "select * from searchs ";
            // data has TEXT affinity, so the millisecond stamps are sorted as text, which matches
            // numeric order while all stamps have the same number of digits.
            sql += " order by data desc limit 100";
            Cursor cur = db.rawQuery(sql, null);
            while (cur.moveToNext()) {
                String search = cur.getString(cur.getColumnIndex("search"));
                HomeHistoryBean homeHistoryBean = new HomeHistoryBean();
                homeHistoryBean.setName(search);
                homeHistoryBean.setUrl(null);
                searchs.add(homeHistoryBean);
            }
            cur.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeDb();
        }
        return searchs;
    }

    /**
     * Deletes by the data timestamp, not by search text; for example 123 builds DELETE FROM
     * searchs WHERE data=123.
     */
    public static void deletebyname(long name) {
        try {
            SQLiteDatabase db = openDB();
            String sql = "DELETE FROM searchs WHERE data="+name;
            db.execSQL(sql);
            Log.i("删除","成功删除记录"+name);
        } catch (Exception e) {
            Log.i("删除","删除记录失败");
        } finally {
            closeDb();
        }
    }

    public synchronized static void insertSearchsInfo(String search) {
        if(TextUtils.isEmpty(search)){
            return;
        }
        try {
            SQLiteDatabase db = openDB();
            String sql = "select * from searchs where search =?";
            Cursor cur = db.rawQuery(sql, new String[]{search});
            // Both branches bind {time, search}, which fits the placeholder order of the update
            // and the insert alike.
            if (cur.getCount()>0) {
                sql = "update searchs set data=? where search=?";
            } else {
                sql = "insert into searchs(data,search) values(?,?)";
            }
            cur.close();
            db.execSQL(sql, new Object[]{System.currentTimeMillis(),search});
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeDb();
        }
    }

    public static void clearData() {
        try {
            SQLiteDatabase db = openDB();
            String sql = "delete from searchs";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }




    public static long find(String name) {
        long anwser = 0L;
        try {
            SQLiteDatabase db = openDB();
            Cursor dd = db.rawQuery("select * from searchs where search=?", new String[]{name});
            while (dd.moveToNext()) {
                // Column 2 is data in the searchs layout (_id, search, data); the loop reads only
                // the first match, and 0 is returned when there is none.
                anwser = dd.getLong(2);
                break;
            }
            dd.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return anwser;
    }



}
