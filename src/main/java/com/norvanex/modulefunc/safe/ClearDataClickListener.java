/*
 * Confirmation listener for the clear-data action: when the dialog invokes it, it asks the current
 * tab of the hosting BrowserHost to clear its data and ignores any failure.
 */
package com.norvanex.modulefunc.safe;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

import web.callbacks.BrowserHost;

// 确认后清除当前站点数据
class ClearDataClickListener implements OnDialogButtonClickListener {
    final ActionMenuHandler actionMenu;

    ClearDataClickListener(final ActionMenuHandler actionMenu) {
        this.actionMenu = actionMenu;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        // A context that is not a BrowserHost, or a missing current tab, throws inside the try and
        // is silently ignored.
        try {
            ((BrowserHost) actionMenu.util.mContext).getCurrentTab().clearDataFromHost("");
        } catch (Exception e) {
        }
        return false;
    }
}
