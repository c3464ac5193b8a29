/*
 * Dialog button handler that confirms a pending JavaScript result. HelpChromeClient.onJsAlert
 * attaches it to the OK button of the three-button dialog it shows for a page alert.
 */
package com.norvanex.modulerainai;

import com.norvanex.modulewebbase.impls.JsResult;
import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;


class AllowButtonListener implements OnDialogButtonClickListener {

                final HelpChromeClient chromeClient;
                final JsResult action;

                AllowButtonListener(HelpChromeClient chromeClient, JsResult action) {
                    this.chromeClient = chromeClient;
                    this.action = action;
                }

                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    action.confirm();
                    // Returning false means the click is not claimed, so the dialog library's
                    // usual handling of the button still runs.
                    return false;
                }

}
