/*
 * Runs on the UI thread after DownloadIconsTask imports the icons: it shows the download-success
 * toast and has DragActivity reload its icons, which it reaches four owner hops up.
 */
package com.norvanex.moduleuser.ui.activitys;


import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.moduleuser.R;

class DownloadSuccessRunnable implements Runnable {
    final DownloadIconsTask owner;

    DownloadSuccessRunnable(DownloadIconsTask downloadIconsTask) {
        this.owner = downloadIconsTask;
    }

    @Override
    public void run() {
        ToastUtil.show(this.owner.owner.owner.owner.activity.getString(R.string.download_local_success));
        this.owner.owner.owner.owner.activity.reloadIcons();
    }
}
