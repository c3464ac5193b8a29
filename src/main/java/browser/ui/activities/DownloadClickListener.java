/*
 * Handles the snackbar's open button by building a DownloadEvent for the confirmed URL and posting
 * it to the activity.
 */
package browser.ui.activities;

import ac.AppUtils;

import android.view.View;

import com.norvanex.modulebase.events.DownloadEvent;

class DownloadClickListener implements View.OnClickListener {
    final DownloadConfirmTask task;

    DownloadClickListener(final DownloadConfirmTask t) {
        this.task = t;
    }

    @Override
    public void onClick(View v) {
        // The value from AppUtils.T, built from the URL and the suggested file name, becomes the
        // event's name, while the raw URL stays its URL.
        String fileUrl = AppUtils.T(this.task.url, null, this.task.fileName);
        DownloadEvent downloadEvent = new DownloadEvent();
        downloadEvent.setUrl(task.url);
        downloadEvent.setName(fileUrl);
        task.activity.postDownloadEvent(downloadEvent);
    }
}
