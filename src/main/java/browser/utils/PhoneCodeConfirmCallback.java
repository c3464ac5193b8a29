/*
 * Handles the check of a phone code: failure shows a code-error toast, and success stores the
 * returned sign and chains a sign login for the captured account, which LoginSignCallback
 * finishes.
 */
package browser.utils;


import com.norvanex.modulebase.utils.ToastUtil;
import android.app.Activity;

import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulemain.R;

class PhoneCodeConfirmCallback implements ActivityUtils.CloudCallback {

    final LoginScreenUtil screen;

    final String account;

    PhoneCodeConfirmCallback(
                       LoginScreenUtil screen,
                       String account) {
        this.screen = screen;

        this.account = account;
    }

    @Override
    public void onFail() {
        ((Activity) screen.mContext).runOnUiThread(() -> {
            ToastUtil.showShortToast(screen.mContext,
                    screen.mContext.getString(R.string.code_error));
        });
    }

    @Override
    public void onSuccess(Object data) {
        // This is not posted to the UI thread. mSign must be set before chaining, because
        // LoginSignCallback reads the sign back from the screen.
        screen.mSign = (String) data;

        ActivityUtils.getInstance().loginWithSign(account, screen.mSign, new LoginSignCallback(this));
    }
}
