/*
 * Runs on the UI thread to show a waiting dialog and install the extension from downloadUrl
 * through the runtime's WebExtensionController, routing success to InstallExtensionSuccessConsumer
 * and failure to InstallErrorConsumer.
 */
package com.norvanex.geckomainbase;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.WaitDialog;

import org.mozilla.geckoview.GeckoRuntime;

class InstallExtensionTask implements Runnable {

    final FoxVersionCallback callback;
    final GeckoRuntime runtime;
    final String downloadUrl;

    InstallExtensionTask(final FoxVersionCallback cb,
                         final GeckoRuntime rt,
                         final String url) {
        callback = cb;
        runtime = rt;
        downloadUrl = url;
    }

    @Override
    public void run() {

        // The activity's context must be an AppCompatActivity or the cast throws.
        WaitDialog.show((AppCompatActivity)callback.activity.context, "loading...");
        runtime.getWebExtensionController()
                .install(downloadUrl)
                .accept(new InstallExtensionSuccessConsumer(this)
                        , new InstallErrorConsumer(this));
    }
}
