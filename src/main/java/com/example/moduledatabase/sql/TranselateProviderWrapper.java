/*
 * Stores translation history rows in a SQLite table: each row holds a question, its result and a
 * collect value, keyed by _id. Every method opens the database with the inherited openDB(), runs
 * one query or write, and calls closeDb() in a finally block, so no connection is held between
 * calls. Failures are caught and printed, never rethrown, and callers see a null cursor, an empty
 * string or no change.
 */
package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TranselateProviderWrapper extends BaseProviderWrapper {

    // translate history table
    static String H_tablename = "translate_history";
    static String H_id = "_id";
    static String H_question = "question";
    static String H_result = "result";
    static String H_collect = "collect";


    /**
     * The column order fixes the cursor indexes for queries that use this projection: 0 is _id, 1
     * question, 2 result and 3 collect.
     */
    private static String[] HistoryProjection = { H_id,  H_question, H_result, H_collect };




    /**
     * Returns every row with all four columns, with no filter and no sort order; if an exception
     * is thrown, the result is null.
     */
    public static Cursor getHistory() {
        Cursor cursor = null;
        try {
            SQLiteDatabase mDb = openDB();
            cursor = mDb.query(H_tablename, HistoryProjection, null, null, null,
                    null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();

        }
        return cursor;
    }

    public static void setHistory(String question, String result, String collect) {
        String[] projection = new String[] { H_id, "URL" };

        try {
            SQLiteDatabase mDb = openDB();

            ContentValues values = new ContentValues();
            values.put(H_question, question);
            values.put(H_result, result);
            values.put(H_collect, collect);
            // Nothing checks for an existing row, so the same question can be stored many times,
            // each time as a new row.
            mDb.insert(H_tablename, null, values);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeDb();

        }
    }

    public static void updataHistory(String id, String question, String result, String collect) {
        try {
            String whereClause = (H_id + " = ?");
            SQLiteDatabase mDb = openDB();
            Cursor cursor = mDb.query(H_tablename, HistoryProjection, whereClause, new String[]{id}, null, null,
                    null);
            // The update runs only when a row with this _id was found, so an unknown id writes
            // nothing instead of creating a row.
            boolean exists = (cursor != null && cursor.moveToFirst());
            if (exists == true) {
                ContentValues values = new ContentValues();
                values.put(H_question, question);
                values.put(H_result, result);
                values.put(H_collect, collect);
                mDb.update(H_tablename, values, H_id + "=?",
                        new String[]{id});
            }
            cursor.close();


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeDb();

        }
    }


    public static String lastHistory() {
        String id = "";
        try {

            SQLiteDatabase mDb = openDB();
            // Skips all rows except the final one: with 5 rows the offset is 4 and the fifth row
            // comes back. There is no ORDER BY, so the final row is the last one in the table's
            // natural scan order. An empty table returns no row, and id stays empty.
            String str = "select * from translate_history limit 1 offset (select count(*) - 1  from translate_history)";
            Cursor cursor = mDb.rawQuery(str, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Reads the first column returned by select *, which is whichever column the table
                // defines first.
                id = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return id;
    }

    /**
     * Removes every row in one unconditional statement.
     */
    public static void clearall() {
        try {
            SQLiteDatabase mDb = openDB();
            String sql = "delete from translate_history";
            mDb.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }


    public static void deleteHistory(String id) {
        try {
            SQLiteDatabase mDb = openDB();
            String whereClause = (H_id + " = ?");
            String[] whereArgs = new String[]{id};
            Cursor cursor = mDb.query(H_tablename, HistoryProjection, whereClause, whereArgs, null, null,
                    null);
            boolean exist = cursor != null;
            // The delete runs only after the lookup finds a matching row, so an id that matches
            // nothing leaves the table unchanged.
            if(exist) {
                if (cursor.moveToFirst()) {
                    mDb.delete(H_tablename, whereClause, whereArgs);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeDb();

        }
    }


    protected TranselateProviderWrapper()
    {
        // Passes a null Context to the base class; every member of this class is static.
        super(null);
    }


}
