/*
 * Keeps a bookmark tree in one SQLite table. Folders are rows with a null url, bookmarks are rows
 * with a url, and each row points to its folder through parentId. The ids "0" (root) and "-2" are
 * accepted as parents without a row of their own. Every method is static; it opens the database,
 * queries or changes rows, and closes it again in a finally block, and toBean turns a cursor row
 * into a NewBookmarkBean by reading columns at fixed positions. setAsBookmark performs the
 * inserts. Each insert appends at the end of the sibling order, stamps the parent folder's
 * modified time and posts two EventBus events. Higher-level routines convert between this table
 * and BookGeckoBean trees or older bookmark stores, and remove orphaned or duplicated rows.
 */
package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.example.moduledatabase.R;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.model.BookGeckoBean;
import com.example.moduledatabase.sql.model.CollectTypeBean;
import com.example.moduledatabase.sql.model.LocalkBookMarkBean;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.HomeHistoryBean;
import com.norvanex.modulebase.events.UpdateFragmentBook;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.UUIDUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * No instance state is kept; all work is done through static methods against the table named by
 * C_tablename.
 */
public class NewBookmarksProviderWrapper extends BaseProviderWrapper {
    /**
     * Table used by every query, insert, update and delete in this class.
     */
    static String C_tablename = "newbookmarkv2";

    /**
     * The column order is a contract: toBean reads indices 0 to 6 and 8 by position, and
     * searchLimit reads indices 1, 2 and 5 directly. Reordering or inserting a column here
     * silently shifts those reads. Index 8, EXTRA, carries the uid exposed as yunid; index 7 is
     * selected but not read.
     */
    private static String[] sHistoryBookmarksProjection = new String[]{
            "_id", // 0
            "title", // 1
            "url", // 2
            "dateGroupModified", // date
            "sort", //sort
            "parentId",//parentid
            "dateAdded", // date
            "FAVICON",
            "EXTRA" //yunid
    };


