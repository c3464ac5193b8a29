/*
 * Runs on the main-thread handler after PdfSaveTask has saved a PDF, showing the download-added
 * snackbar for the consumer's URL and then dismissing the tip dialog.
 */
package custom;

import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulefunc.utils.SnackBarManager;

class DownloadDoneRunnable implements Runnable {
    final PdfSaveTask pdfSaveTask;

    DownloadDoneRunnable(final PdfSaveTask pdfSaveTask) {
        this.pdfSaveTask = pdfSaveTask;
    }

    @Override
    public void run() {
        SnackBarManager.getInstance().showDownloadAdded(pdfSaveTask.streamConsumer.url, pdfSaveTask.streamConsumer.webView.mContext);
        TipDialog.dismiss();
    }
}
