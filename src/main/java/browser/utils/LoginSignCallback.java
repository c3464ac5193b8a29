/*
 * Final step of the phone-code login: after the sign-based login succeeds, on the UI thread, it
 * closes the login layer and passes the sign saved in screen.mSign to the host; a failed sign
 * login is ignored and nothing is shown.
 */
package browser.utils;

import android.app.Activity;

import com.norvanex.modulefunc.utils.ActivityUtils;

class LoginSignCallback implements ActivityUtils.CloudCallback {

    final PhoneCodeConfirmCallback owner;

    LoginSignCallback(
                      PhoneCodeConfirmCallback owner) {
        this.owner = owner;

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onSuccess(Object data) {
        ((Activity) owner.screen.mContext).runOnUiThread(() -> {
            if (owner.screen.mLoginLayer != null) {
                owner.screen.mLoginLayer.dismiss();
            }
            if (owner.screen.mCb != null) {
                owner.screen.mCb.onLoginSuccess(owner.screen.mSign);
            }
        });
    }
}
