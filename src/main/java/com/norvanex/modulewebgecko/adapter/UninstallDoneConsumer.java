/*
 * Completion consumer for the generic uninstall; accept takes no action, because the row is
 * already removed.
 */
package com.norvanex.modulewebgecko.adapter;

import org.mozilla.geckoview.GeckoResult;

class UninstallDoneConsumer implements GeckoResult.Consumer<Void> {
    final UninstallCallback callback;

    UninstallDoneConsumer(final UninstallCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Void unused) {
    }
}
