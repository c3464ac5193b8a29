package com.norvanex.geckomainbase;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

/** Button handler of the "please edit plug" tip shown by {@link PlugClickListener}; does nothing itself. */
class PlugEditDialogNoOpListener implements OnDialogButtonClickListener {
    final PlugClickListener clickListener;

    PlugEditDialogNoOpListener(final PlugClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Returns false and takes no action of its own.
     */
    @Override
    public boolean onClick(BaseDialog baseDialog, View view) {
        return false;
    }
}
