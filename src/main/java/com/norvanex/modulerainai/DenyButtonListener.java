/*
 * Cancels a pending JavaScript alert result. onJsAlert creates two separate instances, one for the
 * cancel button and one for the third button, so both choices reject in the same way.
 */
package com.norvanex.modulerainai;

import com.norvanex.modulewebbase.impls.JsResult;
import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;


/**
 * Handles the two deny buttons of the permission prompt; both cancel the action.
 */
class DenyButtonListener implements OnDialogButtonClickListener {

                final HelpChromeClient chromeClient;
                final JsResult action;

                DenyButtonListener(HelpChromeClient chromeClient, JsResult action) {
                    this.chromeClient = chromeClient;
                    this.action = action;
                }

                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    action.cancel();
                    // False leaves the click unclaimed, so the library still applies its usual
                    // button handling.
                    return false;
                }

}
