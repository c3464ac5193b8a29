/*
 * Pool-thread body of an export. Stores the path from exportBackup in the owner, reports failure
 * through onExportFailed when the path is empty, and otherwise uploads the file or posts
 * ExportDoneRunnable to the UI thread.
 */
package browser.ui.activities.settle;

import android.text.TextUtils;

class ExportTask implements Runnable {
    final ExportSelectionCallback callback;

    ExportTask(ExportSelectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.exportPath = callback.owner.exportBackup();
        // A null or empty path counts as failure, and the return skips both the upload and the
        // chooser.
        if (TextUtils.isEmpty(callback.owner.exportPath)) {
            callback.owner.onExportFailed();
            return;
        }
        if (callback.upload) {
            callback.owner.uploadBackup(callback.owner.exportPath);
        } else {
            callback.owner.runOnUiThread(new ExportDoneRunnable(this));
        }
    }
}
