package browser.ui.activities;

/**
 * Rewrites update.greasyfork.org to "update." plus the configured host, keeping the path.
 */
class UpdateGreasyForkRedirectTask implements Runnable {
    final LoadUrlTask task;
    final String host;

    UpdateGreasyForkRedirectTask(final LoadUrlTask t, final String s) {
        this.task = t;
        this.host = s;
    }

    @Override
    public void run() {
        HomeActivity homeActivity = task.activity;
        // For example, ".../x.user.js" on update.greasyfork.org keeps the same path under
        // update.<host>.
        homeActivity.loadUrl(task.url.replace("://update.greasyfork.org", "://update." + this.host));
    }
}
