/*
 * Keeps an ad whitelist of hosts in a SQLite table; each row stores the host in URL, the insert
 * time in DATE and a TYPE value. set() inserts a host only when no row already matches it, get()
 * gathers all stored hosts into a set, and deleteByHost() removes the matching rows. Each method
 * opens the database with the inherited openDB() and closes it in finally, and exceptions are
 * printed rather than thrown.
 */
package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;
import java.util.HashSet;

public class WhiteProviderWrapper extends BaseProviderWrapper {
    // ad whitelist table
    static String tablename = "adwhite";
    static String URL = "URL";
    static String DATE = "DATE";
    static String TYPE = "TYPE";


    /**
     * The column order sets the cursor indexes; index 1 is URL, the column that get() reads.
     */
    private static String[] Projection = {"_id", URL, DATE, TYPE};

    public WhiteProviderWrapper(Context context) {
        super(context);
    }

    public int set(String mhost) {
        try {
            SQLiteDatabase mDb = openDB();

            String whereClause = (URL + " = ?");
            Cursor cursor = mDb.query(tablename, Projection, whereClause, new String[]{mhost}, null, null, null);
            boolean exist = (cursor != null && cursor.moveToFirst());

            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns 0 both when the host is already stored and when an exception occurs;
            // otherwise it returns what insert gives back (the new row id, or -1 if the insert
            // fails), cast to int.
            if (exist) {
                return 0;
            } else {
                // insert the new items
                ContentValues values = new ContentValues();
                values.put(URL, mhost);
                values.put(TYPE, "0");
                // DATE holds the time in epoch milliseconds, the column the query in get() sorts
                // on.
                values.put(DATE, new Date().getTime());
                return (int) mDb.insert(tablename, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeDb();
        }
    }


    public HashSet<String> get() {

        // The result is a HashSet, so the DATE DESC order from the query is lost and repeated
        // hosts appear once; with no rows or a null database the set is empty.
        HashSet<String> list = new HashSet<>();
        try {

            SQLiteDatabase mDb = openDB();

            String orderBy = DATE + " DESC";
            Cursor cursor = null;
            if (mDb != null) {
                cursor = mDb.query(tablename, Projection, null, null, null,
                        null, orderBy);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        list.add(cursor.getString(1));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return list;
    }


    /**
     * This method is static, unlike set() and get(), so it can be called without an instance.
     */
    public static void deleteByHost(String host) {
        try {
            SQLiteDatabase mDb = openDB();
            String whereClause = (URL + " = ?");
            String[] whereArgs = new String[]{host};
            Cursor cursor = mDb.query(tablename, Projection, whereClause, whereArgs, null, null, null);
            boolean exist = cursor != null;
            if (exist) {
                // Deletes only when a row matches, and the delete then removes every row with that
                // URL.
                if (cursor.moveToFirst())
                    mDb.delete(tablename, whereClause, whereArgs);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }
}
