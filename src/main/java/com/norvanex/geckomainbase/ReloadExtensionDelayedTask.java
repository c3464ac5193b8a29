/*
 * Delayed follow-up scheduled by ExtensionInstalledTask for the user-agent switcher id, passing
 * the newly installed extension to the activity's applyUserAgentExtension.
 */
package com.norvanex.geckomainbase;

class ReloadExtensionDelayedTask implements Runnable {

    final ExtensionInstalledTask installedTask;

    ReloadExtensionDelayedTask(final ExtensionInstalledTask task) {
        installedTask = task;
    }

    @Override
    public void run() {
        final MainBaseActivity activity = installedTask.successConsumer.installTask.callback.activity;
        activity.applyUserAgentExtension(installedTask.extension);
    }
}
