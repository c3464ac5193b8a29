/*
 * After the server returns a URL, on the UI thread, copies the reg: login code to the clipboard
 * and opens that URL; a failed request is ignored.
 */
package browser.utils;

import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.ToastUtil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulemain.R;

class WechatUrlCallback implements ActivityUtils.CloudCallback {

    final LoginScreenUtil screen;

    WechatUrlCallback(
                       LoginScreenUtil screen) {
        this.screen = screen;

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onSuccess(Object data) {
        ((Activity) screen.mContext).runOnUiThread(() -> {
            try {
                // The copy runs before the launch, so the code is on the clipboard even when
                // opening the URL fails.
                ApplicationUtils.copyTextToClipboard(screen.mContext,
                        "reg:" + screen.mWxLoginKey,
                        screen.mContext.getString(R.string.login_code_copied_send_to_official));
                Intent intent = new Intent();
                intent.setData(Uri.parse((String) data));
                screen.mContext.startActivity(intent);
            } catch (Exception e) {
                // Any error, including having no activity to handle the URL, ends in a
                // wechat-open-failed toast.
                ToastUtil.showShortToast(screen.mContext,
                        screen.mContext.getString(R.string.wechat_open_failed));
            }
        });
    }
}
