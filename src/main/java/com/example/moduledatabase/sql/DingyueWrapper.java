package com.example.moduledatabase.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.moduledatabase.sql.model.DingyueBean;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The user's own search sources: the dingyue table, one DingyueBean as JSON per row.
 */
public class DingyueWrapper extends BaseProviderWrapper {

    static String tablename = "dingyue";

    protected DingyueWrapper() {
        super(null);
    }

    // All sources in the order they were added; rows that do not parse are skipped.
    public static ArrayList<DingyueBean> get() {
        ArrayList<DingyueBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            Cursor c = db.query(tablename, new String[]{"JSON"}, null, null, null, null, "_id");
            Gson gson = new Gson();
            while (c.moveToNext()) {
                try {
                    DingyueBean bean = gson.fromJson(c.getString(0), DingyueBean.class);
                    if (bean != null) list.add(bean);
                } catch (Exception e) {
                    e.printStackTrace();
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
}
