/*
 * Delayed follow-up scheduled by ExtensionInstalledTask for one of its brace-wrapped ids, passing
 * the newly installed extension to the activity's applyInstalledExtension.
 */
package com.norvanex.geckomainbase;

class PcExtensionDelayedTask implements Runnable {

    final ExtensionInstalledTask installedTask;

    PcExtensionDelayedTask(final ExtensionInstalledTask task) {
        installedTask = task;
    }

    @Override
    public void run() {
        final MainBaseActivity activity = installedTask.successConsumer.installTask.callback.activity;
        activity.applyInstalledExtension(installedTask.extension);
    }
}
