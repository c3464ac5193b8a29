package app.bookmarks;

import app.ui.SyncDialog;

import prefs.PrefsUtils;

class SyncDialogRunnable implements Runnable {
    final CheckBookmarkRunnable checkRunnable;

    SyncDialogRunnable(final CheckBookmarkRunnable checkRunnable) {
        this.checkRunnable = checkRunnable;
    }

    /**
     * Runs on the UI thread. Without a previous upload the cloud copy is applied directly and the
     * flag is set, so later syncs ask instead.
     */
    @Override
    public void run() {
        if (!checkRunnable.uploaded) {
            PrefsUtils.putBoolean("BOOKMARKYUNED", true);
            checkRunnable.callback.fragment.applyCloudSync(checkRunnable.version, checkRunnable.hash);
            return;
        }
        new SyncDialog(checkRunnable.callback.fragment.context)
                .setListener(new SyncChoiceCallback(this)).show();
    }
}
