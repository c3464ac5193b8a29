/*
 * Runs on the UI thread after a local export succeeds: closes the owner's tip dialog, then calls
 * FileUtil.chooseDoc with 848461 and the owner's context.
 */
package browser.ui.activities.settle;

import com.norvanex.modulebase.utils.FileUtil;


class ExportDoneRunnable implements Runnable {
    final ExportTask task;

    ExportDoneRunnable(ExportTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.owner.dismissTipDialog();
        FileUtil.chooseDoc(848461, task.callback.owner.context);
    }
}
