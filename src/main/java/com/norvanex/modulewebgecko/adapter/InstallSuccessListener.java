/*
 * After the original extension installs, shows a success toast and stores false under "PLUGUSE"
 * plus the id. ItemClickListener reads that flag, so later report taps skip the version check and
 * open the report dialog directly.
 */
package com.norvanex.modulewebgecko.adapter;


import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulewebgecko.R;


import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.WebExtension;

class InstallSuccessListener implements GeckoResult.OnValueListener<WebExtension, Object> {
    final OkDialogListener okListener;

    InstallSuccessListener(final OkDialogListener okListener) {
        this.okListener = okListener;
    }

    @Override
    public GeckoResult<Object> onValue(WebExtension value) throws Throwable {
        ToastUtil.show(okListener.showDialog.versionCallback.listener.adapter.context.getString(R.string.install_success));
        UserPreference.save("PLUGUSE" + okListener.showDialog.versionCallback.id, false);
        return null;
    }
}
