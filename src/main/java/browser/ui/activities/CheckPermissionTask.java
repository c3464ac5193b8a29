/*
 * Decides on a pool thread whether to show or hide the toolbar for the current page. It then posts
 * ToolbarShowTask or ToolbarHideTask to the UI thread. It reads the activity's currentUrl and
 * activeToolbarTask, plus the event list, through the ToolbarUpdateTask that started it.
 */
package browser.ui.activities;


import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.events.UpdateInputEvent;
import com.norvanex.modulefunc.utils.AppSettings;

import rc.PowerRules;

class CheckPermissionTask implements Runnable {
    final ToolbarUpdateTask toolbarUpdateTask;

    CheckPermissionTask(final ToolbarUpdateTask toolbarUpdateTask) {
        this.toolbarUpdateTask = toolbarUpdateTask;
    }

    @Override
    public void run() {
        boolean hasPermission = false;
        boolean hideEnabled = AppSettings.getInstance().isAutoHideEnabled();

        try {
            // The host is allowed unless its power rule is deny. If this lookup throws,
            // hasPermission stays false and the toolbar is hidden.
            boolean allowed = PowerRules.statusFor(UrlUtils.getHost(toolbarUpdateTask.homeActivity.currentUrl)) != PowerBean.Status.deny;
            try {
                // Power mode 2 refuses permission whatever the host rule says.
                hasPermission = AppSettings.getInstance().getPowerMode() != 2 && allowed;
            } catch (Exception e) {
                hasPermission = allowed;
            }
        } catch (Exception ignored) {
        }

        if (!hideEnabled || !hasPermission || toolbarUpdateTask.events.size() <= 0 || toolbarUpdateTask.homeActivity.activeToolbarTask != null) {
            toolbarUpdateTask.homeActivity.runOnUiThread(new ToolbarHideTask(this));
            return;
        }

        // Only the newest event decides: a user input shows the toolbar, anything else hides it.
        UpdateInputEvent lastEvent = (UpdateInputEvent) toolbarUpdateTask.events.get(toolbarUpdateTask.events.size() - 1);
        if (lastEvent.isUserInput()) {
            toolbarUpdateTask.homeActivity.runOnUiThread(new ToolbarShowTask(this));
        } else {
            toolbarUpdateTask.homeActivity.runOnUiThread(new ToolbarHideTask(this));
        }
    }
}
