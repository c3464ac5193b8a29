/*
 * Runs two seconds after the local bookmarks are cleared. It hides the tip dialog and shows a
 * message built from the tip and change_success_app strings.
 */
package app.bookmarks;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.moduleuser.R;

class QuitPromptRunnable implements Runnable {
    final ConfirmSyncClickListener clickListener;

    QuitPromptRunnable(final ConfirmSyncClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        TipDialog.dismiss();
        // The dialog is not cancelable, so back presses and outside taps do not close it, and its
        // OK button quits the app.
        MessageDialog.show((AppCompatActivity)
                        this.clickListener.menuListener.fragment.context,
                this.clickListener.menuListener.fragment.context.getResources().getString(R.string.tip),
                this.clickListener.menuListener.fragment.context.getResources().getString(R.string.change_success_app))
                .setOnOkButtonClickListener(new QuitAppClickListener(this))
                .setCancelable(false);
    }
}
