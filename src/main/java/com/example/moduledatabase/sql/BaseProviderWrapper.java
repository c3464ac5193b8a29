package com.example.moduledatabase.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.moduledatabase.sql.db.SQLiteHelper;
import com.norvanex.modulebase.globalvariable.BaseApplication;

/**
 * Base of the table wrappers: all of them share the one database of SQLiteHelper.
 */
public class BaseProviderWrapper {

    private static Context mContext;

    public BaseProviderWrapper(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static SQLiteDatabase openDB() {
        return SQLiteHelper.getInstance(BaseApplication.getAppContext() != null ? BaseApplication.getAppContext() : mContext).getWritableDatabase();
    }

    /**
     * The shared database stays open: callers read cursors after this and nest openDB calls.
     */
    public static void closeDb() {
    }
}
