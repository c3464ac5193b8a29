/*
 * Receives the WebExtension that setExtensionEnabled returns after a change confirmed through the
 * keep-night dialog. accept takes no action, because the row was updated before the call.
 */
package com.norvanex.modulewebgecko.adapter;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.WebExtension;

class EnableResultConsumer implements GeckoResult.Consumer<WebExtension> {
    final ExtensionEnableCallback callback;

    EnableResultConsumer(final ExtensionEnableCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(WebExtension extension) {
    }
}
