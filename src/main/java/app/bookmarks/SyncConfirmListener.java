/*
 * On confirmation of the sync dialog, starts a bookmark sync with the flag true and reloads the
 * list when it reports back; returning false lets the dialog close.
 */
package app.bookmarks;

import android.app.Activity;
import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.norvanex.moduleuser.utils.EventTracker;

class SyncConfirmListener implements OnDialogButtonClickListener {
    final BookmarkListFragment fragment;

    SyncConfirmListener(final BookmarkListFragment f) {
        fragment = f;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        // Casts hostContext, so the fragment must be attached to an Activity when this runs.
        EventTracker.syncBookmarks((Activity) fragment.hostContext, true, b -> fragment.refreshList());
        return false;
    }
}
