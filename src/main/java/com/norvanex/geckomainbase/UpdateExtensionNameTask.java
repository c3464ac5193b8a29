/*
 * Requests the runtime's installed extension list so ExtensionNameConsumer can copy the name of
 * the extension with extensionId into the activity's pluginItems entry at index.
 */
package com.norvanex.geckomainbase;

import org.mozilla.geckoview.GeckoRuntime;

class UpdateExtensionNameTask implements Runnable {

    final MainBaseActivity activity;
    final String extensionId;
    final int index;

    UpdateExtensionNameTask(final MainBaseActivity act, final String id, final int order) {
        activity = act;
        extensionId = id;
        index = order;
    }

    @Override
    public void run() {
        ((GeckoRuntime) activity.getRuntime())
                .getWebExtensionController()
                .list()
                .accept(new ExtensionNameConsumer(this));
    }
}
