/*
 * Applies the cloud copy using the version and hash stored in the CheckBookmarkRunnable behind the
 * sync dialog, and is queued on the worker pool.
 */
package app.bookmarks;

class ApplyMergeRunnable implements Runnable {
    final SyncChoiceCallback choiceCallback;

    ApplyMergeRunnable(final SyncChoiceCallback choiceCallback) {
        this.choiceCallback = choiceCallback;
    }

    @Override
    public void run() {
        CheckBookmarkRunnable check = choiceCallback.dialogRunnable.checkRunnable;
        check.callback.fragment.applyCloudSync(check.version, check.hash);
    }
}
