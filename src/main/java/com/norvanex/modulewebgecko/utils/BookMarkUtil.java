/*
 * Serves bookmark requests from a GeckoView page using the app's bookmark store. Request methods
 * take a GeckoResult and a request string, and read or write through NewBookmarksProviderWrapper.
 * Each NewBookmarkBean row becomes a BookGeckoBean, which is a folder when its URL is empty and a
 * bookmark otherwise. The result is completed with a Gson JSON string. Two synthetic folders,
 * yjroot and chromeroot, sit above the stored entries in the tree replies. Exceptions are caught
 * and printed, so most methods still reply with whatever they had built when a step failed.
 */
package com.norvanex.modulewebgecko.utils;

import android.text.TextUtils;
import android.util.Log;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.BookGeckoBean;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulewebgecko.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.geckoview.GeckoResult;

public class BookMarkUtil {

    /**
     * Id of the outermost synthetic folder. It has a null parent, and in getTree it also becomes
     * the parent of the top-level stored entries.
     */
    String yjroot = "-1";
    /**
     * Id used to query the store's top level, and also the id of the synthetic folder that getTree
     * places under yjroot.
     */
    String chromeroot = "0";

    /**
     * Prefix joined to folder ids and to some parent ids when beans are built.
     */
    String foldHead = "";
    /**
     * Prefix removed from incoming ids in getSubTree and update before the store is queried.
     */
    String foldHeadReplace = "fold_";

