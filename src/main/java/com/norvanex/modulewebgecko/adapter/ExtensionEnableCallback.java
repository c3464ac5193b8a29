/*
 * Applies an enable or disable chosen through the keep-night dialog once the adapter has resolved
 * the extension's WebExtension. It updates the row model and view first, then asks the hosting
 * activity to change the extension's state in the engine.
 */
package com.norvanex.modulewebgecko.adapter;

import com.norvanex.modulewebgecko.DetailSettingView;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.WebExtension;

class ExtensionEnableCallback implements ExtensionAdapter.ExtensionCallback {
    final KeepNightOkListener keepNightOkListener;

    ExtensionEnableCallback(final KeepNightOkListener keepNightOkListener) {
        this.keepNightOkListener = keepNightOkListener;
    }

    @Override
    public void onExtension(WebExtension extensions) {
        // The model, alpha and status change before the engine call. With enable=false, for
        // example, the row drops to alpha 0.7 and shows the disabled status text and colour.
        keepNightOkListener.switchListener.extension.enabled = keepNightOkListener.enable;
        keepNightOkListener.switchListener.holder.rootLayout.setAlpha(keepNightOkListener.enable ? 1f : 0.7f);
        // statusView is null-checked; without it only the flag and alpha change.
        if (keepNightOkListener.switchListener.holder.statusView != null) {
            keepNightOkListener.switchListener.holder.statusView.setText(keepNightOkListener.switchListener.adapter.getStatusText(keepNightOkListener.enable));
            keepNightOkListener.switchListener.holder.statusView.setTextColor(keepNightOkListener.switchListener.adapter.getStatusColor(keepNightOkListener.enable));
        }
        // The adapter's context must implement DetailSettingView.ExtensionController, or this cast
        // throws.
        GeckoResult<WebExtension> result = ((DetailSettingView.ExtensionController) keepNightOkListener.switchListener.adapter.context).setExtensionEnabled(keepNightOkListener.enable, extensions);
        // When setExtensionEnabled returns null, no consumer is attached; otherwise
        // EnableResultConsumer receives the outcome.
        if (result != null) {
            result.accept(new EnableResultConsumer(this));
        }
    }
}
