/*
 * Cancels a pending JavaScript result. HelpChromeClient.onJsConfirm attaches it to the second
 * button of its confirm dialog, next to a dismiss listener that also cancels.
 */
package com.norvanex.modulerainai;

import com.norvanex.modulewebbase.impls.JsResult;
import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;


class CancelButtonListener implements OnDialogButtonClickListener {

                final HelpChromeClient chromeClient;
                final JsResult action;

                CancelButtonListener(HelpChromeClient chromeClient, JsResult action) {
                    this.chromeClient = chromeClient;
                    this.action = action;
                }

                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    action.cancel();
                    // False means the click is not claimed, so the library's usual button handling
                    // continues.
                    return false;
                }

}
