/*
 * Sorts bookmark lists and merges a tree of imported folders and bookmarks into the local bookmark
 * store. Each sort helper reorders the given list in place with one comparator (date added, title
 * or url) and returns that same list. downloadBookMark walks a BookGeckoBean tree recursively. It
 * matches folders by uid and then by title, and bookmarks by url, against snapshots of the
 * existing rows, then updates the matched rows or inserts new ones. dimport parses a JSON array
 * into such a tree and counts its bookmarks with getListNum. It then asks the user on the UI
 * thread whether to merge or import, and runs the chosen store call on a worker pool.
 */
package com.norvanex.moduleuser.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.BookGeckoBean;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.pelvivel.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.utils.SnackBarManager;
import com.norvanex.moduleuser.R;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Has no fields, so all state comes in through arguments or through NewBookmarksProviderWrapper.
 */
public class BookMarkTool {

    public static List<NewBookmarkBean> sortByTime(List<NewBookmarkBean> netLists) {
        // Collections.sort mutates netLists, so the caller's list is reordered and the returned
        // reference is the same object; the sort is stable, so equal dates keep their input order.
        Collections.sort(netLists, new Comparator<NewBookmarkBean>() {
            @Override
            public int compare(NewBookmarkBean o1, NewBookmarkBean o2) {
                long dateAdded1 = o1.getDateAdded();
                long dateAdded2 = o2.getDateAdded();
                // Ascending order puts the oldest first, for example dateAdded 100, 300, 200
                // becomes 100, 200, 300; Long.compare is used instead of subtraction, which could
                // overflow for far-apart long values.
                return Long.compare(dateAdded1, dateAdded2);
            }
        });

        // After sorting, each title is written to standard output in the new order.
        for (NewBookmarkBean bookmark : netLists) {
            System.out.println(bookmark.getTitle());
        }
        return netLists;
    }

    public static List<NewBookmarkBean> sortByTimeDx(List<NewBookmarkBean> netLists) {
        Collections.sort(netLists, new Comparator<NewBookmarkBean>() {
            @Override
            public int compare(NewBookmarkBean o1, NewBookmarkBean o2) {
                long dateAdded1 = o1.getDateAdded();
                long dateAdded2 = o2.getDateAdded();
                // Negating the comparison reverses the order so the newest comes first: 100, 300,
                // 200 becomes 300, 200, 100.
                return -Long.compare(dateAdded1, dateAdded2);
            }
        });

        for (NewBookmarkBean bookmark : netLists) {
            System.out.println(bookmark.getTitle());
        }
        return netLists;

    }

    public static List<NewBookmarkBean> sortByZa(List<NewBookmarkBean> netLists) {
        Collections.sort(netLists, new Comparator<NewBookmarkBean>() {
            @Override
            public int compare(NewBookmarkBean bookmark1, NewBookmarkBean bookmark2) {
                // The Collator is fetched inside compare, so a new lookup happens on every
                // comparison; it orders strings by Chinese locale collation rather than by raw
                // char values.
                Collator collator = Collator.getInstance(Locale.CHINA); // 使用Collator对中文字符串进行比较
                String title1 = bookmark1.getTitle();
                String title2 = bookmark2.getTitle();
                // The negated collator result gives descending collation order, the mirror of
                // sortByAz.
                return -collator.compare(title1, title2); // 按照字母降序排列
            }
        });

        for (NewBookmarkBean bookmark : netLists) {
            System.out.println(bookmark.getTitle());
        }
        return netLists;
    }

    public static List<NewBookmarkBean> sortByAz(List<NewBookmarkBean> netLists) {
        Collections.sort(netLists, new Comparator<NewBookmarkBean>() {
            @Override
            public int compare(NewBookmarkBean bookmark1, NewBookmarkBean bookmark2) {
                Collator collator = Collator.getInstance(Locale.CHINA); // 使用Collator对中文字符串进行比较
                String title1 = bookmark1.getTitle();
                String title2 = bookmark2.getTitle();
                // This is the same comparator as sortByZa without the negation, so the two methods
                // give exactly reversed orders apart from ties.
                return collator.compare(title1, title2); // 按照字母升序排列
            }
        });

        for (NewBookmarkBean bookmark : netLists) {
            System.out.println(bookmark.getTitle());
        }
        return netLists;
    }

