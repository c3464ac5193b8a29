/*
 * Runs one second after an install succeeds: it closes the tip dialog, then branches on the
 * extension id that FoxVersionCallback was created with. The helper extension id resumes the
 * activity's startup check; the user-agent switcher id and two brace-wrapped ids each post a
 * FRESHFOX HomeActivityEvent, reload the current session, and schedule a per-id follow-up task one
 * more second later that hands the installed extension to the activity. Any other id only closes
 * the dialog.
 */
package com.norvanex.geckomainbase;

import org.greenrobot.eventbus.EventBus;
import android.text.TextUtils;

import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import org.mozilla.geckoview.WebExtension;


class ExtensionInstalledTask implements Runnable {

    final InstallExtensionSuccessConsumer successConsumer;
    final WebExtension extension;

    ExtensionInstalledTask(final InstallExtensionSuccessConsumer consumer,
                           final WebExtension ext) {
        successConsumer = consumer;
        extension = ext;
    }

    @Override
    public void run() {
        TipDialog.dismiss();
        // The id is reached through the success consumer, its InstallExtensionTask and that task's
        // FoxVersionCallback.
        if (TextUtils.equals(successConsumer.installTask.callback.extensionId, "helper-extension@mail.example")) {
            successConsumer.installTask.callback.activity.continueAfterExtensionCheck();
        } else if (TextUtils.equals(successConsumer.installTask.callback.extensionId, "user-agent-switcher@ktllq.cn")) {
            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
            successConsumer.installTask.callback.activity.currentSession.reload();
            BaseApplication.getAppContext().getHandler().postDelayed(new ReloadExtensionDelayedTask(this), 1000);
        } else if (TextUtils.equals(successConsumer.installTask.callback.extensionId, "{531906d3-e22f-4a6c-a102-8057b88a1a63}")) {
            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
            successConsumer.installTask.callback.activity.currentSession.reload();
            // PcExtensionDelayedTask calls applyInstalledExtension rather than
            // applyUserAgentExtension.
            BaseApplication.getAppContext().getHandler().postDelayed(new PcExtensionDelayedTask(this), 1000);
        } else if (TextUtils.equals(successConsumer.installTask.callback.extensionId, "{5efceaa7-f3a2-4e59-a54b-85319448e305}")) {
            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
            successConsumer.installTask.callback.activity.currentSession.reload();
            // QcExtensionDelayedTask calls activateInstalledExtension.
            BaseApplication.getAppContext().getHandler().postDelayed(new QcExtensionDelayedTask(this), 1000);
        }
    }
}
