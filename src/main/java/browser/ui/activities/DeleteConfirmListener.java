/*
 * Handles the confirm button of the delete dialog. It counts all downloads known to the helper,
 * shows a cancelable wait dialog, and hands the selected files and that count to a worker task on
 * the thread pool.
 */
package browser.ui.activities;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvivel.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulemain.R;

import java.util.List;

import browser.service.DownloadFileHelper;

class DeleteConfirmListener implements OnDialogButtonClickListener {

    final DownloadedActivity activity;
    final List files;

    DeleteConfirmListener(final DownloadedActivity activity, final List files) {
        this.activity = activity;
        this.files = files;
    }

    /**
     * Action to perform after onClick.
     *
     * @param dialog {@link BaseDialog}
     * @param view   {@link View}
     * @return boolean
     */
    @Override
    public boolean onClick(BaseDialog dialog, View view) {
        DownloadFileHelper dialg = new DownloadFileHelper(activity.context);
        // The total is taken now, before any deletion, so the deletion step can later tell whether
        // every download was selected.
        int fileCount = dialg.getAll().size();
        WaitDialog.show((AppCompatActivity) activity.context, R.string.deleteHc).setCancelable(true);
        // The dismissal is requested with a 5000 ms delay.
        TipDialog.dismiss(5000);
        GeekThreadPools.executeWithGeekThreadPool(new DeleteWorkerTask(this, fileCount, dialg));
        return false;
    }
}
