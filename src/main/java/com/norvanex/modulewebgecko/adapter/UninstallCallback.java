/*
 * Uninstall step for the generic delete dialog. It removes the row from the adapter, then
 * uninstalls the WebExtension through the runtime's controller and attaches UninstallDoneConsumer
 * for completion.
 */
package com.norvanex.modulewebgecko.adapter;

import com.norvanex.modulebase.globalvariable.BaseApplication;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebExtensionController;

class UninstallCallback implements ExtensionAdapter.ExtensionCallback {
    final ExtensionUninstallListener uninstallListener;

    UninstallCallback(final ExtensionUninstallListener uninstallListener) {
        this.uninstallListener = uninstallListener;
    }

    @Override
    public void onExtension(WebExtension extensions) {
        // The row is removed before the uninstall request, so the list updates at once. Unlike
        // SafeUninstallCallback, exceptions here are not caught and reach the caller.
        uninstallListener.deleteListener.adapter.removeExtension(uninstallListener.deleteListener.extension, uninstallListener.deleteListener.holder);
        GeckoRuntime geckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        WebExtensionController webExtensionController = geckoRuntime.getWebExtensionController();
        GeckoResult<Void> geckoResult = webExtensionController.uninstall(extensions);
        geckoResult.accept(new UninstallDoneConsumer(this));
    }
}