    /**
     * Recursively writes a BookGeckoBean tree under parentId, treating entries with an empty url
     * as folders. With combime set, a folder that matches an existing folder by title and parent
     * is reused instead of duplicated. A bookmark whose url already exists anywhere in the table
     * is skipped. Any exception while handling one entry is caught, so the loop continues with the
     * next entry; a folder row inserted before the failure stays in the table.
     */
    public static void dimport(ArrayList<BookGeckoBean> newList, String parentId,
                               boolean combime, ArrayList<NewBookmarkBean> allDocument, ArrayList<NewBookmarkBean> allBookMark) {
        //先检索一遍所有书签
        if (combime) {
            // The lists are loaded only when the caller passes null. Recursive calls pass null, so
            // each level reloads both lists and sees rows inserted at higher levels.
            if (allDocument == null) {
                allDocument = NewBookmarksProviderWrapper.getAllDocument();
            }
            if (allBookMark == null) {
                allBookMark = NewBookmarksProviderWrapper.getAllBookMark();
            }
        }
        // Entries are written in list order, so setAsBookmark gives them increasing sort values
        // within each parent.
        for (int i = 0; i < newList.size(); i++) {
            try {
                BookGeckoBean bookGeckoBean = newList.get(i);
                if (TextUtils.isEmpty(bookGeckoBean.getUrl())) {
                    //文件夹
                    if (combime) {
                        NewBookmarkBean havedItem = null;
                        // A folder only matches when both its title and its parent are equal. The
                        // same title under another parent counts as new.
                        for (NewBookmarkBean subitem : allDocument) {
                            if (TextUtils.equals(subitem.getTitle(), bookGeckoBean.getTitle()) &&
                                    TextUtils.equals(subitem.getParentId(), parentId)) {
                                havedItem = subitem;
                                break;
                            }
                        }
                        if (havedItem == null) {
                            //无重复
                            int id = setAsBookmark(bookGeckoBean.getTitle(), null, parentId);
                            // The new row's id, turned into a string, becomes the parent of the
                            // children. If setAsBookmark failed and returned 0 or -1, the children
                            // are attached to that id instead.
                            dimport((ArrayList<BookGeckoBean>) bookGeckoBean.getChildren(), id + "", combime, null,null);
                            Log.e("bookstatus", "新增文件夹" + bookGeckoBean.getTitle());
                        } else {
                            //有个重复
                            dimport((ArrayList<BookGeckoBean>) bookGeckoBean.getChildren(), havedItem.getId(), combime, null,null);
                            Log.e("bookstatus", "文件夹" + bookGeckoBean.getTitle() + "有了");
                        }
                    } else {
                        // Without merging, every folder is created fresh, even when an identical
                        // one already exists.
                        int id = setAsBookmark(bookGeckoBean.getTitle(), null, parentId);
                        dimport((ArrayList<BookGeckoBean>) bookGeckoBean.getChildren(), id + "", combime, null,null);
                    }
                } else {
                    //as url
                    if (combime) {
                        NewBookmarkBean havedItem = null;
                        // The url is compared against every bookmark in the table, not only those
                        // in parentId. A url already saved in a different folder therefore blocks
                        // the import.
                        for (NewBookmarkBean subitem : allBookMark) {
                            if (TextUtils.equals(subitem.getUrl(), bookGeckoBean.getUrl())) {
                                havedItem = subitem;
                                break;
                            }
                        }
                        // Only a bookmark with no url match is inserted; a matched one is dropped,
                        // not moved.
                        if (havedItem == null) {
                            //无重复
                            setAsBookmark(bookGeckoBean.getTitle(), bookGeckoBean.getUrl(), parentId);
                            Log.e("bookstatus", "书签" + bookGeckoBean.getTitle() + "有了");
                        }
                    } else {
                        // Without merging, repeated urls are inserted again as separate rows.
                        setAsBookmark(bookGeckoBean.getTitle(), bookGeckoBean.getUrl(), parentId);
                    }

                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * Builds an in-memory root bean titled from the root string resource. No table row backs it;
     * checkHave and callers use it for the id "0".
     */
    public static NewBookmarkBean getRoot() {
        return new NewBookmarkBean(null, 0L, "0",
                1, null, BaseApplication.getAppContext().getString(R.string.root));
    }

    /**
     * Copies bookmarks from the older bookmark and collect-type stores into this table. Each
     * collect type becomes a folder under root, filled with the bookmarks whose url type equals
     * that type's id. It adds rows without checking for existing ones.
     */
    public static void tansfile() {

        // Both source lists are read once, before any insert.
        List<LocalkBookMarkBean> bookmarkLists = BookmarksProviderWrapper.getBookmarkLists();
        ArrayList<CollectTypeBean> collectTypeBeans = CollectTypeProviderWrapper.get();
        for (CollectTypeBean item : collectTypeBeans) {
            int id = setAsBookmark(item.getName(), null, "0");
            for (LocalkBookMarkBean subitem : bookmarkLists) {
                int type = subitem.getUrl().getType();
                // Example: a bookmark with url type 3 goes into the folder made from the collect
                // type with id 3. A type that matches no collect type and is not -1 is not copied.
                if (type == item.getId()) {
                    setAsBookmark(subitem.getTitle(), subitem.getUrl().getUrl(), id + "");

                }
            }
        }
        // Type -1 marks bookmarks without a collect type; they are placed directly under root.
        for (LocalkBookMarkBean subitem : bookmarkLists) {
            int type = subitem.getUrl().getType();
            if (type == -1) {
                setAsBookmark(subitem.getTitle(), subitem.getUrl().getUrl(), "0");
            }
        }
    }

    /**
     * Inverse of dimport: reads the direct children of parentId in sort order and turns them into
     * BookGeckoBeans. It recurses into each folder, so the result is the whole subtree. Each level
     * issues its own getTree query.
     */
    public static ArrayList<BookGeckoBean> buildChild(String parentId) {
        List<NewBookmarkBean> trees = NewBookmarksProviderWrapper.getTree(parentId);

        ArrayList<BookGeckoBean> bookGeckoBeans = new ArrayList<>();
        for (NewBookmarkBean item : trees) {
            BookGeckoBean bookGeckoBean = new BookGeckoBean();
            // Folders are recognised by an empty url, matching how setAsBookmark stores them
            // without a url column.
            if (TextUtils.isEmpty(item.getUrl())) {
                bookGeckoBean.setType("folder");
                bookGeckoBean.setTitle(item.getTitle());
                bookGeckoBean.setId(item.getId());
                bookGeckoBean.setIndex(item.getIndex());
                bookGeckoBean.setParentId(parentId);
                bookGeckoBean.setUid(item.getYunid());
                bookGeckoBean.setUrl(null);
                try {
                    bookGeckoBean.setDateAdded(item.getDateAdded());
                    bookGeckoBean.setDateGroupModified(item.getDateGroupModified());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The recursion ends at folders that have no children, because getTree then
                // returns an empty list.
                bookGeckoBean.setChildren(NewBookmarksProviderWrapper.buildChild(item.getId()));
            } else {
                bookGeckoBean.setType("bookmark");
                bookGeckoBean.setTitle(item.getTitle());
                bookGeckoBean.setId(item.getId() + "");
                bookGeckoBean.setIndex(item.getIndex());
                bookGeckoBean.setParentId(parentId);
                bookGeckoBean.setUrl(item.getUrl());
                bookGeckoBean.setUid(item.getYunid());
                try {
                    bookGeckoBean.setDateAdded(item.getDateAdded());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            bookGeckoBeans.add(bookGeckoBean);
        }
        return bookGeckoBeans;
    }


    /**
     * Deletes every row with this url, in any folder. Rows whose parentId is one of the deleted
     * ids are left in place.
     */
    public static void deleteStockBookmarkByUrl(String url) {
        // The change time is recorded before the query, so it is updated even when no row matches.
        UserPreference.save("BOOKMARKLOCALUPDATETIME", System.currentTimeMillis() + "");
        Cursor c = null;
        try {
            SQLiteDatabase db = openDB();
            String whereClause = "url = ?";
            String[] whereArgs = {url};
            c = db.query(C_tablename, sHistoryBookmarksProjection,
                    whereClause, whereArgs, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    // The delete uses the same clause as the probe query, so it removes all
                    // matching rows, not only the first.
                    db.delete(C_tablename, whereClause, whereArgs);
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * Removes orphans in two passes. First it removes folders whose parent is neither "0", "-2"
     * nor an existing folder. Then it removes bookmarks whose parent is empty, or is neither "0",
     * "-2" nor a folder that survived the first pass. deleteStockBookmark also removes each
     * deleted row's whole subtree.
     */
    public static void clearNullParent() {
        ArrayList<NewBookmarkBean> allDocument = NewBookmarksProviderWrapper.getAllDocument();
        // allparents is a separate copy used for the parent lookup, so entries can be removed from
        // it while allDocument is being iterated.
        ArrayList<NewBookmarkBean> allparents = new ArrayList<>(allDocument);
        Iterator<NewBookmarkBean> it = allDocument.iterator();
        while (it.hasNext()) {
            NewBookmarkBean x = it.next();
            // Root and "-2" have no row, so children of those parents are never treated as
            // orphans.
            if (TextUtils.equals(x.getParentId(), "0") || TextUtils.equals(x.getParentId(), "-2")) {
                continue;
            }
            boolean ok = false;
            for (NewBookmarkBean item : allparents) {
                if (TextUtils.equals(item.getId(), x.getParentId())) {
                    ok = true;
                    break;
                }
            }
            // Example: folders A(id 4, parent 0) and B(id 9, parent 12), with no folder 12. B is
            // deleted and dropped from both lists, and A is kept.
            if (!ok) {
                deleteStockBookmark(x.getId());
                // Dropping the folder from allparents makes folders later in the list that point
                // to it fail the lookup as well.
                allparents.remove(x);
                it.remove();
            }
        }

        // Bookmarks are reloaded after the folder pass, so rows already removed by the cascading
        // delete do not come back.
        ArrayList<NewBookmarkBean> allBookMark = NewBookmarksProviderWrapper.getAllBookMark();
        for (NewBookmarkBean bookItem : allBookMark) {
            String pid = bookItem.getParentId();
            // An empty parentId skips both checks and falls through to the delete below.
            if (!TextUtils.isEmpty(pid)) {
                if (TextUtils.equals(bookItem.getParentId(), "0") || TextUtils.equals(bookItem.getParentId(), "-2")) {
                    continue;
                } else {
                    boolean ok = false;
                    for (NewBookmarkBean parentItem : allDocument) {
                        if (TextUtils.equals(parentItem.getId(), bookItem.getParentId())) {
                            ok = true;
                            break;
                        }
                    }
                    if (ok)
                        continue;
                }
            }
            // Reached only when the parent is empty or is not among the folders left in
            // allDocument.
            deleteStockBookmark(bookItem.getId());
        }

        Log.e("清理完成", "sucess");
    }

    /**
     * Deletes every row, both folders and bookmarks. It neither records a change time nor posts
     * events.
     */
    public static void clearAll() {
        try {
            SQLiteDatabase db = openDB();
            db.delete(C_tablename, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * Returns the row with this _id as a bean, the synthetic root for "0", or null when no row
     * matches or any step throws.
     */
    public static NewBookmarkBean checkHave(String id) {
        Cursor c;
        try {
            // Root is answered without touching the database, because it has no row.
            if (TextUtils.equals(id, "0"))
                return getRoot();
            String whereClause = "_id = ?";
            SQLiteDatabase db = openDB();
            if (db == null)
                return null;
            c = db.query(C_tablename, sHistoryBookmarksProjection,
                    whereClause, new String[]{id}, null, null, null);
            if (c == null) return null;
            // _id identifies one row, so moveToLast and moveToFirst land on the same record.
            if (c.moveToLast()) {
                try {
                    NewBookmarkBean fromBean = toBean(c);
                    c.close();
                    return fromBean;
                } catch (Exception ex) {

                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeDb();
        }
        return null;
    }

    /**
     * Removes duplicates in two phases. First, folders with the same title and parent are merged:
     * the later folder's direct children are moved into the earlier one, and the later folder is
     * deleted. Second, bookmarks that repeat a url within the same folder, root included, are
     * deleted.
     */
    public static void clearSame() {
        ArrayList<NewBookmarkBean> allDocument = NewBookmarksProviderWrapper.getAllDocument();

        // Compares every pair (i, j) with i < j, so each later duplicate is merged into the
        // earliest folder with that title and parent.
        for (int i = 0; i < allDocument.size() - 1; i++) {
            String title = allDocument.get(i).getTitle();

            String parentId = allDocument.get(i).getParentId();
            for (int j = i + 1; j < allDocument.size(); j++) {
                NewBookmarkBean newBookmarkBean = allDocument.get(j);
                String title2 = newBookmarkBean.getTitle();
                if (TextUtils.equals(title2, title) && TextUtils.equals(newBookmarkBean.getParentId(), parentId)) {
                    // Only direct children are moved; their own subtrees follow them because they
                    // keep their ids.
                    List<NewBookmarkBean> childrens = getTree(newBookmarkBean.getId());
                    if (childrens != null) {
                        for (NewBookmarkBean edit : childrens) {
                            // Children move into the first folder i before the duplicate goes.
                            NewBookmarksProviderWrapper.UpdateBookmark(edit.getId(), null, null, allDocument.get(i).getId());
                        }
                    }
                    // Safe against losing content only because the children have already been
                    // reparented; deleteStockBookmark would otherwise remove them too.
                    deleteStockBookmark(newBookmarkBean.getId());
                }

            }
        }
        // The folder list is reloaded so the url pass runs only over folders that still exist.
        allDocument = NewBookmarksProviderWrapper.getAllDocument();
        //注意加入根目录
        NewBookmarkBean newBookmarkBean = new NewBookmarkBean();
        newBookmarkBean.setId("0");
        // A placeholder with id "0" is added first, so bookmarks directly under root are also
        // checked.
        allDocument.add(0, newBookmarkBean);

        for (NewBookmarkBean item : allDocument) {
            String Id = item.getId();
            List<NewBookmarkBean> trees = NewBookmarksProviderWrapper.getTree(Id);
            // Folders among the children have an empty url and are skipped as the left side of a
            // comparison.
            for (int i = 0; i < trees.size() - 1; i++) {
                NewBookmarkBean subitem = trees.get(i);
                String url = subitem.getUrl();
                if (TextUtils.isEmpty(url)) {
                    continue;
                } else {
                    for (int j = i + 1; j < trees.size(); j++) {
                        NewBookmarkBean newBookmarkBean2 = trees.get(j);
                        String url2 = newBookmarkBean2.getUrl();
                        // A folder on the right has a null url, which never equals the non-empty
                        // url on the left.
                        if (TextUtils.equals(url, url2)) {

                            Log.e("删除", url);
                            // The earlier row is deleted and the last occurrence survives.
                            // Example: urls A, B, A in sort order delete the first A and keep the
                            // second.
                            deleteStockBookmark(subitem.getId());
                            break;
                        }
                    }
                }

            }

        }
    }

    /**
     * Builds a slash-separated path by walking up the parents, putting each ancestor's title in
     * front of path until it reaches root. Example: folder C (id 7, parent 5) inside B (id 5,
     * parent 0), called with "" and "7", gives "C", then "B/C", and stops at "0". The root's title
     * is not added.
     */
    public static String getFilePathById(String path, String id) {
        try {
            if (TextUtils.equals("0", id)) {
                return path;
            } else {
                NewBookmarkBean stockBookmarkById = NewBookmarksProviderWrapper.getStockBookmarkById(id, null);

                if (stockBookmarkById != null) {
                    // An empty path takes the title alone, avoiding a trailing slash on the first
                    // step.
                    String s = TextUtils.isEmpty(path) ? stockBookmarkById.getTitle() : (stockBookmarkById.getTitle() + "/" + path);
                    String parentId = stockBookmarkById.getParentId();
                    return getFilePathById(s, parentId);
                } else {
                    // A missing ancestor ends the walk and returns the part built so far.
                    return path;
                }
            }

        } catch (Exception ex) {
            // Any exception during the walk returns an empty string instead of a partial path.
            return "";
        }
    }

    /**
     * Returns the _id of the last row in the cursor whose title and parent match. It returns -1
     * for an empty title, no database, no match or an error. The lock is the class object, which
     * deleteStockBookmark also holds.
     */
    public static synchronized int getIdByTitleAndParent(String title, String parentId) {
        if (TextUtils.isEmpty(title))
            return -1;
        // An empty parent is read as root, so callers can pass null for top-level folders.
        if (TextUtils.isEmpty(parentId)) {
            parentId = "0";
        }
        Cursor c = null;
        try {
            String whereClause = "title = ? and parentId = ?";
            String[] selectionArgs = {title, parentId};
            SQLiteDatabase db = openDB();
            if (db == null)
                return -1;
            c = db.query(C_tablename, sHistoryBookmarksProjection,
                    whereClause, selectionArgs, null, null, null);
            if (c == null) return -1;
            // With several matching rows, the last one the cursor returns wins; there is no ORDER
            // BY, so which one that is follows SQLite's row order.
            if (c.moveToLast()) {
                int id = c.getInt(0);
                c.close();
                return id;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeDb();
        }
        return -1;
    }

    /**
     * Same lookup as getIdByHUrl, but the title must match as well, so the same url saved under
     * two names resolves separately. It returns -1 when nothing matches or on error.
     */
    public static int getIdByHUrlAndTitle(String url, String title) {
        Cursor c = null;
        try {
            String[] selectionArgs = {url, title};
            String selection = "url = ? AND title = ?";
            SQLiteDatabase db = openDB();
            if (db == null)
                return -1;
            c = db.query(C_tablename, sHistoryBookmarksProjection,
                    selection, selectionArgs, null, null, null);
            if (c == null) return -1;
            if (c.moveToLast()) {
                int anInt = c.getInt(0);
                c.close();
                return anInt;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return -1;
    }

    /**
     * Returns the _id of the last row with this url in any folder, or -1 when none exists or an
     * error occurs.
     */
    public static int getIdByHUrl(String url) {
        Cursor c = null;
        try {
            String whereClause = "url = ?";
            SQLiteDatabase db = openDB();
            if (db == null)
                return -1;
            c = db.query(C_tablename, sHistoryBookmarksProjection,
                    whereClause, new String[]{url}, null, null, null);
            if (c == null) return -1;
            if (c.moveToLast()) {
                int anInt = c.getInt(0);
                c.close();
                return anInt;
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeDb();
        }
        return -1;
    }

    /**
     * Reports whether any row has this url, in any folder. A database or query failure returns
     * false, the same as no match.
     */
    public static boolean getByHUrl(String url) {
        Cursor c = null;
        try {
            String whereClause = "url = ?";
            SQLiteDatabase db = openDB();
            if (db == null)
                return false;
            c = db.query(C_tablename, sHistoryBookmarksProjection,
                    whereClause, new String[]{url}, null, null, null);
            if (c == null) return false;
            if (c.moveToLast()) {
                c.close();
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeDb();
        }
        return false;
    }

    /**
     * All bookmark rows across every folder, ordered by sort. Sort is only meaningful among
     * siblings, so the order across folders is mixed. Rows that fail toBean are skipped.
     */
    public static ArrayList<NewBookmarkBean> getAllBookMark() {
        ArrayList<NewBookmarkBean> newBookmarkBeans = new ArrayList<>();

        Cursor c = null;
        try {
            // Folders are stored with url NULL because setAsBookmark leaves the column out for
            // them, so this clause separates bookmarks from folders.
            String whereClause = "url is not null";
            String orderBy = "sort ASC";
            SQLiteDatabase db = openDB();
            if (db == null)
                return newBookmarkBeans;
            c = db.query(C_tablename, sHistoryBookmarksProjection,
                    whereClause, null, null, null, orderBy);
            if (c == null) return newBookmarkBeans;
            if (c.moveToFirst()) {
                do {
                    try {
                        NewBookmarkBean newBookmarkBean = toBean(c);
                        newBookmarkBeans.add(newBookmarkBean);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } while (c.moveToNext());
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeDb();
        }
        return newBookmarkBeans;
    }

    /**
     * All folder rows, ordered by sort, with the same per-row skipping as getAllBookMark. Root is
     * not included because it has no row.
     */
    public static ArrayList<NewBookmarkBean> getAllDocument() {
        ArrayList<NewBookmarkBean> newBookmarkBeans = new ArrayList<>();

        Cursor c = null;
        try {
            // Relies on folders having a SQL NULL url. A folder stored with an empty string would
            // be missed here and counted as a bookmark.
            String whereClause = "url is null";
            String orderBy = "sort ASC";
            SQLiteDatabase db = openDB();
            if (db == null)
                return newBookmarkBeans;
            c = db.query(C_tablename, sHistoryBookmarksProjection,
                    whereClause, null, null, null, orderBy);
            if (c == null) return newBookmarkBeans;
            if (c.moveToFirst()) {
                do {
                    try {
                        NewBookmarkBean newBookmarkBean = toBean(c);
                        newBookmarkBeans.add(newBookmarkBean);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } while (c.moveToNext());
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeDb();
        }
        return newBookmarkBeans;
    }

    /**
     * Substring search over titles and urls. It returns only bookmarks, excludes those directly
     * under "-2", and orders them by sort.
     */
    public static List<NewBookmarkBean> search(String Key) {
        List<NewBookmarkBean> newBookmarkBeans = new ArrayList<>();

        Cursor c = null;
        try {
            String whereClause = "title like ? or url like ?";
            // The key is wrapped in % wildcards without escaping, so a % or _ in the key also acts
            // as a wildcard. A null key becomes the literal text "%null%".
            String[] selectionArgs = {"%" + Key + "%", "%" + Key + "%"};
            String orderBy = "sort ASC";
            SQLiteDatabase db = openDB();
            if (db == null)
                return newBookmarkBeans;
            c = db.query(C_tablename, sHistoryBookmarksProjection,
                    whereClause, selectionArgs, null, null, orderBy);
            if (c == null) return newBookmarkBeans;
            if (c.moveToFirst()) {
                do {
                    try {
                        NewBookmarkBean newBookmarkBean = toBean(c);
                        // Folders are filtered out in Java here, after the query, rather than in
                        // the WHERE clause.
                        if (!TextUtils.isEmpty(newBookmarkBean.getUrl())) {
                            if (!TextUtils.equals(newBookmarkBean.getParentId(), "-2"))
                                newBookmarkBeans.add(newBookmarkBean);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } while (c.moveToNext());
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeDb();
        }
        return newBookmarkBeans;
    }

    /**
     * 与 search 相同, 但最多返回10条
     */
    public static List<HomeHistoryBean> searchLimit(String Key) {
        List<HomeHistoryBean> newBookmarkBeans = new ArrayList<>();

        Cursor c = null;
        try {
            String whereClause = "title like ? or url like ?";
            String[] selectionArgs = {"%" + Key + "%", "%" + Key + "%"};
            // The limit of 10 is applied by SQL before folders and "-2" children are filtered out
            // below, so fewer than 10 results can come back even when more bookmarks match.
            String orderBy = "sort ASC limit 10";
            SQLiteDatabase db = openDB();
            if (db == null)
                return newBookmarkBeans;
            c = db.query(C_tablename, sHistoryBookmarksProjection,
                    whereClause, selectionArgs, null, null, orderBy);
            if (c == null) return newBookmarkBeans;
            if (c.moveToFirst()) {
                do {
                    try {
                        // Index 2 is url and index 5 is parentId in sHistoryBookmarksProjection.
                        if (!TextUtils.isEmpty(c.getString(2)) && !TextUtils.equals(c.getString(5), "-2")) {
                            HomeHistoryBean homeHistoryBean = new HomeHistoryBean();
                            homeHistoryBean.setName(c.getString(1));
                            homeHistoryBean.setUrl(c.getString(2));
                            newBookmarkBeans.add(homeHistoryBean);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } while (c.moveToNext());
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeDb();
        }
        return newBookmarkBeans;
    }

    /**
     * The most recently inserted bookmarks, highest _id first, at most number of them.
     */
    public static List<NewBookmarkBean> getLast(int number) {
        List<NewBookmarkBean> newBookmarkBeans = new ArrayList<>();
        Cursor c = null;
        try {
            String whereClause = "url is not null";
            // number is concatenated into the ORDER BY text as the limit. Example: 5 gives "_id
            // DESC limit 5".
            String orderBy = "_id DESC limit " + number;
            SQLiteDatabase db = openDB();
            if (db == null)
                return newBookmarkBeans;
            c = db.query(C_tablename, sHistoryBookmarksProjection,
                    whereClause, null, null, null, orderBy);
            if (c == null) return newBookmarkBeans;
            if (c.moveToFirst()) {
                do {
                    try {
                        NewBookmarkBean newBookmarkBean = toBean(c);
                        newBookmarkBeans.add(newBookmarkBean);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } while (c.moveToNext());
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeDb();
        }
        return newBookmarkBeans;
    }

    /**
     * Counts direct children of parentId, folders and bookmarks alike, by stepping through the
     * cursor. It returns 0 on no rows or on error.
     */
    public static int getTreeNum(String parentId) {
        int num = 0;
        Cursor c = null;
        try {
            String whereClause = "parentId = ?";
            String orderBy = "sort ASC";
            SQLiteDatabase db = openDB();
            if (db == null)
                return 0;
            c = db.query(C_tablename, sHistoryBookmarksProjection,
                    whereClause, new String[]{parentId}, null, null, orderBy);
            if (c == null) return 0;
            // Each moveToNext adds one, so num equals the number of rows the query returned.
            if (c.moveToFirst()) {
                do {
                    num++;
                } while (c.moveToNext());
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeDb();
        }
        return num;
    }

    /**
     * Direct children of parentId in sort order, one level only; buildChild recurses through it.
     * Rows that fail toBean are left out.
     */
    public static List<NewBookmarkBean> getTree(String parentId) {
        List<NewBookmarkBean> newBookmarkBeans = new ArrayList<>();
        Cursor c = null;
        try {
            String whereClause = "parentId = ?";
            String orderBy = "sort ASC";
            SQLiteDatabase db = openDB();
            if (db == null)
                return newBookmarkBeans;
            c = db.query(C_tablename, sHistoryBookmarksProjection,
                    whereClause, new String[]{parentId}, null, null, orderBy);
            if (c == null) return newBookmarkBeans;
            if (c.moveToFirst()) {
                do {
                    try {
                        NewBookmarkBean newBookmarkBean = toBean(c);
                        newBookmarkBeans.add(newBookmarkBean);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } while (c.moveToNext());
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeDb();
        }
        return newBookmarkBeans;
    }

    /**
     * Reads the row under the cursor by column position into a bean. It throws
     * NumberFormatException when dateAdded is missing or not a number; callers catch this per row
     * and skip that row.
     */
    public static NewBookmarkBean toBean(Cursor c) {

        NewBookmarkBean bookMaekBean = new NewBookmarkBean();
        // _id is stored as an integer and exposed as a string, matching how parentId values are
        // compared as strings elsewhere.
        bookMaekBean.setId(c.getInt(0) + "");
        bookMaekBean.setTitle(c.getString(1));
        bookMaekBean.setUrl(c.getString(2));
        // dateGroupModified is set only for folders by setAsBookmark, so bookmarks leave it empty
        // and the parse is skipped.
        String string = c.getString(3);
        if (!TextUtils.isEmpty(string)) {
            bookMaekBean.setDateGroupModified(Long.parseLong(string));
        }
        bookMaekBean.setIndex(c.getInt(4));
        bookMaekBean.setParentId(c.getString(5));
        // dateAdded is written as a string of epoch milliseconds by setAsBookmark and parsed back
        // here.
        bookMaekBean.setDateAdded(Long.parseLong(c.getString(6)));
        // Index 8 is EXTRA, the uid written by setAsBookmark or passed in by callers.
        bookMaekBean.setYunid(c.getString(8));

        return bookMaekBean;
    }


    /**
     * Looks up one row by _id, with "0" answered as the synthetic root. It returns null when no
     * row matches or on error.
     */
    public static NewBookmarkBean getStockBookmarkById(String id, Context mContext) {
        if (TextUtils.equals("0", id)) {
            return new NewBookmarkBean(null, 0L, "0",
                    1, null, BaseApplication.getAppContext().getString(R.string.root));
        }
        SQLiteDatabase db = openDB();

        try {
            String whereClause = "_id = ?";
            Cursor c = db.query(C_tablename, sHistoryBookmarksProjection,
                    whereClause, new String[]{id}, null, null, null);
            if (c == null) return null;
            // The bean is returned directly from inside the try, and the finally block still
            // closes the database.
            if (c.moveToFirst()) {
                return toBean(c);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return null;
    }


    /**
     * 删除一个
     */
    public static synchronized void deleteStockBookmark(String id) {
        // Records the change time on every call, including each recursive call for children.
        UserPreference.save("BOOKMARKLOCALUPDATETIME", System.currentTimeMillis() + "");
        Cursor c = null;
        try {
            SQLiteDatabase db = openDB();
            String whereClause = "_id= ?";
            String[] whereArgs = {id};
            c = db.query(C_tablename, sHistoryBookmarksProjection,
                    whereClause, whereArgs, null, null, null);
            //本地删除一个
            if (c != null) {
                if (c.moveToFirst()) {
                    Log.e("删除书签删除书签", id);
                    // The delete uses the probed clause, removing the row only if the query found
                    // it.
                    db.delete(C_tablename, whereClause, whereArgs);
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        // The second pass runs even when no row with id existed, so children still pointing at a
        // deleted or missing id are removed too.
        try {
            SQLiteDatabase db = openDB();
            String whereClause = "parentId= ?";
            c = db.query(C_tablename, sHistoryBookmarksProjection,
                    whereClause, new String[]{id}, null, null, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        try {
                            //.删除子目录
                            String childid = c.getInt(0) + "";
                            // Recursion deletes the whole subtree depth-first. Java monitors are
                            // reentrant, so calling this synchronized method from itself does not
                            // block.
                            deleteStockBookmark(childid);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } while (c.moveToNext());
                    c.close();
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }


    /**
     * 插入或者创建一个书签进入数据库
     *
     * @param title    标题
     * @param url      链接
     * @param parentId 父节点
     */
    public static int setAsBookmark(String title, String url, String parentId
            , int tindex, String uid) {
        // Stays 0 if anything throws before the insert. SQLiteDatabase.insert itself returns -1 on
        // failure.
        long id = 0;
        SQLiteDatabase db;
        try {
            UserPreference.save("BOOKMARKLOCALUPDATETIME", System.currentTimeMillis() + "");
            db = openDB();
            ContentValues value = new ContentValues();
            value.put("parentId", parentId);
            // Folders get no url column at all, leaving it SQL NULL, which getAllDocument and
            // getAllBookMark depend on.
            if (!TextUtils.isEmpty(url)) {
                value.put("url", url);
            }
            value.put("title", title);
            // Times are stored as strings of epoch milliseconds, so queries that order or compare
            // them use CAST to INTEGER.
            value.put("dateAdded", System.currentTimeMillis() + "");
            if (TextUtils.isEmpty(url)) {//如果是文件夹
                value.put("dateGroupModified", System.currentTimeMillis() + "");
            }
            // The sibling count is read before the insert, so the new row does not count itself.
            // With three siblings it gets sort 4; with none it gets 1.
            List<NewBookmarkBean> tree = getTree(parentId);

            // -1 means append after the existing siblings; any other value is stored as given,
            // even if a sibling already has it.
            if (tindex == -1) {
                int orderNum = 1;
                if (tree != null && tree.size() > 0) {
                    orderNum = tree.size() + 1;
                }
                value.put("sort", orderNum);
            } else {

                value.put("sort", tindex);

            }
            // Every row gets a uid in EXTRA: the caller's when given, otherwise a freshly
            // generated one.
            if (TextUtils.isEmpty(uid)) {
                value.put("EXTRA", UUIDUtil.genUUID());
            } else {
                value.put("EXTRA", uid);
            }
            // The returned row id is what dimport and tansfile use as the parent of nested
            // entries.
            id = db.insert(C_tablename, null, value);
            // Root and "-2" have no row, so there is no folder time to stamp for them.
            if (!TextUtils.equals(parentId, "0") && !TextUtils.equals(parentId, "-2"))
                updateDocMotifyTime(parentId);
            // The events are posted after the insert, so listeners that reload see the new row.
            EventBus.getDefault().post(new UpdateFragmentBook());
            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.UPDATECOLLECT));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        // The long row id is narrowed to int for callers.
        return (int) id;
    }

    /**
     * Same insert with a generated uid.
     */
    public static int setAsBookmark(String title, String url, String parentId
            , int tindex) {
        return setAsBookmark(title, url, parentId, tindex, null);
    }


    /**
     * 插入或者创建一个书签进入数据库
     *
     * @param title    标题
     * @param url      链接
     * @param parentId 父节点
     */
    public static int setAsBookmark(String title, String url, String parentId) {
        // Appends at the end of the parent's children with a generated uid.
        return setAsBookmark(title, url, parentId, -1);
    }

    /**
     * 更新父目录的修改时间
     *
     * @param id 父书签id
     */
    private static void updateDocMotifyTime(String id) {
        Cursor c = null;
        boolean hasRecord = false;
        try {
            String whereClause = "_id = ?";
            String[] whereArgs = {id};
            SQLiteDatabase db = openDB();
            c = db.query(C_tablename,
                    sHistoryBookmarksProjection, whereClause, whereArgs, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    hasRecord = true;
                }

            }
            // The update runs only when the folder row exists, so an unknown id changes nothing.
            // getRecentDocument reads the stamped time.
            if (hasRecord) {
                ContentValues value = new ContentValues();
                value.put("dateGroupModified", System.currentTimeMillis() + "");
                db.update(C_tablename, value, whereClause, whereArgs);
            }
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }


    /**
     * 修改一个书签
     */
    public static void UpdateBookmark(String id, String title, String url, String parent, int index, String uid) {
        // "-1" is accepted as an alias for root.
        if (TextUtils.equals(parent, "-1")) {
            parent = "0";
        }
        UserPreference.save("BOOKMARKLOCALUPDATETIME", System.currentTimeMillis() + "");
        Cursor c = null;
        boolean hasRecord = false;
        try {
            String whereClause = "_id = ?";
            String[] whereArgs = {id};
            SQLiteDatabase db = openDB();
            c = db.query(C_tablename,
                    sHistoryBookmarksProjection, whereClause, whereArgs, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    hasRecord = true;
                }

            }
            // Missing rows are left alone; nothing is inserted.
            if (hasRecord) {
                ContentValues value = new ContentValues();
                // Each field is written only when non-empty, and sort only when index is not -1.
                // So null, "" or -1 means keep the current value, and this method cannot clear a
                // url, title, parent or uid.
                if (!TextUtils.isEmpty(url)) {
                    value.put("url", url);
                }
                if (!TextUtils.isEmpty(title)) {
                    value.put("title", title);
                }
                if (!TextUtils.isEmpty(parent)) {
                    value.put("parentId", parent);
                }
                if (!TextUtils.isEmpty(uid)) {
                    value.put("EXTRA", uid);
                }
                if (index != -1) {
                    value.put("sort", index);
                }
                db.update(C_tablename, value, whereClause, whereArgs);
            }
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * Partial update that leaves the uid unchanged.
     */
    public static void UpdateBookmark(String id, String title, String url, String parent, int index) {
        UpdateBookmark(id, title, url, parent, index, null);
    }

    /**
     * Partial update that leaves the sort and uid unchanged.
     */
    public static void UpdateBookmark(String id, String title, String url, String parent) {
        UpdateBookmark(id, title, url, parent, -1);
    }

    /**
     * Folders whose content changed last (dateGroupModified is refreshed when a child is added),
     * newest first, at most number of them.
     */
    public static List<NewBookmarkBean> getRecentDocument(int number) {
        // The CAST orders the stored text numerically, so "1000" ranks above "999". Folders with
        // no timestamp yield NULL and fall to the end.
        return queryList("url is null", null, "CAST(dateGroupModified AS INTEGER) DESC", String.valueOf(number));
    }

    /**
     * Bookmarks added after time (epoch ms), newest first.
     */
    public static List<NewBookmarkBean> getAddedAfter(long time) {
        // The comparison is strictly greater-than, so a bookmark added at exactly time is
        // excluded.
        return queryList("url is not null and CAST(dateAdded AS INTEGER) > ?", new String[]{String.valueOf(time)},
                "CAST(dateAdded AS INTEGER) DESC", null);
    }

    /**
     * Stores the list order as each row's sort, counting from 0. The protected folder "-2" has no
     * row; its place in the list is kept in PWIDPOS and the others are numbered without it.
     */
    public static void saveOrder(List<NewBookmarkBean> list) {
        // sort counts only the rows actually written. Example: [A, -2, B] stores PWIDPOS = 1, A
        // gets sort 0 and B gets sort 1.
        int sort = 0;
        for (int i = 0; i < list.size(); i++) {
            NewBookmarkBean bean = list.get(i);
            // "-2" has no row to update, so only its list position is remembered.
            if (TextUtils.equals(bean.getId(), "-2")) {
                UserPreference.save("PWIDPOS", i);
                continue;
            }
            // Each row is updated separately, and each update records the change time.
            UpdateBookmark(bean.getId(), null, null, null, sort++);
        }
    }

    /**
     * Shared query helper. limit is passed as the LIMIT clause, and null means no limit. Rows that
     * fail toBean are skipped; any other error returns what was collected so far.
     */
    private static List<NewBookmarkBean> queryList(String selection, String[] args, String orderBy, String limit) {
        List<NewBookmarkBean> list = new ArrayList<>();
        try {
            Cursor c = openDB().query(C_tablename, sHistoryBookmarksProjection, selection, args, null, null, orderBy, limit);
            // A fresh cursor sits before the first row, so moveToNext alone both starts and
            // advances the walk.
            while (c.moveToNext()) {
                try {
                    list.add(toBean(c));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return list;
    }

    /**
     * Passes null to the base class; callers use the static methods rather than instances.
     */
    protected NewBookmarksProviderWrapper() {
        super(null);
    }
}
