/*
 * Refreshes the fragment's bookmark list; the restore choice runs it behind a permission check.
 */
package app.bookmarks;

class RefreshRunnable implements Runnable {
    final SyncChoiceCallback choiceCallback;

    RefreshRunnable(final SyncChoiceCallback choiceCallback) {
        this.choiceCallback = choiceCallback;
    }

    @Override
    public void run() {
        choiceCallback.dialogRunnable.checkRunnable.callback.fragment.refreshList();
    }
}
