package com.example.moduledatabase.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.moduledatabase.sql.model.CollectTypeBean;

import java.util.ArrayList;

/**
 * Wrapper over the old bookmark folders table collect_type.
 */
public class CollectTypeProviderWrapper extends BaseProviderWrapper {

    public CollectTypeProviderWrapper() {
        super(null);
    }

    public static ArrayList<CollectTypeBean> get() {
        ArrayList<CollectTypeBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            Cursor c = db.query("collect_type", new String[]{"_id", "NAME", "EXTRA", "DATA"}, null, null, null, null, "_id ASC");
            while (c.moveToNext()) {
                list.add(new CollectTypeBean(c.getInt(0), c.getString(1), c.getString(2), c.getString(3)));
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
