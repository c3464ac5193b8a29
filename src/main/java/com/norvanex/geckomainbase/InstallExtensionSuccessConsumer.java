/*
 * Receives the extension installed by InstallExtensionTask and schedules ExtensionInstalledTask on
 * the application handler one second later, carrying both this consumer and the new extension.
 */
package com.norvanex.geckomainbase;

import com.norvanex.modulebase.globalvariable.BaseApplication;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.WebExtension;

class InstallExtensionSuccessConsumer implements GeckoResult.Consumer<WebExtension> {

    final InstallExtensionTask installTask;

    InstallExtensionSuccessConsumer(final InstallExtensionTask task) {
        installTask = task;
    }

    @Override
    public void accept(WebExtension extension) {
       BaseApplication.getAppContext().getHandler().postDelayed(new ExtensionInstalledTask(this, extension), 1000);
    }
}
