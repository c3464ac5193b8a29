package browser.ui.activities;

import com.kongzue.dialog.v3.TipDialog;

/**
 * Runs on the UI thread after the batch deletion to drop the deleted items and reload.
 */
class RefreshListRunnable implements Runnable {

    final DeleteFilesTask task;

    RefreshListRunnable(final DeleteFilesTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Removes the deleted items locally first so the list updates before refreshData returns.
        task.worker.listener.activity.adapter.getData().removeAll(task.worker.listener.files);
        task.worker.listener.activity.adapter.notifyDataSetChanged();
        TipDialog.dismiss();
        task.worker.listener.activity.clearSelection();
        task.worker.listener.activity.refreshData();
    }
}
