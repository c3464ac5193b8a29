/*
 * Carries the confirm listener, the download total counted at click time and the helper to the
 * deletion step, which it submits as a further pool task.
 */
package browser.ui.activities;

import com.pelvivel.thread.GeekThreadPools;

import browser.service.DownloadFileHelper;

class DeleteWorkerTask implements Runnable {

    final DeleteConfirmListener listener;
    final int count;
    final DownloadFileHelper dialog;

    DeleteWorkerTask(final DeleteConfirmListener listener, final int count,
                     final DownloadFileHelper dialg) {
        this.listener = listener;
        this.count = count;
        this.dialog = dialg;
    }

    @Override
    public void run() {
        GeekThreadPools.executeWithGeekThreadPool(new DeleteFilesTask(this));
    }
}
