/*
 * Starts a download of the gitee zip URL held by the LoadUrlTask, passing empty strings and -1 for
 * the other arguments. Any exception is swallowed.
 */
package browser.ui.activities;

class GiteeZipDownloadTask implements Runnable {
    final LoadUrlTask task;

    GiteeZipDownloadTask(final LoadUrlTask t) {
        this.task = t;
    }

    @Override
    public void run() {
        try {
            HomeActivity homeActivity = task.activity;
            homeActivity.startDownload(task.url, "", "", "", -1L, "", "");
        } catch (Exception e) {
        }
    }
}
