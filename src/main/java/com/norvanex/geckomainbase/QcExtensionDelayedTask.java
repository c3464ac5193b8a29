/*
 * Delayed follow-up scheduled by ExtensionInstalledTask for the other brace-wrapped id, passing
 * the newly installed extension to the activity's activateInstalledExtension.
 */
package com.norvanex.geckomainbase;

class QcExtensionDelayedTask implements Runnable {

    final ExtensionInstalledTask installedTask;

    QcExtensionDelayedTask(final ExtensionInstalledTask task) {
        installedTask = task;
    }

    @Override
    public void run() {
        final MainBaseActivity activity = installedTask.successConsumer.installTask.callback.activity;
        activity.activateInstalledExtension(installedTask.extension);
    }
}
