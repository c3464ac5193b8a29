/*
 * Counts the stored bookmarks after a merge and posts a tip with the number added to the UI
 * thread.
 */
package browser.ui.activities;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.norvanex.modulemain.R;

import java.util.ArrayList;


class CombineTipTask implements Runnable {
    final CombineBookmarksTask combineTask;

    CombineTipTask(final CombineBookmarksTask combineTask) {
        this.combineTask = combineTask;
    }

    @Override
    public void run() {
        ArrayList<NewBookmarkBean> localBookmarkBeans = NewBookmarksProviderWrapper.getAllDocument();
        ArrayList<NewBookmarkBean> cloudBookmarkBeans = NewBookmarksProviderWrapper.getAllBookMark();
        int localback = localBookmarkBeans.size();
        int cloudback = cloudBookmarkBeans.size();
        // The first format argument is the cloud difference and the second is the local one. For
        // example, 30 cloud bookmarks now against 25 before gives 5.
        String tip = String.format(combineTask.loadTask.activity.getString(R.string.combine_tip), cloudback - combineTask.remoteCount, localback - combineTask.localCount);
        combineTask.loadTask.activity.runOnUiThread(new ShowCombineTipTask(this, tip));
    }
}
