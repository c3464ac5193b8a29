/*
 * Cancels a pending JavaScript confirm result when its dialog is dismissed. onJsConfirm registers
 * it next to the OK and cancel button listeners.
 */
package com.norvanex.modulerainai;

import com.norvanex.modulewebbase.impls.JsResult;
import com.kongzue.dialog.interfaces.OnDismissListener;


class DismissCancelListener implements OnDismissListener {

                final HelpChromeClient chromeClient;
                final JsResult action;

                DismissCancelListener(HelpChromeClient chromeClient, JsResult action) {
                    this.chromeClient = chromeClient;
                    this.action = action;
                }

                @Override
                public void onDismiss() {
                    // Closing the dialog by any path other than the OK button therefore still
                    // resolves the result.
                    action.cancel();
                }

}