    /**
     * Sorts by getUrl with the same Chinese collation as sortByAz, and unlike the other helpers
     * prints nothing.
     */
    public static List<NewBookmarkBean> sortByAz_url(List<NewBookmarkBean> netLists) {
        Collections.sort(netLists, new Comparator<NewBookmarkBean>() {
            @Override
            public int compare(NewBookmarkBean bookmark1, NewBookmarkBean bookmark2) {
                Collator collator = Collator.getInstance(Locale.CHINA); // 使用Collator对中文字符串进行比较
                String title1 = bookmark1.getUrl();
                String title2 = bookmark2.getUrl();
                return collator.compare(title1, title2); // 按照字母升序排列
            }
        });

        return netLists;
    }


    /**
     * Counts leaf bookmarks recursively: an entry with an empty url is a folder and adds the count
     * of its children, and any other entry adds one. For example [folder{a, b, folder{c}}, d]
     * gives 2 + 1 + 1 = 4. A null list counts 0, which also covers a folder with null children.
     */
    private static int getListNum(ArrayList<BookGeckoBean> importBookBean) {
        if (importBookBean == null) return 0;
        int num = 0;
        for (BookGeckoBean haha : importBookBean) {
            if (TextUtils.isEmpty(haha.getUrl())) {
                // The cast requires the children list to be an ArrayList at runtime.
                ArrayList<BookGeckoBean> bbb = (ArrayList<BookGeckoBean>) haha.getChildren();
                int r = getListNum(bbb);
                num += r;
            } else {
                num++;
            }
        }
        return num;
    }


