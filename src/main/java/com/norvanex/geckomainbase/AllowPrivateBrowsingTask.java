/*
 * Runs on the UI thread to let the user-agent switcher run in private browsing through the
 * runtime's WebExtensionController, then passes control to AllowPrivateBrowsingResultConsumer,
 * which applies the extension.
 */
package com.norvanex.geckomainbase;

import org.mozilla.geckoview.WebExtension;

class AllowPrivateBrowsingTask implements Runnable {

    final FindUserAgentSwitcherTask switcherTask;
    final WebExtension extension;
    final WebExtension enabledExtension;

    AllowPrivateBrowsingTask(final FindUserAgentSwitcherTask task,
                             final WebExtension ext,
                             final WebExtension enabledExt) {
        switcherTask = task;
        extension = ext;
        enabledExtension = enabledExt;
    }

    @Override
    public void run() {
        // The runtime is reached through the FindUserAgentSwitcherTask that queued this task and
        // its ExtensionListConsumer.
        switcherTask.consumer.runtime
                .getWebExtensionController()
                .setAllowedInPrivateBrowsing(extension, true)
                .accept(new AllowPrivateBrowsingResultConsumer(this));
    }
}
