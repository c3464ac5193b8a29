package com.norvanex.modulewebgecko.adapter;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

class DarkReaderUninstallListener implements OnDialogButtonClickListener {
    final ExtensionDeleteClickListener deleteListener;

    DarkReaderUninstallListener(final ExtensionDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        // The adapter first resolves the live WebExtension for the row's model, because uninstall
        // needs it. SafeUninstallCallback then removes the row and uninstalls.
        deleteListener.adapter.findWebExtension(deleteListener.extension, new SafeUninstallCallback(this));
        return false;
    }
}
