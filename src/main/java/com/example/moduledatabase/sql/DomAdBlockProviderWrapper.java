package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Database wrapper for the DOM ad block rules, stored per host.
 */
public class DomAdBlockProviderWrapper extends BaseProviderWrapper {
    /**
     * Table holding one row per host pattern, with NAME as a comma separated list of rule names.
     */
    static String tablename = "domblock";
    private static String[] Projection = {
            "_id",
            "HOST",
            "NAME"
    };

    /**
     * Adds a rule name for a host. An existing matching row gets the name appended
     * to its comma separated NAME list.
     *
     * @return the new row id when a row was inserted, otherwise 0
     */
    public static int set(String host, String name) {
        try {
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            String HostwhereClause = "HOST = ?";
            // Exact match, so only the row stored for this host counts as a match.
            String[] HostwhereArgs = {host};
            Cursor Hostcursor = db.query(DomAdBlockProviderWrapper.tablename, DomAdBlockProviderWrapper.Projection, HostwhereClause, HostwhereArgs, null, null, null);
            if (Hostcursor == null || !Hostcursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("HOST", host);
                values.put("NAME", name);
                long count = db.insert(DomAdBlockProviderWrapper.tablename, null, values);
                Hostcursor.close();
                return (int) count;
            }
            // Checks the stored NAME list for the new name, so a name already in the list is
            // not appended again.
            if (!("," + Hostcursor.getString(2) + ",").contains("," + name + ",")) {
                ContentValues values = new ContentValues();
                values.put("NAME", Hostcursor.getString(2) + "," + name);
                // Reuses the host clause, so only the row for this host gets the new NAME.
                db.update(DomAdBlockProviderWrapper.tablename, values, HostwhereClause, HostwhereArgs);
            }
            Hostcursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        // Also returned after an update or an exception, so 0 does not tell the two apart.
        return 0;
    }


    protected DomAdBlockProviderWrapper() {
        super(null);
    }
}
