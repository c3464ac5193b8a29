/*
 * Reads the local and cloud bookmarks before a merge. It then posts CombineBookmarksTask to the UI
 * thread with both lists and their counts.
 */
package browser.ui.activities;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.NewBookmarkBean;

import java.util.ArrayList;


class LoadBookmarksTask implements Runnable {
    final PcBookMarkActivity activity;
    final ArrayList bookmarks;

    LoadBookmarksTask(final PcBookMarkActivity activity, final ArrayList bookmarks) {
        this.activity = activity;
        this.bookmarks = bookmarks;
    }

    @Override
    public void run() {
        ArrayList<NewBookmarkBean> localBookmarkBeans = NewBookmarksProviderWrapper.getAllDocument();
        ArrayList<NewBookmarkBean> cloudBookmarkBeans = NewBookmarksProviderWrapper.getAllBookMark();
        int localback = localBookmarkBeans.size();
        int cloudback = cloudBookmarkBeans.size();
        // Argument order matters: cloudback fills remoteCount and localback fills localCount, and
        // CombineTipTask later subtracts each from the matching new count.
        activity.runOnUiThread(new CombineBookmarksTask(this, localBookmarkBeans, cloudBookmarkBeans, cloudback, localback));
    }
}
