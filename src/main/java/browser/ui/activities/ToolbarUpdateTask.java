/*
 * Entry point for toolbar updates, chosen by mode. Mode 1 refreshes the current URL from the web
 * view and starts CheckPermissionTask on a pool thread. Mode 2 sets the first menu button to
 * BOOKS, and any other mode does nothing.
 */
package browser.ui.activities;

import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.BaseBottom;

import java.util.ArrayList;

class ToolbarUpdateTask implements Runnable {
    final HomeActivity homeActivity;
    final int mode;
    final ArrayList events;

    ToolbarUpdateTask(final HomeActivity homeActivity, final int mode, final ArrayList events) {
        this.homeActivity = homeActivity;
        this.mode = mode;
        this.events = events;
    }

    @Override
    public void run() {
        if (mode == 1) {
            try {
                // If reading the URL throws, the previous currentUrl is kept for the permission
                // check.
                homeActivity.currentUrl = homeActivity.webView.getUrl();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            GeekThreadPools.executeWithGeekThreadPool(new CheckPermissionTask(this));
            return;
        }
        if (mode != 2) {
            return;
        }
        homeActivity.menuBar.setFirstButtonVisibility(BaseBottom.FirstBottomType.BOOKS);
    }

}
