/*
 * Receives the WebExtension returned by setExtensionEnabled for a direct switch toggle. accept
 * makes no changes, because ExtensionToggleCallback already updated the row.
 */
package com.norvanex.modulewebgecko.adapter;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.WebExtension;

class ToggleCallback implements GeckoResult.Consumer<WebExtension> {
    final ExtensionToggleCallback toggleListener;

    ToggleCallback(final ExtensionToggleCallback toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public void accept(WebExtension extension) {
    }
}
