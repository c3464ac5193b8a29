/*
 * Runs on the UI thread to open the title and URL held by the given UrlUpdateTask in its home
 * activity.
 */
package browser.ui.activities;

class DeferredPageOpenTask implements Runnable {
    final UrlUpdateTask task;

    DeferredPageOpenTask(final UrlUpdateTask t) {
        this.task = t;
    }

    @Override
    public void run() {
        HomeActivity homeActivity = task.activity;
        UrlUpdateTask task = this.task;
        homeActivity.openUrl(task.title, task.url);
    }
}
