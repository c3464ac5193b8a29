/*
 * Builds search suggestions for typed input by merging several sources in a fixed order: matches
 * from an in-memory history list that is loaded on first use, then bookmark matches, then stock
 * history rows, then a remote suggestion fetch. Each later source is consulted only while 20 or
 * fewer results have been gathered, and the local sources also need their setting switched on. The
 * merged list is deduplicated by URL, its names and URLs are highlighted against the raw input,
 * and it is reversed and passed to the callback with type 0. The cached history list is shared
 * state on a synchronized singleton: clear drops it so it is reloaded, and remove deletes one
 * entry by name.
 */
package com.norvanex.moduleuser.utils;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.db.BrowserDao;
import com.example.modulewebExposed.utils.DataApiUtil;
import com.norvanex.modulebase.events.HomeHistoryBean;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class KwThinkUtil {

    private static KwThinkUtil INSTANCE;

    /**
     * Synchronized so that two threads calling this for the first time cannot each create an
     * instance.
     */
    public static synchronized KwThinkUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new KwThinkUtil();
        }
        return INSTANCE;
    }

    /**
     * Only the static reference is dropped, so a caller still holding the old instance keeps its
     * cached list, while the next getInstance builds a fresh one with no cache.
     */
    public void destory() {
        INSTANCE = null;
    }

    /**
     * Nulling the field, not just emptying the list, makes the next search with history enabled
     * reload it from BrowserDao.getAll.
     */
    public void clear() {
        try {
            if (mListHistoryKw != null) {
                mListHistoryKw.clear();
                mListHistoryKw = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Removes only the first entry whose name matches; returning right after the remove stops the
     * for-each before it advances over a modified list, which would throw
     * ConcurrentModificationException.
     */
    public void remove(HomeHistoryBean item) {
        try {
            if (mListHistoryKw != null) {
                for (HomeHistoryBean bean : mListHistoryKw) {
                    if (TextUtils.equals(bean.getName(), item.getName())) {
                        mListHistoryKw.remove(bean);
                        return;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Null means the history has not been loaded, either because no search has run since clear or
     * because history use was off.
     */
    ArrayList<HomeHistoryBean> mListHistoryKw;

    /**
     * When suggestions are switched off, or when any step throws, the callback is never called.
     */
    public void search(String name, KwThinkUtilCallBack kwThinkUtilCallBack) {
        try {
            boolean openLianXiang = AppAllUseUtil.getInstance().isOpenLianXiang();
            if (!openLianXiang) {
                return;
            }
            boolean useHistory = AppAllUseUtil.getInstance().isUseHistory();
            if (mListHistoryKw == null && useHistory) {
                mListHistoryKw = BrowserDao.getAll();
            }

            // Empty input returns the whole cached history without highlighting, in reverse of
            // stored order; the list is copied so the cache keeps its order, but the beans are
            // shared, so their show fields are set on the cached objects.
            if (TextUtils.isEmpty(name)) {
                if (mListHistoryKw != null) {
                    ArrayList<HomeHistoryBean> homeHistoryBeans = new ArrayList<>(mListHistoryKw);
                    for (HomeHistoryBean item : homeHistoryBeans) {
                        item.setShowUrl(item.getUrl());
                        item.setShowName(item.getName());
                    }
                    Collections.reverse(homeHistoryBeans);
                    kwThinkUtilCallBack.res(name, homeHistoryBeans, 0);
                } else {
                    kwThinkUtilCallBack.res(name, new ArrayList<>(), 0);
                }
                return;
            }
            String keyword = "";
            if (name.startsWith("http://")) {
                keyword = name.substring(7);
            } else if (name.startsWith("https://")) {
                keyword = name.substring(8);
            }
            keyword = TextUtils.isEmpty(keyword) ? name : keyword;

            //先localHistory
            ArrayList<HomeHistoryBean> lists = new ArrayList<>();
            if (mListHistoryKw != null) {
                int len = mListHistoryKw.size();
                for (int i = 0; i < len; i++) {
                    // A plain case-sensitive substring test on the name only.
                    if (mListHistoryKw.get(i).getName().contains(keyword)) {
                        lists.add(mListHistoryKw.get(i));
                    }
                }
            }

            //从书签里
            if (lists.size() <= 20) {
                // Bookmarks are searched with the stripped keyword; because the guard is <= 20, a
                // source is still queried at exactly 20 results and can push the total well past
                // 20.
                boolean useCollect = AppAllUseUtil.getInstance().isUseCollect();
                if (useCollect) {
                    List<HomeHistoryBean> homeHistoryBeans = NewBookmarksProviderWrapper.searchLimit(keyword);
                    lists.addAll(homeHistoryBeans);
                }


            }


            if (lists.size() <= 20) {
                if (useHistory) {

                    Cursor c = null;
                    try {
                        c = BookmarksProviderWrapper.searchStockHistory(keyword);
                        int i = 0;
                        // Adds at most 10 stock history rows, counting only rows actually added;
                        // the URL is read from column index 2, while the title is looked up by
                        // column name.
                        while (c.moveToNext() && i < 10) {
                            String url = c.getString(2);
                            String title = c.getString(c.getColumnIndex("TITLE"));
                            boolean have = false;
                            if (mListHistoryKw != null) {
                                for (int k = 0; k < mListHistoryKw.size(); k++) {
                                    if (TextUtils.equals(mListHistoryKw.get(k).getName(), name)) {
                                        have = true;
                                        break;
                                    }
                                }
                            }

                            if (!have) {
                                HomeHistoryBean homeHistoryBean = new HomeHistoryBean();
                                homeHistoryBean.setName(title);
                                homeHistoryBean.setUrl(url);
                                lists.add(homeHistoryBean);
                                i++;
                            }
                        }
                    } catch (Exception e) {

                    } finally {
                        // Closing in finally releases the cursor even when reading a row throws;
                        // such errors are swallowed and rows already added stay in the list.
                        if (c != null) {
                            c.close();
                        }
                    }


                }
            }

            String finalKeyword = keyword;
            if (lists.size() <= 20) {
                Context mContext = BaseApplication.getAppContext();
                // The remote call's result is used directly, so search waits for it to return; a
                // null result would throw at addAll and be caught, and the callback would not be
                // called.
                boolean isGoogle = OsUtil.checkIsGoogle(mContext);
                ArrayList<HomeHistoryBean> homeHistoryBeans;
                if (isGoogle) {
                    homeHistoryBeans = DataApiUtil.getInstance().loginByHttpClientGetTongbuGoogle(mContext, finalKeyword);
                } else {
                    homeHistoryBeans = DataApiUtil.getInstance().loginByHttpClientGetTongbu(mContext, finalKeyword);
                }

                lists.addAll(homeHistoryBeans);
            }
            ArrayList<HomeHistoryBean> realResult = new ArrayList<>();
            HashSet<String> objects = new HashSet<>();
            // Keeps the first bean for each URL, so history wins over bookmarks, bookmarks over
            // stock history, and stock history over remote results; for example, "a.com" in both
            // history and bookmarks survives only as the history entry. Beans with an empty URL
            // are always kept.
            for (HomeHistoryBean bean : lists) {
                if (TextUtils.isEmpty(bean.getUrl())) {
                    realResult.add(bean);
                    continue;
                }
                if (objects.contains(bean.getUrl())) {
                    continue;
                }
                realResult.add(bean);
                objects.add(bean.getUrl());


            }
            lists.clear();
            objects.clear();
            for (HomeHistoryBean item : realResult) {
                // Highlighting matches against the raw input, scheme included, not the stripped
                // keyword.
                item.setShowName(com.norvanex.modulebase.utils.MyUtils.matcherSearchTitleSingleBlue(item.getName(), name));
                item.setShowUrl(com.norvanex.modulebase.utils.MyUtils.matcherSearchTitleSingleBlue(item.getUrl(), name));
            }

            // Reversal puts the last-added source first, so remote suggestions lead and history
            // matches come last.
            Collections.reverse(realResult);
            kwThinkUtilCallBack.res(name, realResult, 0);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public interface KwThinkUtilCallBack {
        void res(String key, ArrayList<HomeHistoryBean> lists, int type);

    }

}
