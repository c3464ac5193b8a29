/*
 * Takes the entry counts before deduplication on a worker thread and passes them to
 * MergeDedupRunnable on the UI thread.
 */
package app.bookmarks;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import android.app.Activity;

import com.example.moduledatabase.sql.model.NewBookmarkBean;

import java.util.ArrayList;


class MergeCountRunnable implements Runnable {
    final MergeClickListener mergeListener;

    MergeCountRunnable(final MergeClickListener mergeListener) {
        this.mergeListener = mergeListener;
    }

    @Override
    public void run() {
        ArrayList<NewBookmarkBean> bookmarks = NewBookmarksProviderWrapper.getAllDocument();
        ArrayList<NewBookmarkBean> history = NewBookmarksProviderWrapper.getAllBookMark();
        // The getAllDocument size is passed as the first argument and the getAllBookMark size as
        // the second; MergeReportRunnable subtracts them in that same order.
        int beforeHistory = bookmarks.size();
        int beforeBookmark = history.size();
        ((Activity) this.mergeListener.menuListener.fragment.context)
                .runOnUiThread(new MergeDedupRunnable(this, beforeHistory, beforeBookmark));
    }
}
