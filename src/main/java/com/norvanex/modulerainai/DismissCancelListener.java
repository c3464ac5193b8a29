package com.norvanex.modulerainai;

import com.kongzue.dialog.interfaces.OnDismissListener;

import web.callbacks.CancelableAction;

/**
 * Cancels the confirm prompt action whenever its dialog is dismissed, including right after a
 * button press.
 */
class DismissCancelListener implements OnDismissListener {

                final HelpChromeClient chromeClient;
                final CancelableAction action;

                DismissCancelListener(HelpChromeClient chromeClient, CancelableAction action) {
                    this.chromeClient = chromeClient;
                    this.action = action;
                }

                @Override
                public void onDismiss() {
                    action.cancel();
                }

}
