/*
 * Starts a cloud check from a "#"-separated reply of hash, version and time, and decides whether
 * local bookmarks need comparing. It stores the version on the fragment and then either queues
 * CheckBookmarkRunnable on the worker pool or ends the sync. The manual flag forces the check and
 * lets a reply without "#" be shown as a toast.
 */
package app.bookmarks;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import common.FeatureFlags;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.ToastUtil;
import android.text.TextUtils;


import com.example.moduledatabase.sql.model.BookGeckoBean;
import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulefunc.utils.ActivityUtils;

import java.util.ArrayList;



class CloudSyncCallback implements ActivityUtils.CloudCallback {
    final BaseListFragment fragment;
    final boolean manual;

    CloudSyncCallback(final BaseListFragment fragment, final boolean manual) {
        this.fragment = fragment;
        this.manual = manual;
    }

    @Override
    public void onFail() {
        // With the flag off, a failed check falls back to loading collected bookmarks through
        // BookmarkLoadCallback.
        if (FeatureFlags.isEnabled()) {
            return;
        }
        ActivityUtils.getInstance().loadCollectBookmarks(new BookmarkLoadCallback(this));
    }

    @Override
    public void onSuccess(Object result) {
        // A reply with fewer than three parts, or a time that is not a number, throws and is
        // ignored silently.
        try {
            String response = (String) result;
            if (!TextUtils.isEmpty(response) && response.contains("#")) {
                String[] parts = response.split("#");
                String hash = parts[0];
                String version = parts[1];
                String time = parts[2];
                this.fragment.cloudVersion = version;
                boolean uploaded = UserPreference.read("BOOKMARKYUNED", false);
                long tp = Long.parseLong(UserPreference.read("BOOKMARKLOCALUPDATETIME", "0"));
                // The time is read as seconds and scaled to milliseconds before comparing it with
                // the local value; "100" gives 100000.
                long cloudTime = Long.parseLong(time) * 1000L;
                ArrayList<BookGeckoBean> listAll = NewBookmarksProviderWrapper.buildChild("0");
                // local bookmarks are newer than the cloud copy, keep them
                if (manual || !uploaded || listAll == null || listAll.size() <= 0 || tp <= cloudTime) {
                    GeekThreadPools.executeWithGeekThreadPool(new CheckBookmarkRunnable(this, version, hash, uploaded));
                } else {
                    this.fragment.finishSync();
                }
            } else if (this.manual && !TextUtils.isEmpty(response)) {
                ToastUtil.show(response);
            }
        } catch (Exception e) {
        }
    }
}
