/*
 * Receives the runtime's installed extension list and moves the search for the user-agent switcher
 * off the calling thread onto the GeekThreadPools pool, keeping the activity and runtime for the
 * tasks that follow.
 */
package com.norvanex.geckomainbase;

import com.pelvivel.thread.GeekThreadPools;

import java.util.List;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;

class ExtensionListConsumer implements GeckoResult.Consumer<List<WebExtension>> {

    final MainBaseActivity activity;
    final GeckoRuntime runtime;

    ExtensionListConsumer(final MainBaseActivity activityArg, final GeckoRuntime runtimeArg) {
        activity = activityArg;
        runtime = runtimeArg;
    }

    @Override
    public void accept(final List<WebExtension> extensions) {
        GeekThreadPools.executeWithGeekThreadPool(new FindUserAgentSwitcherTask(this, extensions));
    }
}
