package com.norvanex.modulewebgecko.adapter;

import com.norvanex.modulewebgecko.DetailSettingView;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.WebExtension;

class ExtensionToggleCallback implements ExtensionAdapter.ExtensionCallback {
    final ExtensionSwitchListener switchListener;
    final boolean enable;

    ExtensionToggleCallback(final ExtensionSwitchListener switchListener, final boolean enable) {
        this.switchListener = switchListener;
        this.enable = enable;
    }

    @Override
    public void onExtension(WebExtension extensions) {
        // The row shows the new state before the engine answers. enable=true gives alpha 1 and the
        // enabled status text and colour; false gives alpha 0.7 and the disabled ones.
        switchListener.extension.enabled = this.enable;
        switchListener.holder.rootLayout.setAlpha(this.enable ? 1f : 0.7f);
        if (switchListener.holder.statusView != null) {
            switchListener.holder.statusView.setText(switchListener.adapter.getStatusText(this.enable));
            switchListener.holder.statusView.setTextColor(switchListener.adapter.getStatusColor(this.enable));
        }
        // The context cast requires the hosting activity to implement
        // DetailSettingView.ExtensionController.
        GeckoResult<WebExtension> result = ((DetailSettingView.ExtensionController) switchListener.adapter.context).setExtensionEnabled(this.enable, extensions);
        // setExtensionEnabled may return null, in which case no consumer is attached; otherwise
        // ToggleCallback receives the result.
        if (result != null) {
            result.accept(new ToggleCallback(this));
        }
    }
}
