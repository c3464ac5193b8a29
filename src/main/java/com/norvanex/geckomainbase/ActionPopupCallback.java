/*
 * Receives the notice that an extension action popup host exists, stores its session on the
 * activity and queues ShowActionPopupTask on the UI thread to build and show the dialog.
 */
package com.norvanex.geckomainbase;

import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebExtension;

import popup.ActionPopupHost;

class ActionPopupCallback implements ActionPopupHost.ActionPopupListener {

    final MainBaseActivity activity;
    final WebExtension.Action action;
    final WebExtension extension;

    ActionPopupCallback(final MainBaseActivity activityArg,
                        final WebExtension.Action actionArg,
                        final WebExtension extensionArg) {
        activity = activityArg;
        action = actionArg;
        extension = extensionArg;
    }

    @Override
    public void onPopupCreated(ActionPopupHost host) {
        // Must be set before the task runs, because ShowActionPopupTask reads popupSession from
        // the activity.
        activity.popupSession = (TabSession) host.getSession();
        activity.runOnUiThread(new ShowActionPopupTask(this, host));
    }
}