    /**
     * Places every node of netLists under parentId. allDocument and allBookMark are snapshots of
     * the existing folders and bookmarks; when null they are loaded once and then passed down the
     * recursion, so the store is read only at the top call. Rows inserted during the walk are not
     * added to these lists.
     */
    public static void downloadBookMark(ArrayList<BookGeckoBean> netLists, String parentId, ArrayList<NewBookmarkBean> allDocument, ArrayList<NewBookmarkBean> allBookMark) {
        if (allDocument == null) {
            allDocument = NewBookmarksProviderWrapper.getAllDocument();
        }
        if (allBookMark == null) {
            allBookMark = NewBookmarksProviderWrapper.getAllBookMark();
        }
        for (BookGeckoBean onelevel : netLists) {
            String url = onelevel.getUrl();
            String title = onelevel.getTitle();
            String uid = onelevel.getUid();
            // An empty or null url marks the node as a folder; otherwise it is a bookmark.
            if (TextUtils.isEmpty(url)) {
                //文件夹
                String mNeedParentId = "0";
                //判断是否有相同的uid
                boolean hasOne = false;
                // Uid matching runs first. On a match the folder is reused, and it is written only
                // when its index, title or parent differs from the import, so an unchanged folder
                // causes no store update.
                if (!TextUtils.isEmpty(uid)) {
                    //先按uid查找已有的文件夹
                    for (NewBookmarkBean newBookmarkBean : allDocument) {
                        if (TextUtils.equals(newBookmarkBean.getYunid(), uid)) {
                            hasOne = true;
                            mNeedParentId = newBookmarkBean.getId();
                            if (onelevel.getIndex() != newBookmarkBean.getIndex() || !TextUtils.equals(onelevel.getTitle(), newBookmarkBean.getTitle()) || !TextUtils.equals(parentId, newBookmarkBean.getParentId())) {
                                NewBookmarksProviderWrapper.UpdateBookmark(newBookmarkBean.getId(), title, null, parentId, onelevel.getIndex());
                            }
                            break;
                        }
                    }
                }
                // As a fallback, this takes the first folder anywhere in the snapshot with an
                // equal title, whatever its parent. It calls the six-argument UpdateBookmark with
                // a null title and the import's uid, and it does not compare titles because they
                // already match.
                if (!hasOne) {
                    //再按标题查找已有的文件夹
                    for (NewBookmarkBean newBookmarkBean : allDocument) {
                        if (TextUtils.equals(newBookmarkBean.getTitle(), title)) {
                            hasOne = true;
                            mNeedParentId = newBookmarkBean.getId();
                            if (onelevel.getIndex() != newBookmarkBean.getIndex() || !TextUtils.equals(parentId, newBookmarkBean.getParentId())) {
                                NewBookmarksProviderWrapper.UpdateBookmark(newBookmarkBean.getId(), null, null, parentId, onelevel.getIndex(), uid);
                            }
                            break;
                        }
                    }
                }
                // No folder matched, so a new one is inserted; the id returned by setAsBookmark,
                // turned into a string, becomes the parent id for this folder's children.
                if (!hasOne) {
                    mNeedParentId = "" + NewBookmarksProviderWrapper.setAsBookmark(title, null, parentId, onelevel.getIndex());
                }
                List<BookGeckoBean> bbb = onelevel.getChildren();
                if (bbb != null && bbb.size() > 0) {
                    // The recursion passes the same snapshots and the resolved folder id; the cast
                    // again requires an ArrayList at runtime.
                    downloadBookMark((ArrayList<BookGeckoBean>) bbb, mNeedParentId, allDocument, allBookMark);
                }
            } else {
                //书签
                //先检查是否已有相同url的书签
                boolean hasOne = false;
                // A bookmark is matched by url alone across all folders, and the first match wins,
                // so an existing bookmark with that url is moved under parentId and retitled if
                // the import differs.
                for (NewBookmarkBean newBookmarkBean : allBookMark) {
                    if (TextUtils.equals(newBookmarkBean.getUrl(), url)) {
                        hasOne = true;
                        if (onelevel.getIndex() != newBookmarkBean.getIndex() || !TextUtils.equals(onelevel.getTitle(), newBookmarkBean.getTitle()) || !TextUtils.equals(parentId, newBookmarkBean.getParentId())) {
                            NewBookmarksProviderWrapper.UpdateBookmark(newBookmarkBean.getId(), onelevel.getTitle(), null, parentId, onelevel.getIndex());
                        }
                        break;
                    }
                }
                // The bookmark is inserted only when no existing url matched, and the import's uid
                // is passed along with it.
                if (!hasOne) {
                    NewBookmarksProviderWrapper.setAsBookmark(title, onelevel.getUrl(), parentId, onelevel.getIndex(), onelevel.getUid());
                }
            }

        }

    }


