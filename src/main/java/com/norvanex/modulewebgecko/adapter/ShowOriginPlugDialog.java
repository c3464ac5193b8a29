/*
 * Runs on the UI thread to show a confirm dialog offering the original extension from the update
 * URL in info. OK installs it through OkDialogListener, and cancel opens the report dialog through
 * CancelDialogListener. The adapter context must be an AppCompatActivity.
 */
package com.norvanex.modulewebgecko.adapter;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulewebgecko.R;

class ShowOriginPlugDialog implements Runnable {
    final VersionCallback versionCallback;
    final String info;

    ShowOriginPlugDialog(final VersionCallback versionCallback, final String info) {
        this.versionCallback = versionCallback;
        this.info = info;
    }

    @Override
    public void run() {
        MessageDialog.show((AppCompatActivity) versionCallback.listener.adapter.context,
                R.string.tip, R.string.use_origin_plug, R.string.sure, R.string.cancel)
                .setOnOkButtonClickListener(new OkDialogListener(this))
                .setOnCancelButtonClickListener(new CancelDialogListener(this));
    }
}