    /**
     * Converts the stored children of id into beans, recursing into each folder with its own id,
     * so the result is the full subtree below id. Returns null if the store call or any step
     * outside the date blocks throws, which drops that whole level. A failed nested call leaves
     * only that folder's children null.
     */
    public ArrayList<BookGeckoBean> buildChild(String id) {
        try {
            List<NewBookmarkBean> list = NewBookmarksProviderWrapper.getTree(id);
            ArrayList<BookGeckoBean> list2 = new ArrayList<>();
            for (NewBookmarkBean bookmarkBean : list) {
                BookGeckoBean bookGeckoBean = new BookGeckoBean();
                // TextUtils.isEmpty is true for both null and empty, so an entry without a URL is
                // treated as a folder.
                if (TextUtils.isEmpty(bookmarkBean.getUrl())) {
                    //文件夹

                    bookGeckoBean.setType("folder");
                    bookGeckoBean.setTitle(bookmarkBean.getTitle());
                    bookGeckoBean.setId(foldHead + bookmarkBean.getId());
                    bookGeckoBean.setIndex(bookmarkBean.getIndex());
                    // A folder's parent is the queried id as given, while a bookmark's parent
                    // below gets foldHead in front.
                    bookGeckoBean.setParentId(id);
                    bookGeckoBean.setUrl(null);
                    // Only a NumberFormatException from the date getters is absorbed here, so the
                    // folder is still added without dates. Other exceptions reach the outer catch
                    // and null out the whole level.
                    try {
                        bookGeckoBean.setDateAdded(bookmarkBean.getDateAdded());
                        bookGeckoBean.setDateGroupModified(bookmarkBean.getDateGroupModified());

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Recursion depth equals the depth of the folder tree, with one store query
                    // per folder.
                    bookGeckoBean.setChildren(buildChild(bookmarkBean.getId()));
                } else {
                    //书签
                    bookGeckoBean.setType("bookmark");
                    bookGeckoBean.setTitle(bookmarkBean.getTitle());
                    bookGeckoBean.setId("" + bookmarkBean.getId());
                    bookGeckoBean.setIndex(bookmarkBean.getIndex());
                    bookGeckoBean.setParentId(foldHead + id);
                    bookGeckoBean.setUrl(bookmarkBean.getUrl());
                    // Any exception from the date getter is swallowed, and the bookmark is added
                    // without a date.
                    try {
                        bookGeckoBean.setDateAdded(bookmarkBean.getDateAdded());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                list2.add(bookGeckoBean);
            }
            return list2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Nests the whole store tree as yjroot, then chromeroot, then the stored entries. Example:
     * top-level entries A (a folder) and B give [{id "-1", parent null, children [{id "0", parent
     * "-1", children [A, B]}]}], with A and B given parent "-1".
     */
    public ArrayList<BookGeckoBean> getTree(GeckoResult<Object> geckResult) {
        ArrayList<BookGeckoBean> newList = null;
        try {
            ArrayList<BookGeckoBean> list = buildChild(chromeroot);
            // Only the top level is reparented here. Deeper entries keep the parents set by
            // buildChild.
            for (BookGeckoBean bookGeckoBean : list) {
                bookGeckoBean.setParentId(yjroot);
            }
            // Order matters: createOutRoot wraps first so that createYjRoot ends up outermost.
            newList = createOutRoot(list);
            newList = createYjRoot(newList);
            // If buildChild returned null, the loop above throws and the catch prints it. In that
            // case geckResult is not completed and null is returned.
            if (geckResult != null)
                geckResult.complete(AppAllUseUtil.getInstance().getGson().toJson(newList));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newList;
    }


    /**
     * Wraps child in a single folder bean with id yjroot, no parent and index 0. child may be
     * null, as getChildren passes, and the folder then carries no children.
     */
    private ArrayList<BookGeckoBean> createYjRoot(ArrayList<BookGeckoBean> child) {
        ArrayList<BookGeckoBean> newList = new ArrayList<>();
        BookGeckoBean bookGeckoBean = new BookGeckoBean();
        bookGeckoBean.setType("folder");
        // The title comes from a string resource, so the application context must be available.
        bookGeckoBean.setTitle(BaseApplication.getAppContext().getString(R.string.yjcollect));
        bookGeckoBean.setId(yjroot);
        bookGeckoBean.setIndex(0);
        bookGeckoBean.setParentId(null);
        bookGeckoBean.setUrl(null);
        bookGeckoBean.setChildren(child);
        // Fixed timestamps, the same constant in both synthetic roots, are used instead of values
        // read from the store.
        bookGeckoBean.setDateAdded(1651934508345L);
        bookGeckoBean.setDateGroupModified(1651934508345L);
        newList.add(bookGeckoBean);
        return newList;
    }

    /**
     * Wraps child in a single folder with id chromeroot and parent yjroot, the middle level of the
     * tree that getTree builds.
     */
    private ArrayList<BookGeckoBean> createOutRoot(ArrayList<BookGeckoBean> child) {
        ArrayList<BookGeckoBean> newList = new ArrayList<>();
        BookGeckoBean bookGeckoBean = new BookGeckoBean();
        bookGeckoBean.setType("folder");
        bookGeckoBean.setTitle(BaseApplication.getAppContext().getString(R.string.root));
        bookGeckoBean.setId(chromeroot);
        bookGeckoBean.setIndex(0);
        bookGeckoBean.setParentId(yjroot);
        bookGeckoBean.setUrl(null);
        bookGeckoBean.setChildren(child);
        bookGeckoBean.setDateAdded(1651934508345L);
        bookGeckoBean.setDateGroupModified(1651934508345L);
        newList.add(bookGeckoBean);
        return newList;
    }

    /**
     * The id is either a JSON array of ids, such as ["0","-1","37"], or one id that may be wrapped
     * in quotes. The result holds one bean per id that resolves, in input order, and unknown ids
     * are skipped. The two root ids are synthesised here with the same parents as in getTree.
     */
    public ArrayList<BookGeckoBean> get(GeckoResult<Object> geckResult, String id) {
        // One exception inside the loop ends the loop, but the beans collected so far are still
        // returned and sent. A null id throws at startsWith and yields an empty list.
        ArrayList<BookGeckoBean> list2 = new ArrayList<>();
        try {
            Gson gson = AppAllUseUtil.getInstance().getGson();
            ArrayList<String> list = new ArrayList<>();
            // Only a leading bracket selects JSON parsing. A malformed array throws and yields an
            // empty list.
            if (id.startsWith("[")) {
                list = gson.fromJson(id, new TypeToken<ArrayList<String>>() {
                }.getType());
            } else {
                // Every double quote is removed, so 37 wrapped in quotes becomes 37.
                list.add(id.replace("\"", ""));
            }
            // foldpos counts resolved stored entries only, so they are numbered by their position
            // in this result rather than by their stored index. For ["0","37","99","12"] with 99
            // unknown, the root gets 0, 37 gets 0 and 12 gets 1.
            int foldpos = 0;
            for (String item : list) {
                // The two root ids are answered without a store lookup and carry no children or
                // dates here.
                if (TextUtils.equals(item, chromeroot)) {
                    BookGeckoBean bookGeckoBean = new BookGeckoBean();
                    bookGeckoBean.setType("folder");
                    bookGeckoBean.setTitle(BaseApplication.getAppContext().getString(R.string.root));
                    bookGeckoBean.setId(chromeroot);
                    bookGeckoBean.setIndex(0);
                    bookGeckoBean.setParentId(yjroot);
                    bookGeckoBean.setUrl(null);
                    list2.add(bookGeckoBean);
                } else if (TextUtils.equals(item, yjroot)) {
                    BookGeckoBean bookGeckoBean = new BookGeckoBean();
                    bookGeckoBean.setType("folder");
                    bookGeckoBean.setTitle(BaseApplication.getAppContext().getString(R.string.yjcollect));
                    bookGeckoBean.setId(yjroot);
                    bookGeckoBean.setIndex(0);
                    bookGeckoBean.setParentId(null);
                    bookGeckoBean.setUrl(null);
                    list2.add(bookGeckoBean);
                } else {
                    // A null result means the id is unknown, and nothing is added for it.
                    NewBookmarkBean bookmarkBean = NewBookmarksProviderWrapper.getStockBookmarkById(item, null);
                    if (bookmarkBean != null) {
                        BookGeckoBean bookGeckoBean = new BookGeckoBean();
                        bookGeckoBean.setType(TextUtils.isEmpty(bookmarkBean.getUrl()) ? "folder" : "bookmark");
                        bookGeckoBean.setTitle(bookmarkBean.getTitle());
                        bookGeckoBean.setId(bookmarkBean.getId());
                        bookGeckoBean.setIndex(foldpos++);
                        // Only the parent id gets foldHead here. The bean's own id is the stored
                        // one.
                        bookGeckoBean.setParentId(foldHead + bookmarkBean.getParentId());
                        bookGeckoBean.setUrl(bookmarkBean.getUrl());
                        list2.add(bookGeckoBean);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (geckResult != null)
            geckResult.complete(AppAllUseUtil.getInstance().getGson().toJson(list2));
        return list2;

    }

    /**
     * Lists the direct children of one folder without recursing. geckResult must not be null,
     * because it is completed on every path without a check.
     */
    public void getChildren(GeckoResult<Object> geckResult, String id) {
        // For yjroot the reply is the synthetic root itself, a one-element list without children,
        // rather than its contents. chromeroot has no such case and is queried from the store.
        if (TextUtils.equals(id, yjroot)) {
            geckResult.complete(AppAllUseUtil.getInstance().getGson().toJson(createYjRoot(null)));
            return;
        }
        ArrayList<BookGeckoBean> list2 = new ArrayList<>();
        try {
            List<NewBookmarkBean> list = NewBookmarksProviderWrapper.getTree(id);
            for (NewBookmarkBean bookmarkBean : list) {
                BookGeckoBean bookGeckoBean = new BookGeckoBean();
                if (TextUtils.isEmpty(bookmarkBean.getUrl())) {
                    //文件夹

                    bookGeckoBean.setType("folder");
                    bookGeckoBean.setTitle(bookmarkBean.getTitle());
                    bookGeckoBean.setId(foldHead + bookmarkBean.getId());
                    bookGeckoBean.setIndex(bookmarkBean.getIndex());
                    // Both folders and bookmarks take their parent from the stored row, prefixed
                    // with foldHead, not from the id argument.
                    bookGeckoBean.setParentId(foldHead + bookmarkBean.getParentId());
                    bookGeckoBean.setUrl(null);
                    try {
                        bookGeckoBean.setDateAdded(bookmarkBean.getDateAdded());
                        bookGeckoBean.setDateGroupModified(bookmarkBean.getDateGroupModified());

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    //书签
                    bookGeckoBean.setType("bookmark");
                    bookGeckoBean.setTitle(bookmarkBean.getTitle());
                    bookGeckoBean.setId("" + bookmarkBean.getId());
                    bookGeckoBean.setIndex(bookmarkBean.getIndex());
                    bookGeckoBean.setParentId(foldHead + bookmarkBean.getParentId());
                    bookGeckoBean.setUrl(bookmarkBean.getUrl());
                    try {
                        bookGeckoBean.setDateAdded(bookmarkBean.getDateAdded());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                list2.add(bookGeckoBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on success and failure alike. A failed query sends the beans gathered so far, at
        // worst an empty array.
        geckResult.complete(AppAllUseUtil.getInstance().getGson().toJson(list2));
    }

    /**
     * The id argument carries a count, not a bookmark id. It is passed to the store's getLast, and
     * the returned entries are converted like the others.
     */
    public void getRecent(GeckoResult<Object> geckResult, String id) {
        // The default is used when id is not a decimal integer, for example null or "ten". "5"
        // gives 5, and zero or negative values are passed on unchanged.
        int num = 10;
        try {
            num = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ArrayList<BookGeckoBean> listGecko = new ArrayList<>();
        List<NewBookmarkBean> list = null;
        try {
            list = NewBookmarksProviderWrapper.getLast(num);
            for (NewBookmarkBean bookmarkBean : list) {
                BookGeckoBean bookGeckoBean = new BookGeckoBean();
                if (TextUtils.isEmpty(bookmarkBean.getUrl())) {
                    //文件夹

                    bookGeckoBean.setType("folder");
                    bookGeckoBean.setTitle(bookmarkBean.getTitle());
                    bookGeckoBean.setId(foldHead + bookmarkBean.getId());
                    bookGeckoBean.setIndex(bookmarkBean.getIndex());
                    // Parent ids are copied unprefixed here, unlike in getChildren.
                    bookGeckoBean.setParentId(bookmarkBean.getParentId());
                    bookGeckoBean.setUrl(null);
                    try {
                        bookGeckoBean.setDateAdded(bookmarkBean.getDateAdded());
                        bookGeckoBean.setDateGroupModified(bookmarkBean.getDateGroupModified());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    //书签

                    bookGeckoBean.setType("bookmark");
                    bookGeckoBean.setTitle(bookmarkBean.getTitle());
                    bookGeckoBean.setId("" + bookmarkBean.getId());
                    bookGeckoBean.setIndex(bookmarkBean.getIndex());
                    bookGeckoBean.setParentId(bookmarkBean.getParentId());
                    bookGeckoBean.setUrl(bookmarkBean.getUrl());
                    try {
                        bookGeckoBean.setDateAdded(bookmarkBean.getDateAdded());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                listGecko.add(bookGeckoBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        geckResult.complete(AppAllUseUtil.getInstance().getGson().toJson(listGecko));
    }

    /**
     * Returns one node with its full subtree. get supplies the node itself, a one-level store
     * query supplies its children, and buildChild fills in each child folder below that.
     */
    public ArrayList<BookGeckoBean> getSubTree(GeckoResult<Object> geckResult, String id) {
        ArrayList<BookGeckoBean> result = null;
        try {
            // yjroot is not a stored entry, so its subtree is the full tree from getTree, which
            // also completes geckResult.
            if (TextUtils.equals(id, yjroot)) {
                return getTree(geckResult);
            }
            // The store query uses the id with foldHeadReplace stripped, while get receives the id
            // unchanged.
            String treeId = id.replace(foldHeadReplace, "");
            ArrayList<BookGeckoBean> children = new ArrayList<>();
            // Passing null keeps get from completing geckResult, so the reply is sent only once,
            // at the end.
            result = get(null, id);
            if (result == null) {
                if (geckResult != null)
                    geckResult.complete(null);
                return null;
            }
            List<NewBookmarkBean> list = NewBookmarksProviderWrapper.getTree(treeId);

            for (NewBookmarkBean bookmarkBean : list) {
                BookGeckoBean bookGeckoBean = new BookGeckoBean();
                if (TextUtils.isEmpty(bookmarkBean.getUrl())) {
                    //文件夹

                    bookGeckoBean.setType("folder");
                    bookGeckoBean.setTitle(bookmarkBean.getTitle());
                    bookGeckoBean.setId(foldHead + bookmarkBean.getId());
                    bookGeckoBean.setIndex(bookmarkBean.getIndex());
                    bookGeckoBean.setParentId(bookmarkBean.getParentId());
                    bookGeckoBean.setUrl(null);
                    // Direct children take their parent from the stored row, while deeper levels
                    // get their parents from buildChild.
                    bookGeckoBean.setChildren(buildChild(bookmarkBean.getId()));
                    try {
                        bookGeckoBean.setDateAdded(bookmarkBean.getDateAdded());
                        bookGeckoBean.setDateGroupModified(bookmarkBean.getDateGroupModified());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //书签

                    bookGeckoBean.setType("bookmark");
                    bookGeckoBean.setTitle(bookmarkBean.getTitle());
                    bookGeckoBean.setId("" + bookmarkBean.getId());
                    bookGeckoBean.setIndex(bookmarkBean.getIndex());
                    bookGeckoBean.setParentId(bookmarkBean.getParentId());
                    bookGeckoBean.setUrl(bookmarkBean.getUrl());
                    try {
                        bookGeckoBean.setDateAdded(bookmarkBean.getDateAdded());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                children.add(bookGeckoBean);
            }
            // Only the first bean gets children. For an unknown id, result is empty, this throws,
            // and the empty list is sent as the reply.
            result.get(0).setChildren(children);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (geckResult != null)
            geckResult.complete(AppAllUseUtil.getInstance().getGson().toJson(result));
        return result;
    }

    /**
     * Reads data shaped as sketched below. geckResult is completed with an empty JSON object
     * whatever happens, even when a step fails.
     */
    public void move(GeckoResult<Object> geckResult, String data) {
        /*
          "id", "37", "changes", {"parentId":"6eb72308e2e6d","index":400
         */
        try {
            JSONObject jObj = new JSONObject(data);
            String id = jObj.getString("id");
            JSONObject chages = jObj.getJSONObject("changes");
            String parentId = null;
            if (chages.has("parentId"))
                parentId = chages.getString("parentId");
            // -1 means no target index. A missing index, or one getInt cannot read, leaves it at
            // -1, and then only the final update runs.
            int rootIndex = -1;


            try {

                if (chages.has("index"))
                    rootIndex = chages.getInt("index");


            } catch (Exception e) {

            }
            // Renumbering of the siblings happens only when a target index is given and differs
            // from the stored one, or the entry goes to another folder.
            if (rootIndex != -1) {
                // A null lookup throws at the first use of me, skipping the rest of the try,
                // including the final update. The reply is still sent.
                NewBookmarkBean me = NewBookmarksProviderWrapper.getStockBookmarkById(id, null);
                String currentParentId = parentId;
                // Without a parentId the entry is reordered inside its current folder.
                if (TextUtils.isEmpty(parentId)) {
                    //更新当前目录
                    Log.e("move", "更新当前目录");
                    currentParentId = me.getParentId();
                }
                // Siblings come from the target folder. If the entry is not found among them,
                // myIndex stays -1 and nothing is removed before insertion.
                List<NewBookmarkBean> list = NewBookmarksProviderWrapper.getTree(currentParentId);
                int myIndex = -1;
                for (int i = 0; i < list.size(); i++) {
                    NewBookmarkBean item = list.get(i);
                    if (TextUtils.equals(item.getId(), me.getId())) {
                        myIndex = i;
                        break;
                    }
                }
                Log.e("move", "在当前目录的" + myIndex + "目标" + rootIndex + "id" + me.getId() + "自身" + me.getIndex());
                // Example: siblings A0, B1, M2, C3, with M moved in place to index 0. M is
                // removed, giving A, B, C, then reinserted at 0, giving M, A, B, C. A, B and C are
                // then saved as 1, 2 and 3, and M gets 0 from the final update.
                if (rootIndex != me.getIndex() || !TextUtils.equals(currentParentId, me.getParentId())) {
                    if (myIndex != -1) {
                        list.remove(myIndex);
                    }
                    // A target past the end, such as 400 among three siblings, appends the entry,
                    // and the final update still stores 400 as its index.
                    if (rootIndex <= list.size() && rootIndex >= 0) {
                        list.add(rootIndex, me);
                    } else {
                        list.add(me);
                    }
                    // Every other sibling is rewritten with its list position, changed or not. A
                    // failed write is printed and the loop carries on. The moved entry is skipped
                    // here and written once below.
                    for (int i = 0; i < list.size(); i++) {
                        NewBookmarkBean item = list.get(i);
                        if (!TextUtils.equals(item.getId(), me.getId())) {
                            Log.e("move", "修改" + item.getId() + "::" + item.getTitle() + "::" + i);
                            try {
                                NewBookmarksProviderWrapper.UpdateBookmark(item.getId(), null, null, null, i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // Runs whether or not renumbering ran. It writes the entry's parentId, which is null
            // when none was given, and rootIndex, which is -1 when no index was given.
            NewBookmarksProviderWrapper.UpdateBookmark(id, null, null, parentId, rootIndex);


        } catch (
                Exception e) {
            e.printStackTrace();
        }

        geckResult.complete("{}");

    }

    /**
     * Deletes the entry with the given id and replies with an empty JSON object even if the delete
     * throws.
     */
    public void remove(GeckoResult<Object> geckResult, String id) {
        try {
            NewBookmarksProviderWrapper.deleteStockBookmark(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        geckResult.complete("{}");
    }

    /**
     * Makes the same single store call as remove, so what happens to the entry's descendants is
     * decided by deleteStockBookmark.
     */
    public void removeTree(GeckoResult<Object> geckResult, String id) {
        try {
            NewBookmarksProviderWrapper.deleteStockBookmark(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        geckResult.complete("{}");
    }

    /**
     * Accepts either a JSON object with url and/or title, or a bare string, and replies with the
     * matching entries as a JSON array.
     */
    public void search(GeckoResult<Object> geckResult, String query) {
        ArrayList<BookGeckoBean> listGecko = new ArrayList<>();
        try {
            // a title in the query takes precedence over a url
            String kw = "";

            // A JSON object missing both keys leaves kw at its initial value, and that value is
            // then searched.
            try {
                JSONObject jObj = new JSONObject(query);
                try {
                    kw = jObj.getString("url");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    kw = jObj.getString("title");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException err) {
                // Any input that is not a JSON object lands here. For example, the quoted string
                // "news" fails to parse and becomes news once the quotes are removed.
                kw = query.replace("\"", "");
                err.printStackTrace();
            }

            // Results keep the store's order. Only folders get dates here, while bookmarks are
            // sent without them.
            List<NewBookmarkBean> list = NewBookmarksProviderWrapper.search(kw);
            for (NewBookmarkBean bookmarkBean : list) {
                BookGeckoBean bookGeckoBean = new BookGeckoBean();
                if (TextUtils.isEmpty(bookmarkBean.getUrl())) {
                    //文件夹

                    bookGeckoBean.setType("folder");
                    bookGeckoBean.setTitle(bookmarkBean.getTitle());
                    bookGeckoBean.setId(foldHead + bookmarkBean.getId());
                    bookGeckoBean.setIndex(bookmarkBean.getIndex());
                    bookGeckoBean.setParentId(bookmarkBean.getParentId());
                    bookGeckoBean.setUrl(null);
                    try {
                        bookGeckoBean.setDateAdded(bookmarkBean.getDateAdded());
                        bookGeckoBean.setDateGroupModified(bookmarkBean.getDateGroupModified());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    //书签
                    bookGeckoBean.setType("bookmark");
                    bookGeckoBean.setTitle(bookmarkBean.getTitle());
                    bookGeckoBean.setId("" + bookmarkBean.getId());
                    bookGeckoBean.setIndex(bookmarkBean.getIndex());
                    bookGeckoBean.setParentId(bookmarkBean.getParentId());
                    bookGeckoBean.setUrl(bookmarkBean.getUrl());
                }
                listGecko.add(bookGeckoBean);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        geckResult.complete(AppAllUseUtil.getInstance().getGson().toJson(listGecko));
    }

    /**
     * Applies a title and/or URL change, then replies with the re-read entry as a single JSON
     * object, not an array.
     */
    public void update(GeckoResult<Object> geckResult, String data) {
        try {
            JSONObject jObj = new JSONObject(data);
            String id = jObj.getString("id");
            // Strips foldHeadReplace, so fold_37 becomes 37 and prefixed folder ids reach the
            // store as stored ids.
            id = id.replace(foldHeadReplace, "");
            JSONObject chages = jObj.getJSONObject("changes");
            String title = null;
            // A missing key makes getString throw, leaving title null. The same holds for url
            // below.
            try {
                title = chages.getString("title");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = null;
            try {
                url = chages.getString("url");
            } catch (Exception e) {
                e.printStackTrace();
            }
            NewBookmarksProviderWrapper.UpdateBookmark(id, title,
                    url, null);
            //再实时读取一次
            ArrayList<BookGeckoBean> result = get(null, id);
            // get was called without geckResult, so the reply is sent only here, holding the first
            // bean. If the entry cannot be found or any step above throws, the reply is null.
            if (result != null && result.size() > 0) {
                geckResult.complete(AppAllUseUtil.getInstance().getGson().toJson(result.get(0)));
                return;
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        geckResult.complete(null);

    }
}
