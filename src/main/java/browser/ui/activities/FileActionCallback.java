/*
 * Deletes one download after the user confirms, either with its file or keeping the file. Both
 * choices share one helper. On a pool thread, that helper removes the task, deletes the record,
 * optionally deletes the file, and then reloads the list.
 */
package browser.ui.activities;


import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.norvanex.modulebase.utils.MyUtils;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.pelvivel.thread.GeekThreadPools;

import java.io.File;

import browser.service.DownloadFileHelper;

class FileActionCallback implements DownloadedActivity.ConfirmCallback {

    final DownloadedActivity activity;
    final DownloadV2Bean download;

    FileActionCallback(final DownloadedActivity activity, final DownloadV2Bean download) {
        this.activity = activity;
        this.download = download;
    }

    private void deleteDownload(DownloadV2Bean download, boolean needDeleteResource) {
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            DownloadFileHelper.remove(download.getTaskId());
            DownloadV3ProviderWrapper.delete(download.getId());
            if (needDeleteResource) {
                MyUtils.deleteFile(new File(download.getPath(), download.getName()));
            }
            // The reload is called from the pool thread, after the deletions above have finished.
            activity.refreshData();
        });
    }

    @Override
    public void onDeleteWithFile() {
        deleteDownload(download, true);
    }

    @Override
    public void onDeleteRecordOnly() {
        deleteDownload(download, false);
    }
}
