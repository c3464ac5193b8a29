/*
 * Completion step of AllowPrivateBrowsingTask: once the controller reports the permission change,
 * it hands the task's enabledExtension to the activity's applyUserAgentExtension.
 */
package com.norvanex.geckomainbase;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.WebExtension;

class AllowPrivateBrowsingResultConsumer implements GeckoResult.Consumer<WebExtension> {

    final AllowPrivateBrowsingTask privateTask;

    AllowPrivateBrowsingResultConsumer(final AllowPrivateBrowsingTask task) {
        privateTask = task;
    }

    @Override
    public void accept(final WebExtension extension) {
        privateTask.switcherTask.consumer.activity.applyUserAgentExtension(privateTask.enabledExtension);
    }
}
