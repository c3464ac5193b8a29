/*
 * Merges the bookmarks the activity holds into the bookmark store, then starts CombineTipTask on a
 * pool thread. It carries the cloud and local counts taken before the merge, so that task can
 * report how many were added.
 */
package browser.ui.activities;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.pelvivel.thread.GeekThreadPools;

import java.util.ArrayList;
import java.util.List;


class CombineBookmarksTask implements Runnable {
    final LoadBookmarksTask loadTask;
    final ArrayList localBookmarks;
    final ArrayList cloudBookmarks;
    final int remoteCount;
    final int localCount;

    CombineBookmarksTask(final LoadBookmarksTask loadTask, final ArrayList localBookmarks,
                         final ArrayList cloudBookmarks, final int remoteCount, final int localCount) {
        this.loadTask = loadTask;
        this.localBookmarks = localBookmarks;
        this.cloudBookmarks = cloudBookmarks;
        this.remoteCount = remoteCount;
        this.localCount = localCount;
    }

    @Override
    public void run() {
        List newBookmarkBeans = loadTask.activity.buildMergeList(loadTask.bookmarks);
        // The merge runs on the UI thread, because LoadBookmarksTask posts this task there.
        NewBookmarksProviderWrapper.dimport((ArrayList) newBookmarkBeans, "0", true, localBookmarks, cloudBookmarks);
        GeekThreadPools.executeWithGeekThreadPool(new CombineTipTask(this));
    }
}
