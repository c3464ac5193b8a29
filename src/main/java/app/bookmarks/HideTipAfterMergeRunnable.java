/*
 * Dismisses the tip dialog once the duplicate merge has been recounted; MergeReportRunnable queues
 * it on the UI thread.
 */
package app.bookmarks;

import com.kongzue.dialog.v3.TipDialog;

class HideTipAfterMergeRunnable implements Runnable {
    final MergeReportRunnable reportRunnable;

    HideTipAfterMergeRunnable(final MergeReportRunnable reportRunnable) {
        this.reportRunnable = reportRunnable;
    }

    @Override
    public void run() {
        TipDialog.dismiss();
    }
}
