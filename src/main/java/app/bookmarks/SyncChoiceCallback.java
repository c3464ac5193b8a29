/*
 * Maps the sync dialog's choices onto the fragment. Skip ends the sync, and download applies the
 * cloud copy on a worker thread. Restore refreshes the list after a permission check, upload sends
 * local bookmarks, and the auto-sync toggle is recorded through EventTracker.
 */
package app.bookmarks;

import android.app.Activity;

import app.ui.SyncDialog;

import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.moduleuser.utils.EventTracker;
import com.norvanex.moduleuser.utils.PermissionUtils;

class SyncChoiceCallback implements SyncDialog.SyncActionListener {
    final SyncDialogRunnable dialogRunnable;

    SyncChoiceCallback(final SyncDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public void onSkip() {
        dialogRunnable.checkRunnable.callback.fragment.finishSync();
    }

    @Override
    public void onDownload() {
        GeekThreadPools.executeWithGeekThreadPool(new ApplyMergeRunnable(this));
    }

    @Override
    public void onRestore() {
        // The refresh is handed to runWithPermission rather than run directly.
        PermissionUtils.runWithPermission((Activity) dialogRunnable.checkRunnable.callback.fragment.context, new RefreshRunnable(this), null);
    }

    @Override
    public void onUpload() {
        dialogRunnable.checkRunnable.callback.fragment.uploadLocalBookmarks();
    }

    @Override
    public void onAutoSyncChanged(final boolean checked) {
        EventTracker.setAutoSync((Activity) dialogRunnable.checkRunnable.callback.fragment.context, checked, null);
    }
}
