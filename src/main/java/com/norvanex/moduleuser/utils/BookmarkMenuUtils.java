package com.norvanex.moduleuser.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.ui.view.ContentDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The long-press menu of a bookmark or folder: open in new tab, edit/rename, move, star, copy,
 * show in its folder, delete.
 */
public class BookmarkMenuUtils {

    public interface Callback {
        void onUpdated(NewBookmarkBean entity);

        void onDelete(NewBookmarkBean entity);

        void onOpen(String url);
    }

    public interface PathListener {
        void onOpenPath(NewBookmarkBean entity, ArrayList<String> pathIds);
    }

    /**
     * inFolder: the entry is shown inside its folder, so "show in folder" is left out; dismiss
     * closes the panel after opening a page.
     */
    public static void show(View anchor, Activity activity, NewBookmarkBean bean, Callback callback,
                            boolean inFolder, Runnable dismiss, PathListener pathListener) {
        boolean folder = TextUtils.isEmpty(bean.getUrl());
        List<String> items = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        if (!folder) {
            items.add(activity.getString(R.string.Main_MenuOpenNewTab));
            actions.add(() -> {
                callback.onOpen(bean.getUrl());
                if (dismiss != null) dismiss.run();
            });
        }
        items.add(activity.getString(folder ? R.string.bookmark_rename : R.string.editshuqian));
        actions.add(() -> {
            if (folder) {
                BookmarkUtils.editFolder(activity, bean.getParentId(), bean, () -> callback.onUpdated(bean));
                return;
            }
            ContentDialog dialog = new ContentDialog(activity, bean.getUrl(), bean.getTitle(), bean.getParentId(), bean.getId());
            dialog.setOnSaveListener(() -> callback.onUpdated(bean));
            dialog.setOnRemoveListener(() -> {
                dialog.dismiss();
                callback.onDelete(bean);
            });
            dialog.show();
        });
        items.add(activity.getString(R.string.bookmark_move));
        actions.add(() -> pickFolder(activity, bean, () -> callback.onUpdated(bean)));
        if (!folder) {
            items.add(activity.getString(R.string.bookmark_star));
            actions.add(() -> {
                UserPreference.setStarred(bean.getId(), !UserPreference.isStarred(bean.getId()));
                callback.onUpdated(bean);
            });
            items.add(activity.getString(R.string.copy_url));
            actions.add(() -> {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("url", bean.getUrl()));
                ToastUtil.show(activity.getString(R.string.copysuccess));
            });
        }
        if (!inFolder && pathListener != null && !TextUtils.isEmpty(bean.getParentId())) {
            items.add(activity.getString(R.string.open));
            actions.add(() -> pathListener.onOpenPath(bean, BookmarkUtils.pathIds(bean.getParentId())));
        }
        items.add(activity.getString(R.string.delete));
        actions.add(() -> callback.onDelete(bean));
        new AlertDialog.Builder(activity)
                .setTitle(bean.getTitle())
                .setItems(items.toArray(new String[0]), (d, which) -> actions.get(which).run())
                .show();
    }

    /** Lets the user choose a folder (not the entry itself or below it) and moves the entry there. */
    public static void pickFolder(Activity activity, NewBookmarkBean bean, Runnable done) {
        List<NewBookmarkBean> folders = new ArrayList<>();
        folders.add(NewBookmarksProviderWrapper.getRoot());
        for (NewBookmarkBean f : NewBookmarksProviderWrapper.getAllDocument()) {
            if (!BookmarkUtils.pathIds(f.getId()).contains(bean.getId())) folders.add(f);
        }
        String[] titles = new String[folders.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = i == 0 ? activity.getString(R.string.mobile_bookmarks) : folders.get(i).getTitle();
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.bookmark_move)
                .setItems(titles, (d, which) -> {
                    NewBookmarksProviderWrapper.UpdateBookmark(bean.getId(), null, null, folders.get(which).getId());
                    bean.setParentId(folders.get(which).getId());
                    done.run();
                })
                .show();
    }
}
