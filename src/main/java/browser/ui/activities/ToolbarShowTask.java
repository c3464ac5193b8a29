/*
 * On the UI thread, shows the toolbar through ToolbarHelper and calls onScreenChange(true, false).
 * The activity's context must be an Activity for the cast.
 */
package browser.ui.activities;

import android.app.Activity;

import qc.ToolbarHelper;

class ToolbarShowTask implements Runnable {
    final CheckPermissionTask checkTask;

    ToolbarShowTask(final CheckPermissionTask checkTask) {
        this.checkTask = checkTask;
    }

    @Override
    public void run() {
        ToolbarHelper.forActivity((Activity) checkTask.toolbarUpdateTask.homeActivity.context).setVisible(true);
        checkTask.toolbarUpdateTask.homeActivity.onScreenChange(true, false);
    }
}
