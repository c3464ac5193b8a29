/*
 * Persists launcher icon order in the homeappPlcae table as rows of linkid, type and pos. setAll
 * writes one row per icon with its list index as pos, getLists reads all rows back through
 * getAllCursor into LauncherIconPosBean objects, and clear empties the table. setAll only inserts,
 * so replacing a saved order needs clear to run first, or the old rows stay alongside the new
 * ones.
 */
package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconPosBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the positions of the home screen launcher icons.
 */
public class HomePosBlockWrapper extends BaseProviderWrapper {

    static String tablename = "homeappPlcae";

    private static String[] Projection = {
            "_id",
            "linkid",
            "type",
            "pos",
    };


    /**
     * Example: icons [A, B] give the rows (A.id, A.url, 0) and (B.id, B.url, 1); the icon's URL is
     * what goes into the type column.
     */
    public static void setAll(ArrayList<LauncherIconBean> dataSourceList_sc) {
        try {
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            for (int i = 0; i < dataSourceList_sc.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("linkid", dataSourceList_sc.get(i).getId());
                values.put("type", dataSourceList_sc.get(i).getUrl());
                values.put("pos", i);
                db.insert(HomePosBlockWrapper.tablename, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }


    }

    /**
     * Returns an unordered cursor over all rows, which the caller must close; returns null if the
     * query throws.
     */
    public static Cursor getAllCursor() {
        Cursor c = null;
        try {

            SQLiteDatabase db = BaseProviderWrapper.openDB();

            c = db.query(HomePosBlockWrapper.tablename, HomePosBlockWrapper.Projection, null,
                    null, null, null, null);
            return c;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return c;
    }

    /**
     * Maps each row to a bean by column index in Projection order. The rows are not sorted by pos,
     * and an empty table gives an empty list.
     */
    public static List<LauncherIconPosBean> getLists() {
        List<LauncherIconPosBean> local_data_list = new ArrayList<>();

        try {
            Cursor mCursor = getAllCursor();
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        LauncherIconPosBean bookMaekBean = new LauncherIconPosBean();
                        bookMaekBean.setId(mCursor.getInt(0));
                        bookMaekBean.setLinkid(mCursor.getInt(1));
                        bookMaekBean.setType(mCursor.getString(2));
                        bookMaekBean.setPos(mCursor.getInt(3));
                        local_data_list.add(bookMaekBean);
                    } while (mCursor.moveToNext());
                    mCursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return local_data_list;
    }

    /**
     * Passing null as the where clause deletes every row in the table.
     */
    public static void clear() {
        try {
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            db.delete(HomePosBlockWrapper.tablename, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
    }

    protected HomePosBlockWrapper() {
        super(null);
    }
}
