/*
 * After the flagged import, refreshes the list and then shows the success message on the UI
 * thread.
 */
package app.bookmarks;

import android.app.Activity;

class PostSyncRunnable implements Runnable {
    final SyncUploadRunnable uploadRunnable;

    PostSyncRunnable(final SyncUploadRunnable uploadRunnable) {
        this.uploadRunnable = uploadRunnable;
    }

    @Override
    public void run() {
        uploadRunnable.callback.fragment.refreshList();
        final Activity activity = uploadRunnable.callback.fragment.getActivity();
        // A null activity, as when the fragment is no longer attached, skips the message, but the
        // refresh has already run.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new ShowSyncSuccessRunnable(this));
    }
}