    /**
     * Parses bean and offers the import only when checkSource accepts mCurrenturl. context is cast
     * to both Activity and AppCompatActivity, so it must be an AppCompatActivity.
     */
    public static void dimport(final String mCurrenturl, String bean, Context context) {
        if (com.norvanex.modulebase.utils.MyUtils.checkSource(mCurrenturl)) {
            try {
                // The anonymous TypeToken subclass captures the generic type, so Gson builds an
                // ArrayList of BookGeckoBean instead of raw maps.
                Type listType = new TypeToken<ArrayList<BookGeckoBean>>() {
                }.getType();
                // A null bean yields a null list, which getListNum counts as 0; malformed JSON
                // throws and is handled by the outer catch.
                final ArrayList<BookGeckoBean> importBookBean = new Gson().fromJson(bean, listType);
                final int listNum = getListNum(importBookBean);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The message puts the bookmark count between two strings; the other
                        // button merges, the OK button imports, and the cancel button only closes.
                        MessageDialog.show((AppCompatActivity) context,
                                        context.getResources().getString(R.string.hint),
                                        context.getString(R.string.bky_0) + listNum + context.getString(R.string.bky_1))
                                .setOtherButton(context.getString(R.string.conbine))
                                .setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        // The wait dialog is shown before the work is queued, and
                                        // both the success path and the failure path dismiss it
                                        // through TipDialog.dismiss on the main handler.
                                        WaitDialog.show((AppCompatActivity) context, "loading...");
                                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    ArrayList<NewBookmarkBean> allDocument = NewBookmarksProviderWrapper.getAllDocument();
                                                    ArrayList<NewBookmarkBean> allBookMark = NewBookmarksProviderWrapper.getAllBookMark();
                                                    // The store sizes are taken before and after the
                                                    // merge so that the tip can report what was added;
                                                    // for example 10 bookmarks before and 14 after gives
                                                    // 4 as the first format argument and the folder
                                                    // difference as the second.
                                                    int orgin_doc = allDocument.size();
                                                    int orgin_bok = allBookMark.size();
                                                    // The merge passes true along with the fresh
                                                    // snapshots, while the OK path passes false and null
                                                    // lists.
                                                    NewBookmarksProviderWrapper.dimport(importBookBean, "0", true, allDocument, allBookMark);
                                                    allDocument = NewBookmarksProviderWrapper.getAllDocument();
                                                    allBookMark = NewBookmarksProviderWrapper.getAllBookMark();
                                                    int new_doc = allDocument.size();
                                                    int new_bok = allBookMark.size();
                                                    String combine_tip = context.getString(R.string.combine_tip);
                                                    String format = String.format(combine_tip, new_bok - orgin_bok, new_doc - orgin_doc);
                                                    // The snackbar and the dialog dismissal must run on
                                                    // the main thread, so they are posted to the
                                                    // application handler from the pool thread.
                                                    BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            TipDialog.dismiss();
                                                            SnackBarManager.getInstance().showMessage(context, mCurrenturl, format,
                                                                    context.getResources().getString(R.string.open),
                                                                    new View.OnClickListener() {

                                                                        @Override
                                                                        public void onClick(View view) {
                                                                            // A sticky post keeps the event for subscribers that
                                                                            // register after it is sent, so a home screen that
                                                                            // appears later still gets the open request.
                                                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.NEWINTENT, "openBooki"));
                                                                        }
                                                                    });
                                                        }
                                                    });

                                                } catch (Exception e) {
                                                    // On failure the WaitDialog is dismissed on the main thread.
                                                    // The error is sent through the EventBus toast
                                                    // because this runs on a worker thread.
                                                    BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            TipDialog.dismiss();
                                                        }
                                                    });
                                                    ToastUtil.showEventBus(context.getString(R.string.book_error));
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        return false;
                                    }
                                })
                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        // Unlike the merge path, this import shows no wait dialog,
                                        // and on failure it only sends a toast.
                                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    NewBookmarksProviderWrapper.dimport(importBookBean, "0", false, null, null);
                                                    BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // On success a snackbar with an open action is shown
                                                            // without any counts, because this path never reads
                                                            // the store sizes.
                                                            SnackBarManager.getInstance().showMessage(context,
                                                                    mCurrenturl, context.getString(R.string.import_success),
                                                                    context.getResources().getString(R.string.open),
                                                                    new View.OnClickListener() {

                                                                        @Override
                                                                        public void onClick(View view) {
                                                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.NEWINTENT, "openBooki"));
                                                                        }
                                                                    });
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    ToastUtil.showEventBus(context.getString(R.string.book_error));
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        return false;
                                    }
                                })
                                .setCancelButton(R.string.cancel);
                    }
                });
            } catch (Exception e) {
                // This catches parse errors and anything else thrown before the dialog is queued,
                // and shows the localized error followed by the exception's message.
                ToastUtil.show(context.getString(R.string.book_import_error) + e.getMessage());
            }
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("检测到程序入侵，已拦截");
                }
            });
        }
    }
}
