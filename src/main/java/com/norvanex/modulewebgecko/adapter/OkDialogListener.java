/*
 * Confirms the offer to use the original extension by asking the Gecko runtime to install from the
 * update URL held in ShowOriginPlugDialog. InstallSuccessListener and InstallErrorListener handle
 * the outcome asynchronously, after this button handler has returned.
 */
package com.norvanex.modulewebgecko.adapter;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import org.mozilla.geckoview.GeckoRuntime;

class OkDialogListener implements OnDialogButtonClickListener {
    final ShowOriginPlugDialog showDialog;

    OkDialogListener(final ShowOriginPlugDialog showDialog) {
        this.showDialog = showDialog;
    }

    @Override
    public boolean onClick(BaseDialog dialog, View v) {
        ((GeckoRuntime) BaseApplication.getAppContext()
                .getCeckoRuntime()).getWebExtensionController()
                .install(showDialog.info)
                .then(new InstallSuccessListener(this), new InstallErrorListener(this));
        return false;
    }
}
