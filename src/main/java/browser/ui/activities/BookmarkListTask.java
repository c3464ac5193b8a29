/*
 * Fills the PcBookMarkActivity list with a new set of bookmarks on the UI thread. It then
 * schedules ScrollRestoreTask 10 ms later, which restores the saved scroll offset and shows the
 * list again. The activity's restoringScroll flag stays true from here until that task clears it.
 */
package browser.ui.activities;

import android.view.View;

import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.adapters.BookMarkAdapter;

import java.util.ArrayList;
import java.util.List;

class BookmarkListTask implements Runnable {
    final PcBookMarkActivity activity;
    final ArrayList bookmarks;

    BookmarkListTask(final PcBookMarkActivity activity, final ArrayList bookmarks) {
        this.activity = activity;
        this.bookmarks = bookmarks;
    }

    @Override
    public void run() {
        try {
            TipDialog.dismiss();
            // vertical orientation
            WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(activity.context, 1, false);
            activity.recyclerView.setLayoutManager(layoutManager);
            // The first call builds the adapter over a copy of the list. Later calls refill the
            // adapter's own data list in place.
            if (activity.adapter == null) {
                activity.adapter = new BookMarkAdapter(activity, activity, new ArrayList(bookmarks));
                activity.recyclerView.setAdapter(activity.adapter);
            } else {
                List localBookmarkBeans = activity.adapter.getData();
                localBookmarkBeans.clear();
                localBookmarkBeans.addAll(bookmarks);
                // The list stays hidden while it redraws. ScrollRestoreTask makes it visible again
                // after scrolling.
                activity.recyclerView.setVisibility(View.INVISIBLE);
                activity.adapter.notifyDataSetChanged();
            }
            activity.restoringScroll = true;
            BaseApplication.getAppContext().getHandler().postDelayed(new ScrollRestoreTask(this), 10L);
        } catch (Exception ignored) {
        }
    }
}
