/*
 * Handles a failed install from the original-extension dialog by completing with null. No message
 * is shown and the PLUGUSE preference stays unchanged.
 */
package com.norvanex.modulewebgecko.adapter;

import org.mozilla.geckoview.GeckoResult;

class InstallErrorListener implements GeckoResult.OnExceptionListener<Object> {
    final OkDialogListener okListener;

    InstallErrorListener(final OkDialogListener okListener) {
        this.okListener = okListener;
    }

    @Override
    public GeckoResult<Object> onException(Throwable exception) throws Throwable {
        return null;
    }
}
