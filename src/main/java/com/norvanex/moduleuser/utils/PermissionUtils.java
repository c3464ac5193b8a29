package com.norvanex.moduleuser.utils;

import android.app.Activity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.BookGeckoBean;
import com.example.moduledatabase.utils.UserUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.moduleuser.R;
import com.pelvivel.thread.GeekThreadPools;

import java.util.ArrayList;

/**
 * Bookmark cloud sync over the backend (ActivityUtils): upload, merge, cover from cloud. Every
 * action needs a signed-in user; done runs on the main thread after a success.
 */
public class PermissionUtils {

    /** A folder page that reloads itself after a sync. */
    public interface FolderSource {
        void reloadAfterCloudSync();
    }

    public static boolean isAutoSync() {
        return UserPreference.read("BOOKMARK_AUTO_SYNC", false);
    }

    public static void setAutoSync(boolean on) {
        UserPreference.save("BOOKMARK_AUTO_SYNC", on);
    }

    /** Runs action when a user is signed in, otherwise asks to sign in and runs denied. */
    public static void runWithPermission(Activity activity, Runnable action, Runnable denied) {
        if (UserUtil.getUserInfo() == null) {
            ToastUtil.show(activity.getString(R.string.please_login));
            if (denied != null) denied.run();
            return;
        }
        action.run();
    }

    /**
     * Called after a local change: uploads when forced or when automatic sync is on, never in the
     * middle of an edit session or without a user.
     */
    public static void sync(Activity activity, boolean force, Runnable done, FolderSource source) {
        if (UserUtil.getUserInfo() == null || LayerSettings.isEditing() || !(force || isAutoSync())) {
            return;
        }
        upload(activity, () -> {
            if (source != null) source.reloadAfterCloudSync();
            if (done != null) done.run();
        });
    }

    /** The local tree replaces the cloud copy. */
    public static void upload(Activity activity, Runnable done) {
        runWithPermission(activity, () -> GeekThreadPools.executeWithGeekThreadPool(() -> {
            String content = new Gson().toJson(NewBookmarksProviderWrapper.buildChild("0"));
            ActivityUtils.getInstance().uploadBookmarks(content, String.valueOf(System.currentTimeMillis()),
                    callback(activity, done));
        }), null);
    }

    /**
     * Brings the cloud tree in. cover: local bookmarks are replaced by it; otherwise it is merged
     * (matched by uid, folder title and url, so each entry is kept once) and the merged tree goes
     * back up.
     */
    public static void download(Activity activity, boolean cover, Runnable done) {
        runWithPermission(activity, () -> ActivityUtils.getInstance().getAllBookmarks(new ActivityUtils.CloudCallback() {
            @Override
            public void onSuccess(Object result) {
                ArrayList<BookGeckoBean> tree = new Gson().fromJson((String) result,
                        new TypeToken<ArrayList<BookGeckoBean>>() {
                        }.getType());
                if (tree == null) tree = new ArrayList<>();
                if (cover) {
                    NewBookmarksProviderWrapper.clearAll();
                    NewBookmarksProviderWrapper.dimport(tree, "0", false, null, null);
                    callback(activity, done).onSuccess(null);
                } else {
                    BookMarkTool.downloadBookMark(tree, "0", null, null);
                    String content = new Gson().toJson(NewBookmarksProviderWrapper.buildChild("0"));
                    ActivityUtils.getInstance().uploadBookmarks(content, String.valueOf(System.currentTimeMillis()),
                            callback(activity, done));
                }
            }

            @Override
            public void onFail(String msg) {
                // the server answered (an empty cloud): a merge just puts the local copy up
                if (!cover && msg != null) {
                    upload(activity, done);
                } else {
                    callback(activity, done).onFail(msg);
                }
            }
        }), null);
    }

    public static void clearCloud(Activity activity, Runnable done) {
        runWithPermission(activity, () -> ActivityUtils.getInstance().clearCloudBookmarks(callback(activity, done)), null);
    }

    private static ActivityUtils.CloudCallback callback(Activity activity, Runnable done) {
        return new ActivityUtils.CloudCallback() {
            @Override
            public void onSuccess(Object result) {
                BaseApplication.getAppContext().getHandler().post(() -> {
                    ToastUtil.show(activity.getString(R.string.bookmark_sync_done));
                    if (done != null) done.run();
                });
            }

            @Override
            public void onFail(String msg) {
                BaseApplication.getAppContext().getHandler().post(() ->
                        ToastUtil.show(msg == null ? activity.getString(R.string.book_error) : msg));
            }
        };
    }
}
