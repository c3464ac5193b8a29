/*
 * Dialog button callback that sends the user straight to the plug, using the plug and the holder
 * context of the PlugClickListener that created it.
 */
package com.norvanex.geckomainbase;


import com.norvanex.modulebase.utils.IntentUtil;
import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

/** Confirm handler of the "plug_wait_runing" dialog: opens the plug's id through {@link IntentUtil}. */
class PlugIncognitoDialogListener implements OnDialogButtonClickListener {
    final PlugClickListener clickListener;

    PlugIncognitoDialogListener(final PlugClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View view) {
        PlugManager.PlugViewHolder holder = clickListener.holder;
        // Reads the id field directly, where other classes call getPlugId().
        String id = clickListener.plug.id;
        IntentUtil.goPlug(holder.context, id);
        return false;
    }
}
