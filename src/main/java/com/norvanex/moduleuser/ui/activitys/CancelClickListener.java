/*
 * Handles the cancel button of the cloud-icon prompt: no cloud download happens, and the local
 * icon list and user bean go straight to upload.
 */
package com.norvanex.moduleuser.ui.activitys;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

class CancelClickListener implements OnDialogButtonClickListener {

    final YunduanTipRunnable owner;

    CancelClickListener(YunduanTipRunnable yunduanTipRunnable) {
        this.owner = yunduanTipRunnable;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View view) {
        // This goes two hops up, first to YunduanTipRunnable and then to the IconResponseCallback
        // that holds the activity, list and bean.
        IconResponseCallback response=this.owner.owner;
        response.activity.uploadIcons(response.list,response.bean);
        return false;
    }
}
