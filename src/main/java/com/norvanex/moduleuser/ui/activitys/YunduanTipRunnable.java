/*
 * Runs on the UI thread to ask whether to bring in cloud icons. It shows a dialog whose message
 * formats the count of cloud icons missing locally. OK passes this runnable to OkClickListener,
 * which starts the download and import. Cancel passes it to CancelClickListener, which uploads the
 * local icons.
 */
package com.norvanex.moduleuser.ui.activitys;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.moduleuser.R;

class YunduanTipRunnable implements Runnable {

    final IconResponseCallback owner;
    /**
     * The count of cloud icons whose url is absent from the local list; it is always positive,
     * because the callback only posts this runnable then.
     */
    final int count;
    final String iconUrl;
    final String localMd5;
    final String remoteMd5;

    YunduanTipRunnable(IconResponseCallback iconResponseCallback, int i, String str, String str2, String str3) {
        this.owner = iconResponseCallback;
        this.count = i;
        this.iconUrl = str;
        this.localMd5 = str2;
        this.remoteMd5 = str3;
    }

    @Override
    public void run() {
        // The count is turned into a string before it is formatted into the yunduantip resource.
        MessageDialog.show((AppCompatActivity) this.owner.activity.context, this.owner.activity.context.getResources().getString(R.string.tip), String.format(this.owner.activity.context.getResources().getString(R.string.yunduantip), this.count + ""), this.owner.activity.context.getResources().getString(R.string.sure), this.owner.activity.context.getResources().getString(R.string.cancel)).setOnOkButtonClickListener(new OkClickListener(this)).setOnCancelButtonClickListener(new CancelClickListener(this));
    }
}
