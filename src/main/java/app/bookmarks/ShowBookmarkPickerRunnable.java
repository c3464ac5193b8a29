/*
 * On the UI thread, hides the tip dialog and opens a picker over the cloud bookmark list.
 */
package app.bookmarks;

import com.kongzue.dialog.v3.TipDialog;

import app.ui.BookmarkPickerDialog;

import java.util.ArrayList;

class ShowBookmarkPickerRunnable implements Runnable {
    final BookmarkListCallback listCallback;
    final ArrayList bookmarks;

    ShowBookmarkPickerRunnable(final BookmarkListCallback listCallback, final ArrayList bookmarks) {
        this.listCallback = listCallback;
        this.bookmarks = bookmarks;
    }

    @Override
    public void run() {
        // The dialog is dismissed first, and picking an item opens the chosen bookmark through the
        // fragment.
        TipDialog.dismiss();
        (new BookmarkPickerDialog(this.listCallback.fragment.context, this.bookmarks,
                (item, position) -> listCallback.fragment.openBookmark(item))).show();
    }
}
