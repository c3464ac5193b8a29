/*
 * Handles a password login result on the UI thread: failure replaces any TipDialog with a
 * wrong-password warning, and success notifies the host and then closes the login layer.
 */
package browser.utils;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulemain.R;

class PasswordLoginCallback implements ActivityUtils.CloudCallback {

    final LoginScreenUtil screen;

    PasswordLoginCallback(
                          LoginScreenUtil screen) {
        this.screen = screen;

    }

    @Override
    public void onFail() {
        ((Activity) screen.mContext).runOnUiThread(() -> {
            TipDialog.dismiss();
            TipDialog.show((AppCompatActivity) screen.mContext,
                    screen.mContext.getString(R.string.pw_wrong),
                    TipDialog.TYPE.WARNING);
        });
    }

    @Override
    public void onSuccess(Object data) {
        ((Activity) screen.mContext).runOnUiThread(() -> {
            TipDialog.dismiss();
            if (screen.mCb != null) {
                // Password login reports an empty string to onLoginSuccess, unlike the sign and
                // WeChat paths, which pass a sign or a cookie; the host is told before the layer
                // is dismissed.
                screen.mCb.onLoginSuccess("");
            }
            if (screen.mLoginLayer != null) {
                screen.mLoginLayer.dismiss();
            }
        });
    }
}
