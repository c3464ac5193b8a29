/*
 * On the UI thread, either applies the cloud copy at once or lets the user choose through
 * SyncDialog.
 */
package app.bookmarks;

import com.example.moduledatabase.sp.UserPreference;
import app.ui.SyncDialog;


class SyncDialogRunnable implements Runnable {
    final CheckBookmarkRunnable checkRunnable;

    SyncDialogRunnable(final CheckBookmarkRunnable checkRunnable) {
        this.checkRunnable = checkRunnable;
    }

    @Override
    public void run() {
        // When BOOKMARKYUNED was false at check time, the flag is saved as true and the cloud copy
        // applied with no dialog, so only later checks ask the user.
        if (!checkRunnable.uploaded) {
            UserPreference.save("BOOKMARKYUNED", true);
            checkRunnable.callback.fragment.applyCloudSync(checkRunnable.version, checkRunnable.hash);
            return;
        }
        new SyncDialog(checkRunnable.callback.fragment.context)
                .setListener(new SyncChoiceCallback(this)).show();
    }
}
