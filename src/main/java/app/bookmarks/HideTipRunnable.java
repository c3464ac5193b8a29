/*
 * Dismisses the tip dialog after BookmarkListCallback reports a failed cloud list load.
 */
package app.bookmarks;

import com.kongzue.dialog.v3.TipDialog;

class HideTipRunnable implements Runnable {
    final BookmarkListCallback listCallback;

    HideTipRunnable(final BookmarkListCallback listCallback) {
        this.listCallback = listCallback;
    }

    @Override
    public void run() {
        TipDialog.dismiss();
    }
}
