package com.norvanex.modulewebgecko.adapter;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

class DarkReaderNoopListener implements OnDialogButtonClickListener {
    final ExtensionDeleteClickListener deleteListener;

    DarkReaderNoopListener(final ExtensionDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        // Nothing is removed here; the delete listener this holds is not consulted.
        return false;
    }
}
