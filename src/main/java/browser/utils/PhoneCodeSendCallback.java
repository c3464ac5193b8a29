/*
 * Reports the result of sending a phone verification code on the UI thread: a fixed error toast on
 * failure, and on success the server's message plus a new label on the get-code button.
 */
package browser.utils;


import com.norvanex.modulebase.utils.ToastUtil;
import android.app.Activity;

import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulemain.R;

class PhoneCodeSendCallback implements ActivityUtils.CloudCallback {

    final LoginScreenUtil screen;

    PhoneCodeSendCallback(
                     LoginScreenUtil screen) {
        this.screen = screen;
    }

    @Override
    public void onFail() {
        ((Activity) screen.mContext).runOnUiThread(() -> {
            ToastUtil.showShortToast(screen.mContext,
                    screen.mContext.getString(R.string.send_code_error));
        });
    }

    @Override
    public void onSuccess(Object data) {
        ((Activity) screen.mContext).runOnUiThread(() -> {
            // data must be a String; it is shown unchanged as the toast text.
            ToastUtil.showShortToast(screen.mContext, (String) data);
            screen.tvGetCode.setText(R.string.code_get_right);
        });
    }
}
