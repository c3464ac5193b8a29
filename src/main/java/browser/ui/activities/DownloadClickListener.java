package browser.ui.activities;


import android.content.DialogInterface;

import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulemain.R;

import browser.service.DownloadService;

/**
 * Starts the confirmed download in the download service.
 */
class DownloadClickListener implements DialogInterface.OnClickListener {
    final DownloadConfirmTask task;

    DownloadClickListener(final DownloadConfirmTask t) {
        this.task = t;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadService.start(task.activity, task.url, task.fileName, task.userAgent, task.referer);
        ToastUtil.show(task.activity.getString(R.string.download_task_added_successfully));
    }
}
