/*
 * Manages launcher shortcut entries in the lc_collects table, where TITLE holds either plain text
 * or a JSON LauncherIconTitleBean that describes the icon. getNotNomalIcon returns only the
 * entries whose TITLE parses as JSON, while getStockLuncher returns every entry and builds a
 * default description for plain titles. saveEdit writes an edited entry back in one of those two
 * forms. The setToLuncher methods and setLightAppToLuncher insert new rows with a FAVICON address.
 * Each method opens the database with openDB, closes it in finally and swallows exceptions.
 */
package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.google.gson.Gson;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Database wrapper class for the launcher icon entries.
 */
public class LauncherProviderWrapper extends BaseProviderWrapper {

    static String tablename = "lc_collects";

    /**
     * Only TITLE, URL and DATE are read back; FAVICON is written on insert but is not part of this
     * projection.
     */
    private static String[] Projection = {
            "_id",
            "TITLE",
            "URL",
            "DATE"
    };


    /**
     * Returns the matching entries in table order, each with its id, URL, date string and parsed
     * description.
     */
    public static ArrayList<LauncherIconBean> getNotNomalIcon() {

        UserPreferenceDefault.getDefaultFontsColor();

        ArrayList<LauncherIconBean> dataSourceList_sc = new ArrayList<>();
        try {
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            Cursor allFavorites = db.query(tablename, Projection, null,
                    null, null, null, null);
            if (allFavorites != null) {
                if (allFavorites.moveToFirst()) {
                    do {
                        LauncherIconBean appmap = new LauncherIconBean();
                        appmap.setId(allFavorites.getInt(0));
                        appmap.setUrl(allFavorites.getString(2));
                        appmap.setDate(allFavorites.getString(3));
                        String title = allFavorites.getString(1);
                        if (TextUtils.isEmpty(title)) {
                            title = "未定义";
                        }
                        // Only entries whose title holds a JSON icon description are kept
                        try {
                            LauncherIconTitleBean detail = new Gson().fromJson(title, LauncherIconTitleBean.class);
                            if (detail != null) {
                                appmap.setTitle(detail);
                            } else {
                                // Both a null parse result and a Gson exception reach continue,
                                // which in this do-while jumps to moveToNext, so the row is
                                // dropped without ending the loop.
                                continue;
                            }
                        } catch (Exception e) {
                            continue;
                        }
                        dataSourceList_sc.add(appmap);
                    } while (allFavorites.moveToNext());
                    allFavorites.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return dataSourceList_sc;
    }

    /**
     * Returns every row. The font colour is read once before the loop and used for each default
     * description built inside it.
     */
    public static ArrayList<LauncherIconBean> getStockLuncher() {

        int mfontscolor = UserPreferenceDefault.getFontsColor();

        ArrayList<LauncherIconBean> dataSourceList_sc = new ArrayList<>();
        try {
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            Cursor allFavorites = db.query(tablename, Projection, null,
                    null, null, null, null);
            if (allFavorites != null) {
                if (allFavorites.moveToFirst()) {
                    do {
                        LauncherIconBean appmap = new LauncherIconBean();
                        appmap.setId(allFavorites.getInt(0));
                        appmap.setUrl(allFavorites.getString(2));
                        appmap.setDate(allFavorites.getString(3));
                        String title = allFavorites.getString(1);
                        // An empty or null title becomes a fixed placeholder, so the substring
                        // calls below always have at least one character to take.
                        if (TextUtils.isEmpty(title)) {
                            title = "未定义";
                        }
                        LauncherIconTitleBean detail = null;
                        // Plain-text titles get a default icon description
                        try {
                            // A JSON title yields its stored description; any other title falls
                            // through to the default description, whether Gson returns null or
                            // throws.
                            detail = new Gson().fromJson(title, LauncherIconTitleBean.class);
                            if (detail == null) {
                                detail = new LauncherIconTitleBean();
                                detail.setTitle(title);
                                // Example: the title News gives stitle N, background colour 0, the
                                // preference font colour as title colour, a white short-title
                                // colour, image bd5 and mode 0.
                                detail.setStitle(title.substring(0, 1));
                                detail.setColorbg(0);
                                detail.setColortitle(mfontscolor);
                                detail.setColorstitle(Color.WHITE);
                                detail.setImg("bd5");
                                detail.setMode(0);
                            } else {
                                detail.getColorbg();
                            }
                        } catch (Exception e) {
                            detail = new LauncherIconTitleBean();
                            detail.setTitle(title);
                            detail.setStitle(title.substring(0, 1));
                            detail.setColorbg(0);
                            detail.setColortitle(mfontscolor);
                            detail.setColorstitle(Color.WHITE);
                            detail.setImg("bd5");
                            detail.setMode(0);
                        }

                        appmap.setTitle(detail);
                        dataSourceList_sc.add(appmap);
                    } while (allFavorites.moveToNext());
                    allFavorites.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }
        return dataSourceList_sc;
    }

    //删除lc表上一条数据
    public static void deleteStockLauncher(long id) {
        // Removes the row with the given _id only if the preceding query finds it; an unknown id
        // does nothing.
        try {
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            String whereClause = "_id = " + id;
            Cursor c = db.query(LauncherProviderWrapper.tablename, LauncherProviderWrapper.Projection, whereClause,
                    null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    db.delete(LauncherProviderWrapper.tablename, whereClause, null);
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }

    }

    /**
     * Updates TITLE and URL of the row with mextra's id and leaves DATE unchanged. When the bean's
     * date is default, mode is reset to 0 on the in-memory bean and only the plain title text is
     * saved, so later reads treat the row as a plain title: getStockLuncher rebuilds a default
     * description and getNotNomalIcon skips it. Otherwise the whole description is stored as JSON.
     */
    public static void saveEdit(LauncherIconBean mextra) {
        try {
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            String whereClause = "_id = " + mextra.getId();
            ContentValues values = new ContentValues();
            if (TextUtils.equals(mextra.getDate(), "default")) {
                mextra.getTitle().setMode(0);
                values.put("TITLE", mextra.getTitle().getTitle());
            } else {
                values.put("TITLE", new Gson().toJson(mextra.getTitle()));
            }
            values.put("URL", mextra.getUrl());
            db.update(LauncherProviderWrapper.tablename, values, whereClause, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }

    }

    /**
     * Adds a launcher entry; its favicon address is derived from the URL's host.
     *
     * @param title The title of the entry
     * @param url   The URL of the entry
     */
    public static synchronized void setToLuncher(String title, String url) {
        try {
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            ContentValues values = new ContentValues();
            values.put("TITLE", title);

            values.put("URL", url);
            // DATE is the insert time in milliseconds since the epoch.
            values.put("DATE", (new Date()).getTime());

            //截取URL中最主要的域名地址
            String img_url = url;
            String head = "";
            if (img_url.contains("http://")) {
                img_url = img_url.replace("http://", "");
                head = "http://";
            } else if (img_url.contains("https://")) {
                img_url = img_url.replace("https://", "");
                head = "https://";
            }
            img_url = img_url.trim();
            if (img_url.contains("/")) {
                img_url = img_url.substring(0, img_url.indexOf("/"));
            }
            img_url = head + img_url + "/favicon.ico";
            values.put("FAVICON", img_url);
            db.insert(LauncherProviderWrapper.tablename, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }

    }

    /**
     * Inserts a row whose FAVICON comes from UrlUtils.getIconByUrlNet. With useicon set, TITLE is
     * stored as a JSON description with mode 1 and that icon as its image, so getNotNomalIcon
     * returns the entry; without it, TITLE is the plain title.
     */
    public static synchronized void setToLuncher(String title, String url, boolean useicon) {
        try {
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            ContentValues values = new ContentValues();
            String icon = UrlUtils.getIconByUrlNet(url);
            if (useicon) {
                LauncherIconTitleBean detail = new LauncherIconTitleBean();
                int mfontscolor = UserPreferenceDefault.getFontsColor();
                detail.setTitle(title);
                // An empty title makes substring throw; the catch below handles it, and no row is
                // inserted.
                detail.setStitle(title.substring(0, 1));
                detail.setColorbg(0);
                detail.setColortitle(mfontscolor);
                detail.setColorstitle(Color.WHITE);
                detail.setImg(UrlUtils.getIconByUrlNet(url));
                detail.setMode(1);
                values.put("TITLE", AppAllUseUtil.getInstance().getGson().toJson(detail));
            } else {
                values.put("TITLE", title);
            }
            values.put("URL", url);
            values.put("DATE", (new Date()).getTime());
            // The favicon comes from getIconByUrlNet rather than from the host-based favicon.ico
            // rule.
            values.put("FAVICON", icon);
            db.insert(LauncherProviderWrapper.tablename, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }

    }

    /**
     * Adds a light app (轻应用) entry; its favicon address is derived from the URL's host.
     *
     * @param title The title of the entry
     * @param url   The URL of the entry
     */
    public static synchronized void setLightAppToLuncher(String title, String url) {
        // Stores the same columns and derives FAVICON by the same host rule as the two-argument
        // setToLuncher, so the example given there applies here too.
        try {
            SQLiteDatabase db = BaseProviderWrapper.openDB();
            ContentValues values = new ContentValues();
            values.put("TITLE", title);

            values.put("URL", url);
            values.put("DATE", (new Date()).getTime());

            //截取URL中最主要的域名地址
            String img_url = url;
            String head = "";
            if (img_url.contains("http://")) {
                img_url = img_url.replace("http://", "");
                head = "http://";
            } else if (img_url.contains("https://")) {
                img_url = img_url.replace("https://", "");
                head = "https://";
            }
            img_url = img_url.trim();
            if (img_url.contains("/")) {
                img_url = img_url.substring(0, img_url.indexOf("/"));
            }
            img_url = head + img_url + "/favicon.ico";
            values.put("FAVICON", img_url);
            db.insert(LauncherProviderWrapper.tablename, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseProviderWrapper.closeDb();
        }

    }

    protected LauncherProviderWrapper() {
        super(null);
    }
}
