/*
 * Keeps a newest-first list of used mini programs in the "minipv3" table. Each row holds a
 * MiniProgramEvent serialized to JSON in EXTRA, a millisecond timestamp in DATE, a PLACE number
 * and the event id in SERVICEID. set removes any row with the same SERVICEID before inserting, so
 * repeated saves of one id leave a single row. get rebuilds the list, and delete drops rows by
 * SERVICEID. Each method opens the database through BaseProviderWrapper and calls closeDb in
 * finally, on success or exception.
 */
package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.moduledatabase.sql.model.MiniProgramEvent;
import com.example.moduledatabase.sql.model.MiniProgramLists;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MiniProgProviderWrapper extends BaseProviderWrapper {

    static String tablename = "minipv3";

    /**
     * Column order fixes the cursor indexes read in get: 0 is _id, 1 is EXTRA and 3 is PLACE.
     */
    private static String[] Projection = new String[]{
            "_id",
            "EXTRA",
            "DATE",
            "PLACE",
            "SERVICEID",
    };


    /**
     * Passes a null context to the base class; every operation shown here is a static method.
     */
    protected MiniProgProviderWrapper() {
        super(null);
    }



    // 获取
    public static ArrayList<MiniProgramLists> get() {
        ArrayList<MiniProgramLists> maps = new ArrayList<>();
        try {
            final SQLiteDatabase db = BaseProviderWrapper.openDB();

            String orderBy = "DATE ASC";
            if (db != null) {
                final Cursor c = db.query(tablename, Projection, null, null, null, null, orderBy);
                // The query sorts by DATE ascending and the loop starts at the last row and steps
                // back, so the list comes out newest first. For example, rows dated 100, 200 and
                // 300 are returned as 300, 200, 100.
                if (c != null && c.moveToLast()) {
                    Gson gson = new Gson();
                    do {
                        MiniProgramEvent miniProgramEvent = gson.fromJson(c.getString(1), MiniProgramEvent.class);
                        // An empty or "null" EXTRA makes Gson return null, and that row is left
                        // out of the list.
                        if(miniProgramEvent != null) {
                            MiniProgramLists miniProgramLists = new MiniProgramLists();
                            miniProgramLists.setId(c.getInt(0));
                            miniProgramLists.setMiniProgramEvent(miniProgramEvent);
                            miniProgramLists.setPlace(c.getInt(3));
                            maps.add(miniProgramLists);
                        }
                    } while (c.moveToPrevious());
                    c.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return maps;

    }


    /**
     * Saves a program as used now: an older row of the same program is replaced, so the list has
     * it once, newest first.
     */
    public static void set(MiniProgramEvent event, int place) {
        try {
            final SQLiteDatabase db = BaseProviderWrapper.openDB();
            // The old row for this id goes first, so the insert below becomes the only row for it
            // and carries the new DATE.
            db.delete(tablename, "SERVICEID = ?", new String[]{String.valueOf(event.getId())});
            ContentValues cv = new ContentValues();
            cv.put("EXTRA", new Gson().toJson(event));
            // This timestamp is the sort key get uses to put the program at the front.
            cv.put("DATE", System.currentTimeMillis());
            cv.put("PLACE", place);
            cv.put("SERVICEID", event.getId());
            db.insert(tablename, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
    }

    public static void delete(int id) {
        try {
            final SQLiteDatabase db = BaseProviderWrapper.openDB();
            // Builds the filter from the int id, so it is a plain numeric comparison. The
            // existence query runs before the delete.
            String selection = "SERVICEID = " + id;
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
}
