/*
 * Runs on the UI thread to enable a disabled user-agent switcher through the runtime's
 * WebExtensionController, marking the request as user-initiated, and lets
 * EnableExtensionResultConsumer apply the extension once enabling completes.
 */
package com.norvanex.geckomainbase;

import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebExtensionController;

class EnableExtensionTask implements Runnable {

    final FindUserAgentSwitcherTask switcherTask;
    final WebExtension extension;
    /**
     * Same object as extension when queued by FindUserAgentSwitcherTask.
     */
    final WebExtension enabledExtension;

    EnableExtensionTask(final FindUserAgentSwitcherTask task,
                        final WebExtension ext,
                        final WebExtension enabledExt) {
        switcherTask = task;
        extension = ext;
        enabledExtension = enabledExt;
    }

    @Override
    public void run() {
        switcherTask.consumer.runtime
                .getWebExtensionController()
                .enable(extension, WebExtensionController.EnableSource.USER)
                .accept(new EnableExtensionResultConsumer(this));
    }
}
