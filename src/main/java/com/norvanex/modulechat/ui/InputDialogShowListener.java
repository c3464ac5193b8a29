/*
 * When an input dialog is shown, posts a ShowKeyboardRunnable for it through the application
 * handler 500 ms later. Other dialog types are ignored.
 */
package com.norvanex.modulechat.ui;

import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulebase.globalvariable.BaseApplication;

class InputDialogShowListener implements OnShowListener {

    final QuickCommandButtonListener buttonListener;

    InputDialogShowListener(QuickCommandButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public void onShow(BaseDialog dialog) {
        if (dialog instanceof InputDialog) {
            {
                InputDialog inputDialog = (InputDialog) dialog;
                // The already-cast dialog is passed along, and the runnable reaches the activity
                // through this listener's buttonListener.
                BaseApplication.getAppContext().getHandler().postDelayed(new ShowKeyboardRunnable(this, inputDialog), 500);
            }
        }
    }
}
