/*
 * After a page load, sends message 7 to the activity handler. For http pages, when FeatureFlags
 * allows it, it also starts a timer that runs SniffTimerTask after 500 ms and every 2 s after
 * that.
 */
package browser.ui.activities;


import common.FeatureFlags;
import android.os.Message;


import java.util.Timer;

class SniffStartTask implements Runnable {
    final PageLoadTask pageTask;

    SniffStartTask(final PageLoadTask pageTask) {
        this.pageTask = pageTask;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 7;
        message.obj = 1;
        pageTask.activity.handler.sendMessage(message);
        String currentUrl = pageTask.activity.currentUrl;
        // startsWith("http") also admits https URLs.
        if (currentUrl != null && currentUrl.startsWith("http") && !FeatureFlags.isRestricted()) {
            if (FeatureFlags.isSniffDisabled()) {
                return;
            }
            try {
                // Only one timer is kept on the activity. When one exists it keeps running and its
                // tick count is not reset.
                if (pageTask.activity.sniffTimer == null) {
                    pageTask.activity.sniffTickCount = 0;
                    pageTask.activity.sniffTimer = new Timer();
                    pageTask.activity.sniffTimer.schedule(new SniffTimerTask(this), 500L, 2000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
