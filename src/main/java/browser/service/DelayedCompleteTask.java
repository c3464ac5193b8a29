/*
 * Cancels a download that reached 100% and reports it complete through the listener, unless
 * completed() has already put the task's id in the service's completed set.
 */
package browser.service;

import com.liulishuo.okdownload.DownloadTask;


class DelayedCompleteTask implements Runnable {
        final DownloadTaskListener listener;
        final DownloadTask task;

        DelayedCompleteTask(DownloadTaskListener listener, DownloadTask task) {
            this.listener = listener;
            this.task = task;
        }

        @Override
        public void run() {
            if (listener.service.completedIds.contains(task.getId())) return;
            task.cancel();
            listener.completed(task);
        }
    }
