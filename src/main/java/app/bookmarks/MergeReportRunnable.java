/*
 * Recounts entries after clearSame and hides the tip on the UI thread. It then shows a toast with
 * the change in both counts and refreshes the fragment's menu.
 */
package app.bookmarks;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.norvanex.modulebase.utils.ToastUtil;
import android.app.Activity;


import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.norvanex.moduleuser.R;

import java.util.ArrayList;


class MergeReportRunnable implements Runnable {
    final MergeDedupRunnable dedupRunnable;

    MergeReportRunnable(final MergeDedupRunnable dedupRunnable) {
        this.dedupRunnable = dedupRunnable;
    }

    @Override
    public void run() {
        ArrayList<NewBookmarkBean> afterHistory = NewBookmarksProviderWrapper.getAllDocument();
        ArrayList<NewBookmarkBean> afterBookmark = NewBookmarksProviderWrapper.getAllBookMark();
        int afterHistoryCount = afterHistory.size();
        int afterBookmarkCount = afterBookmark.size();
        ((Activity) this.dedupRunnable.countRunnable.mergeListener.menuListener.fragment.context)
                .runOnUiThread(new HideTipAfterMergeRunnable(this));
        // Each figure is the count after minus the count before, so removals appear negative: 50
        // bookmarks before and 47 after give -3, and an unchanged document count gives 0.
        ToastUtil.show(this.dedupRunnable.countRunnable.mergeListener.menuListener.fragment.getString(R.string.conbin_doc)
                + (afterHistoryCount - this.dedupRunnable.bookmarkCount)
                + this.dedupRunnable.countRunnable.mergeListener.menuListener.fragment.getString(R.string.delete_same_url)
                + (afterBookmarkCount - this.dedupRunnable.recordCount));
        // refreshMenu(true) is called from this worker thread after the toast.
        this.dedupRunnable.countRunnable.mergeListener.menuListener.fragment.refreshMenu(true);
    }
}
