/*
 * Removes duplicate entries with clearSame on the UI thread, then queues MergeReportRunnable on
 * the worker pool to recount and report.
 */
package app.bookmarks;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.pelvivel.thread.GeekThreadPools;


class MergeDedupRunnable implements Runnable {
    final MergeCountRunnable countRunnable;
    /**
     * Holds the getAllDocument count taken before clearSame, while recordCount holds the
     * getAllBookMark count.
     */
    final int bookmarkCount;
    final int recordCount;

    MergeDedupRunnable(final MergeCountRunnable countRunnable, final int bookmarkCount, final int recordCount) {
        this.countRunnable = countRunnable;
        this.bookmarkCount = bookmarkCount;
        this.recordCount = recordCount;
    }

    @Override
    public void run() {
        NewBookmarksProviderWrapper.clearSame();
        GeekThreadPools.executeWithGeekThreadPool(new MergeReportRunnable(this));
    }
}
