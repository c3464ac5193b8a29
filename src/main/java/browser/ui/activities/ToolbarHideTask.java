/*
 * On the UI thread, hides the toolbar through ToolbarHelper and sets the menu bar's first button
 * to VIDEOS. The activity's context must be an Activity for the cast.
 */
package browser.ui.activities;

import android.app.Activity;

import com.norvanex.modulecolorful.MainCtrolView.BottomView.BaseBottom;

import qc.ToolbarHelper;

class ToolbarHideTask implements Runnable {
    final CheckPermissionTask checkTask;

    ToolbarHideTask(final CheckPermissionTask checkTask) {
        this.checkTask = checkTask;
    }

    @Override
    public void run() {
        ToolbarHelper.forActivity((Activity) checkTask.toolbarUpdateTask.homeActivity.context).setVisible(false);
        checkTask.toolbarUpdateTask.homeActivity.menuBar.setFirstButtonVisibility(BaseBottom.FirstBottomType.VIDEOS);
    }
}
