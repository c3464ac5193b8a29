package browser.ui.activities;

/**
 * Stops the current load and reloads the page with the greasyfork host swapped for the configured
 * host.
 */
class GreasyForkRedirectTask implements Runnable {
    final LoadUrlTask task;
    final String host;

    GreasyForkRedirectTask(final LoadUrlTask t, final String s) {
        this.task = t;
        this.host = s;
    }

    @Override
    public void run() {
        // Stops the page before reloading so it does not keep loading the original host.
        task.activity.webView.stopLoading();
        HomeActivity homeActivity = task.activity;
        // Only the first-level host after the scheme is replaced, so "://update.greasyfork.org" is
        // left as it is.
        homeActivity.loadUrl(task.url.replace("://greasyfork.org", "://" + this.host));
    }
}
