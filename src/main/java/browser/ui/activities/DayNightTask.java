/*
 * Sets the activity's web view to day mode with setDayOrNight(false), then calls its animVisiable
 * with 0.
 */
package browser.ui.activities;

class DayNightTask implements Runnable {
    final PageLoadTask pageTask;

    DayNightTask(final PageLoadTask pageTask) {
        this.pageTask = pageTask;
    }

    @Override
    public void run() {
        pageTask.activity.webView.setDayOrNight(false);
        pageTask.activity.webView.animVisiable(0);
    }
}
