/*
 * Opens the soft keyboard for the given input dialog, using the fragment context as the activity.
 */
package app.bookmarks;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.InputDialog;

class ShowKeyboardRunnable implements Runnable {
    final InputDialogShowListener showListener;
    final InputDialog inputDialog;

    ShowKeyboardRunnable(final InputDialogShowListener showListener, final InputDialog inputDialog) {
        this.showListener = showListener;
        this.inputDialog = inputDialog;
    }

    @Override
    public void run() {
        // The cast throws ClassCastException if the fragment context is not an AppCompatActivity.
        inputDialog.showKeyBord((AppCompatActivity) showListener.menuListener.fragment.context);
    }
}
