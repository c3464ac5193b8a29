package com.norvanex.modulewebgecko.adapter;

import common.ToastUtils;

import com.norvanex.modulewebgecko.R;

import prefs.PrefsUtils;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.WebExtension;

/**
 * After a successful install, clears the flag so the report button later opens the report dialog
 * directly.
 */
class InstallSuccessListener implements GeckoResult.OnValueListener<WebExtension, Object> {
    final OkDialogListener okListener;

    InstallSuccessListener(final OkDialogListener okListener) {
        this.okListener = okListener;
    }

    @Override
    public GeckoResult<Object> onValue(WebExtension value) throws Throwable {
        ToastUtils.show(okListener.showDialog.versionCallback.listener.adapter.context.getString(R.string.install_success));
        // Keyed by the clicked plugin's id, not the new extension's id.
        PrefsUtils.putBoolean("PLUGUSE" + okListener.showDialog.versionCallback.id, false);
        return null;
    }
}
