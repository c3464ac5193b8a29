package com.norvanex.modulewebgecko.adapter;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

class ExtensionUninstallListener implements OnDialogButtonClickListener {
    final ExtensionDeleteClickListener deleteListener;

    ExtensionUninstallListener(final ExtensionDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        // The WebExtension is resolved first, because uninstall needs it. UninstallCallback then
        // removes the row and uninstalls.
        deleteListener.adapter.findWebExtension(deleteListener.extension, new UninstallCallback(this));
        return false;
    }
}
