/*
 * Deletes a batch of selected downloads after the user confirms, either with their files or
 * keeping the files on disk. Both choices run the work on a pool thread. For each download it
 * removes the task and then deletes its database record. Afterwards it posts to the main thread to
 * clear the selection and reload the list. Only the with-file choice shows a wait dialog, which it
 * dismisses when done.
 */
package browser.ui.activities;


import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.norvanex.modulebase.utils.MyUtils;
import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.pelvivel.thread.GeekThreadPools;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulemain.R;

import java.io.File;
import java.util.List;

import browser.service.DownloadFileHelper;

class BatchDeleteCallback implements DownloadedActivity.ConfirmCallback {

    final DownloadedActivity activity;
    /**
     * Raw list whose elements are cast to DownloadV2Bean when iterated, so it must hold only that
     * type.
     */
    final List list;

    BatchDeleteCallback(final DownloadedActivity activity, final List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onDeleteWithFile() {
        // The wait dialog needs the activity's context to be an AppCompatActivity, or this cast
        // fails.
        WaitDialog.show((AppCompatActivity) activity.context, R.string.deleteHc);
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            for (DownloadV2Bean downloadv2Bean : (List<DownloadV2Bean>) list) {
                DownloadFileHelper.remove(downloadv2Bean.getTaskId());
                DownloadV3ProviderWrapper.delete(downloadv2Bean.getId());
                MyUtils.deleteFile(new File(downloadv2Bean.getPath(),
                        downloadv2Bean.getName()));
            }
            activity.postToMain(() -> {
                TipDialog.dismiss();
                activity.clearSelection();
                activity.refreshData();
            });
        });
    }

    @Override
    public void onDeleteRecordOnly() {
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            for (DownloadV2Bean downloadv2Bean : (List<DownloadV2Bean>) list) {
                DownloadFileHelper.remove(downloadv2Bean.getTaskId());
                DownloadV3ProviderWrapper.delete(downloadv2Bean.getId());
            }
            activity.postToMain(() -> {
                activity.clearSelection();
                activity.refreshData();
            });
        });
    }
}
