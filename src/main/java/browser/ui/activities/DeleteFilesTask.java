/*
 * Runs on a pool thread to delete each selected download's task, database record and file. It then
 * posts the list refresh to the UI thread and may clear every download from the helper.
 */
package browser.ui.activities;


import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.norvanex.modulebase.utils.MyUtils;
import com.example.moduledatabase.sql.model.DownloadV2Bean;

import java.io.File;
import java.util.List;

import browser.service.DownloadFileHelper;


class DeleteFilesTask implements Runnable {

    final DeleteWorkerTask worker;

    DeleteFilesTask(final DeleteWorkerTask worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        for (DownloadV2Bean download : (List<DownloadV2Bean>) worker.listener.files) {
            // Failures are caught per item, so one bad download does not stop the rest of the
            // loop.
            try {
                DownloadFileHelper.remove(download.getTaskId());
                DownloadV3ProviderWrapper.delete(download.getId());
                // The record is already deleted at this point, even when the file itself is kept
                // below.
                File file = new File(download.getPath() +
                        File.separator + download.getName());
                if (file.getName().endsWith(".m3u8")) {
                    // Playlist files are left on disk
                    continue;
                }
                MyUtils.deleteFile(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        worker.listener.activity.runOnUiThread(new RefreshListRunnable(this));
        try {
            // Clear everything only when every task was selected
            if (this.worker.listener.files.size() == worker.count) {
                // For example, 3 selected when 3 were counted at click time clears all, while 2 of
                // 3 does not.
                this.worker.dialog.clearAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
