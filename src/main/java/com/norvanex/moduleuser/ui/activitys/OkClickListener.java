/*
 * Handles the OK button of the cloud-icon prompt by running the download and import on the
 * GeekThreadPool, off the UI thread.
 */
package com.norvanex.moduleuser.ui.activitys;

import android.view.View;

import com.pelvivel.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

class OkClickListener implements OnDialogButtonClickListener {

    final YunduanTipRunnable owner;

    OkClickListener(YunduanTipRunnable yunduanTipRunnable) {
        this.owner = yunduanTipRunnable;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View view) {
        // The task reaches the prompt's url, hashes, activity and list through this listener's
        // owner.
        GeekThreadPools.executeWithGeekThreadPool(new DownloadIconsTask(this));
        return false;
    }
}
