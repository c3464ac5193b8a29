/*
 * Completion step of EnableExtensionTask: after the controller reports the extension enabled, it
 * passes the task's enabledExtension to the activity's applyUserAgentExtension.
 */
package com.norvanex.geckomainbase;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.WebExtension;

class EnableExtensionResultConsumer implements GeckoResult.Consumer<WebExtension> {

    final EnableExtensionTask enableTask;

    EnableExtensionResultConsumer(final EnableExtensionTask task) {
        enableTask = task;
    }

    @Override
    public void accept(final WebExtension extension) {
        enableTask.switcherTask.consumer.activity.applyUserAgentExtension(enableTask.enabledExtension);
    }
}
