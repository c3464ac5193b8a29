package browser.ui.activities;

/**
 * One progress step of the page in the current tab, run off the main thread: the bar follows it,
 * and at 100 the page gets its font script, the video sniffer starts and the engine choice for
 * the site is checked.
 */
class PageLoadTask implements Runnable {
    final HomeActivity activity;
    final int progress;

    PageLoadTask(final HomeActivity activity, final int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ProgressUpdateTask(this));
        if (progress >= 100) {
            new FontSizeScriptTask(this).run();
            activity.runOnUiThread(new SniffStartTask(this));
            new CoreChangeTask(this).run();
        }
    }
}
