package com.norvanex.geckomainbase;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

/** Button handler of the whitelist tip shown by {@link PlugClickListener}; does nothing itself. */
class WhitelistDialogNoOpListener implements OnDialogButtonClickListener {
    final PlugClickListener clickListener;

    WhitelistDialogNoOpListener(final PlugClickListener listener) {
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
