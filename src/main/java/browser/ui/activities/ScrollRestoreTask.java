/*
 * Runs 10 ms after BookmarkListTask fills the list. It scrolls to the folder's saved offset, shows
 * the list and clears restoringScroll.
 */
package browser.ui.activities;

import android.text.TextUtils;
import android.view.View;

import com.example.moduledatabase.sql.model.NewBookmarkBean;

class ScrollRestoreTask implements Runnable {
    final BookmarkListTask bookmarkTask;

    ScrollRestoreTask(final BookmarkListTask bookmarkTask) {
        this.bookmarkTask = bookmarkTask;
    }

    @Override
    public void run() {
        try {
            // Offsets are keyed by the parent id of the first bookmark, and only lists of more
            // than five entries are scrolled. For example, six bookmarks in a folder with an
            // offset of 300 scroll down by 300 pixels.
            if (bookmarkTask.activity.restoreScrollEnabled
                    && bookmarkTask.bookmarks.size() > 5
                    && !TextUtils.isEmpty(((NewBookmarkBean) bookmarkTask.bookmarks.get(0)).getParentId())
                    && bookmarkTask.activity.scrollOffsets.containsKey(((NewBookmarkBean) bookmarkTask.bookmarks.get(0)).getParentId())) {
                Integer offset = bookmarkTask.activity.scrollOffsets.get(((NewBookmarkBean) bookmarkTask.bookmarks.get(0)).getParentId());
                bookmarkTask.activity.recyclerView.scrollBy(0, offset);
            }
            bookmarkTask.activity.recyclerView.setVisibility(View.VISIBLE);
            bookmarkTask.activity.restoringScroll = false;
        } catch (Exception ignored) {
        }
    }
}
