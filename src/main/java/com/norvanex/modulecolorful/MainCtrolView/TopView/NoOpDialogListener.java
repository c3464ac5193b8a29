/*
 * Button listener for the dialog PlugItemClickListener shows when a plug's id is in the FOXTEMP
 * preference; pressing the button only returns false.
 */
package com.norvanex.modulecolorful.MainCtrolView.TopView;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

class NoOpDialogListener implements OnDialogButtonClickListener {
    final PlugItemClickListener owner;

    NoOpDialogListener(final PlugItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onClick(BaseDialog dialog, View v) {
        return false;
    }
}
