/*
 * Hides the current tip dialog; BookmarkDownloadCallback queues it on the UI thread after a
 * failure or an empty list.
 */
package app.bookmarks;

import com.kongzue.dialog.v3.TipDialog;

class DismissTipRunnable implements Runnable {
    final BookmarkDownloadCallback callback;

    DismissTipRunnable(final BookmarkDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        TipDialog.dismiss();
    }
}
