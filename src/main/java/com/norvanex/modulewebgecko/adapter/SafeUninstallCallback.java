package com.norvanex.modulewebgecko.adapter;

import com.norvanex.modulebase.globalvariable.BaseApplication;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebExtensionController;

class SafeUninstallCallback implements ExtensionAdapter.ExtensionCallback {
    final DarkReaderUninstallListener darkReaderListener;

    SafeUninstallCallback(final DarkReaderUninstallListener darkReaderListener) {
        this.darkReaderListener = darkReaderListener;
    }

    @Override
    public void onExtension(WebExtension extensions) {
        // The row is removed before the uninstall request, so it leaves the list without waiting
        // for the engine. Exceptions from any step are caught here.
        try {
            darkReaderListener.deleteListener.adapter.removeExtension(darkReaderListener.deleteListener.extension, darkReaderListener.deleteListener.holder);
            // The result of getCeckoRuntime is cast to GeckoRuntime to reach its
            // WebExtensionController.
            GeckoRuntime geckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
            WebExtensionController webExtensionController = geckoRuntime.getWebExtensionController();
            GeckoResult<Void> geckoResult = webExtensionController.uninstall(extensions);
            geckoResult.accept(new UninstallResultConsumer(this));
        } catch (Exception e) {

        }
    }
}
