package browser.ui.activities;

/**
 * Loads the root of the configured host over https.
 */
class HttpsLoadTask implements Runnable {
    final LoadUrlTask task;
    final String host;

    HttpsLoadTask(final LoadUrlTask t, final String s) {
        this.task = t;
        this.host = s;
    }

    @Override
    public void run() {
        // This drops any path; the caller uses it only for the bare update-host root.
        task.activity.loadUrl("https://" + this.host);
    }
}
