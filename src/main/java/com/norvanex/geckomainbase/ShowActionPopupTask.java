/*
 * Runs on the UI thread to build an ActionPopupDialog from the popup host, the session
 * ActionPopupCallback stored on the activity, and the action and extension, keeping the dialog on
 * the activity and showing it.
 */
package com.norvanex.geckomainbase;

import popup.ActionPopupHost;

class ShowActionPopupTask implements Runnable {

    final ActionPopupCallback popupCallback;
    final ActionPopupHost host;

    ShowActionPopupTask(final ActionPopupCallback cb, final ActionPopupHost hh) {
        popupCallback = cb;
        host = hh;
    }

    @Override
    public void run() {
        popupCallback.activity.actionPopupDialog = new ActionPopupDialog(host, popupCallback.activity.popupSession
                , popupCallback.action, popupCallback.extension, popupCallback.activity);
        popupCallback.activity.actionPopupDialog.show();
    }
}
