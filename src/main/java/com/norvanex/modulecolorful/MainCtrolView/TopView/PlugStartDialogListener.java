/*
 * Dialog button listener that passes the activity and plug id, both reached through the
 * PlugItemClickListener that created it, to IntentUtil.goPlug, and then returns false.
 */
package com.norvanex.modulecolorful.MainCtrolView.TopView;


import com.norvanex.modulebase.utils.IntentUtil;
import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

class PlugStartDialogListener implements OnDialogButtonClickListener {
    final PlugItemClickListener owner;

    PlugStartDialogListener(final PlugItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onClick(BaseDialog dialog, View v) {
        IntentUtil.goPlug(owner.owner.activity, owner.plug.id);
        return false;
    }
}
