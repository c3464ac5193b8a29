/*
 * Runs in the background after the user accepts the cloud-icon prompt. It reads the prompt's data
 * through the chain OkClickListener, YunduanTipRunnable, IconResponseCallback. If needed it starts
 * the zip download, then imports the cloud icons, then posts DownloadSuccessRunnable to the UI
 * thread.
 */
package com.norvanex.moduleuser.ui.activitys;


import com.norvanex.modulebase.utils.FileUtil;
import android.text.TextUtils;

import com.norvanex.modulefunc.utils.FileDownloader;
import com.norvanex.moduleuser.utils.LauncherTool;

class DownloadIconsTask implements Runnable {
    final OkClickListener owner;

    DownloadIconsTask(OkClickListener okClickListener) {
        this.owner = okClickListener;
    }

    @Override
    public void run() {
        // The download starts only when an icon url exists and the md5 in preferences differs from
        // the server's; equal hashes skip it.
        if (!TextUtils.isEmpty(this.owner.owner.iconUrl) && !TextUtils.equals(this.owner.owner.localMd5, this.owner.owner.remoteMd5)) {
            // The archive is written under the clear-cache folder, and the same path is handed to
            // IconZipUnpackCallback for unpacking.
            String str = FileUtil.getClearCache() + "/icondownload.zip";
            new FileDownloader().download(this.owner.owner.owner.activity.context, str, this.owner.owner.iconUrl, new IconZipUnpackCallback(this, str));
        }
        // Cloud icons whose url is not in the local list are added to the stored icons; the screen
        // reloads them afterwards.
        LauncherTool.importAll(this.owner.owner.owner.activity.cloudIcons, this.owner.owner.owner.list, this.owner.owner.owner.activity.context, null);
        // The success runnable is posted on both branches, whether or not a download was started.
        this.owner.owner.owner.activity.runOnUiThread(new DownloadSuccessRunnable(this));
    }
}
