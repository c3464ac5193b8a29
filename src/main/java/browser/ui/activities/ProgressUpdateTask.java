/*
 * Copies the page task's progress value to the activity's progress bar, and skips the update when
 * the bar is null.
 */
package browser.ui.activities;

import com.norvanex.modulebase.views.progress.AnimatedProgressBar;

class ProgressUpdateTask implements Runnable {
    final PageLoadTask pageTask;

    ProgressUpdateTask(final PageLoadTask pageTask) {
        this.pageTask = pageTask;
    }

    @Override
    public void run() {
        AnimatedProgressBar progressBar = pageTask.activity.progressBar;
        if (progressBar != null) {
            progressBar.setProgress(pageTask.progress);
        }
    }
}
