/*
 * Handles a successful silent install from FoxVersionCallback the same way as a failure: the
 * helper extension id resumes the activity's startup check, and other ids do nothing further.
 */
package com.norvanex.geckomainbase;

import android.text.TextUtils;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.WebExtension;

class InstallRetrySuccessConsumer implements GeckoResult.Consumer<WebExtension> {

    final FoxVersionCallback callback;

    InstallRetrySuccessConsumer(final FoxVersionCallback cb) {
        callback = cb;
    }

    @Override
    public void accept(final WebExtension extension) {
        if (TextUtils.equals(callback.extensionId, "helper-extension@mail.example")) {
            callback.activity.continueAfterExtensionCheck();
        }
    }
}
