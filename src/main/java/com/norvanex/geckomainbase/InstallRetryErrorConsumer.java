/*
 * Handles a failed silent install from FoxVersionCallback: for the helper extension id it still
 * resumes the activity's startup check, and any other id is ignored.
 */
package com.norvanex.geckomainbase;

import android.text.TextUtils;

import org.mozilla.geckoview.GeckoResult;

class InstallRetryErrorConsumer implements GeckoResult.Consumer<Throwable> {

    final FoxVersionCallback callback;

    InstallRetryErrorConsumer(final FoxVersionCallback cb) {
        callback = cb;
    }

    @Override
    public void accept(final Throwable throwable) {
        if (TextUtils.equals(callback.extensionId, "helper-extension@mail.example")) {
            callback.activity.continueAfterExtensionCheck();
        }
    }
}
