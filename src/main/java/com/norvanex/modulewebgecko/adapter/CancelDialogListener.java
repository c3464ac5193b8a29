/*
 * Handles the cancel button of the offer to use the original extension by opening the error report
 * dialog for the same row item, which it reaches through VersionCallback and its
 * ItemClickListener.
 */
package com.norvanex.modulewebgecko.adapter;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

class CancelDialogListener implements OnDialogButtonClickListener {
    final ShowOriginPlugDialog showDialog;

    CancelDialogListener(final ShowOriginPlugDialog showDialog) {
        this.showDialog = showDialog;
    }

    @Override
    public boolean onClick(BaseDialog dialog, View v) {
        ItemClickListener listener = showDialog.versionCallback.listener;
        listener.adapter.showReportDialog(listener.item);
        return false;
    }
}
