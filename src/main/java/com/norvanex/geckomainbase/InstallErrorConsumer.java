/*
 * Reports a failed install from InstallExtensionTask by formatting the error message into the
 * plug_error_retry string and showing it as a toast.
 */
package com.norvanex.geckomainbase;


import com.norvanex.modulewebgecko.R;
import com.norvanex.modulebase.utils.ToastUtil;
import org.mozilla.geckoview.GeckoResult;

class InstallErrorConsumer implements GeckoResult.Consumer<Throwable> {

    final InstallExtensionTask installTask;

    InstallErrorConsumer(final InstallExtensionTask task) {
        installTask = task;
    }

    @Override
    public void accept(Throwable throwable) {
        // A null throwable yields an empty message; getMessage itself may still return null.
        final String error = throwable != null ? throwable.getMessage() : "";
        final String formatted = String.format(installTask.callback.activity.getString(R.string.plug_error_retry), error);
        ToastUtil.show(formatted);
    }
}
