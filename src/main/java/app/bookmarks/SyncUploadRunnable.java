/*
 * Imports the downloaded list into root folder "0" with progress ignored, then queues
 * PostSyncRunnable on the worker pool for the refresh and message.
 */
package app.bookmarks;

import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.moduleuser.utils.BookmarkSync;

import java.util.ArrayList;

class SyncUploadRunnable implements Runnable {
    final BookmarkDownloadCallback callback;
    final ArrayList list;

    SyncUploadRunnable(final BookmarkDownloadCallback callback, final ArrayList list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run() {
        BookmarkSync.importBookmarks(list, "0", null, null, new NoopProgressListener(this));
        // The follow-up is queued only after importBookmarks returns.
        GeekThreadPools.executeWithGeekThreadPool(new PostSyncRunnable(this));
    }
}
