/*
 * Receives the outcome of a cloud check started by the login dialog and steers LoginScreenUtil on
 * the UI thread. Failure sets isRegister and turns tvError into a tappable prompt that opens step
 * 3. Success clears isRegister and moves to step 2.
 */
package browser.utils;

import android.app.Activity;
import android.view.View;

import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulemain.R;

class AccountCheckCallback implements ActivityUtils.CloudCallback {

    final LoginScreenUtil screen;

    AccountCheckCallback(
                         LoginScreenUtil screen) {
        this.screen = screen;

    }

    @Override
    public void onFail() {
        ((Activity) screen.mContext).runOnUiThread(() -> {
            TipDialog.dismiss();
            // 未注册，切换到注册流程
            screen.isRegister = true;
            screen.tvError.setVisibility(View.VISIBLE);
            screen.tvError.setText(R.string.go_register);
            // A new listener is set on every failure and replaces the previous one, so repeated
            // failures don't stack handlers.
            screen.tvError.setOnClickListener(view -> {
                screen.showStep(3);
            });
        });
    }

    @Override
    public void onSuccess(Object data) {
        ((Activity) screen.mContext).runOnUiThread(() -> {
            TipDialog.dismiss();
            // 已注册，切到密码输入步骤
            screen.isRegister = false;
            screen.showStep(2);
        });
    }
}
