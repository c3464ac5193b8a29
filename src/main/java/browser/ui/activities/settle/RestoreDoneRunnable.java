/*
 * UI-thread end of a restore: closes the wait dialog through the static TipDialog.dismiss, then
 * hands over to owner.onRestoreFinished.
 */
package browser.ui.activities.settle;

import com.kongzue.dialog.v3.TipDialog;

class RestoreDoneRunnable implements Runnable {
    final RestoreTask task;

    RestoreDoneRunnable(RestoreTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        TipDialog.dismiss();
        task.callback.restoreDialog.owner.onRestoreFinished();
    }
}
