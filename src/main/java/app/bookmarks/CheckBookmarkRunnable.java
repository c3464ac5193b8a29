/*
 * Runs on a worker thread to compare local bookmarks with the cloud version by hashing the local
 * URLs. A manual check applies the cloud copy whatever the digest is. An automatic check opens the
 * sync dialog on the UI thread only when the digest differs.
 */
package app.bookmarks;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import android.app.Activity;
import android.text.TextUtils;

import com.norvanex.modulebase.utils.Md5Util;

import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.norvanex.moduleuser.utils.BookmarkSync;

import java.util.List;


class CheckBookmarkRunnable implements Runnable {
    final CloudSyncCallback callback;
    final String version;
    final String hash;
    final boolean uploaded;

    CheckBookmarkRunnable(final CloudSyncCallback callback, final String version, final String hash, final boolean uploaded) {
        this.callback = callback;
        this.version = version;
        this.hash = hash;
        this.uploaded = uploaded;
    }

    @Override
    public void run() {
        try {
            List<NewBookmarkBean> bookmarks = BookmarkSync.collectBookmarks(NewBookmarksProviderWrapper.getAllBookMark());
            // Each URL is followed by ";", so "a" and "b" give "a;b;", and the order returned by
            // collectBookmarks affects the digest.
            StringBuilder sb = new StringBuilder();
            for (NewBookmarkBean bean : bookmarks) {
                sb.append(bean.getUrl());
                sb.append(";");
            }
            String currentDigest = Md5Util.MD5(sb.toString());
            if (this.callback.manual) {
                this.callback.fragment.applyCloudSync(this.version, this.hash);
            } else {
                // The digest is compared against version, not hash; when they are equal the method
                // ends with no dialog and no finishSync.
                if (!TextUtils.equals(currentDigest, this.version)) {
                    ((Activity) this.callback.fragment.context).runOnUiThread(new SyncDialogRunnable(this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
