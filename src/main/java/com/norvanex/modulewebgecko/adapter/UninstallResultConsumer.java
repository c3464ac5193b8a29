package com.norvanex.modulewebgecko.adapter;

import org.mozilla.geckoview.GeckoResult;

/**
 * Completion consumer for the Dark Reader uninstall. It has no work, because the row is already
 * gone.
 */
class UninstallResultConsumer implements GeckoResult.Consumer<Void> {
    final SafeUninstallCallback callback;

    UninstallResultConsumer(final SafeUninstallCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Void unused) {
    }
}
