/*
 * Confirms a pending JavaScript result. HelpChromeClient.onJsConfirm attaches it to the OK button
 * of its two-button confirm dialog.
 */
package com.norvanex.modulerainai;

import com.norvanex.modulewebbase.impls.JsResult;
import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;


class ConfirmButtonListener implements OnDialogButtonClickListener {

                final HelpChromeClient chromeClient;
                final JsResult action;

                ConfirmButtonListener(HelpChromeClient chromeClient, JsResult action) {
                    this.chromeClient = chromeClient;
                    this.action = action;
                }

                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    action.confirm();
                    // Returning false leaves the click unclaimed, so the dialog library's own
                    // handling of the button still runs.
                    return false;
                }

}
