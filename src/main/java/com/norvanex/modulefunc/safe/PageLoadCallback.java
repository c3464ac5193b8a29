/*
 * Receives the outcome of the page request started by the QR-code action and reports it on the UI
 * thread of the activity held in SafeUtil.mContext. Every outcome first closes the tip dialog.
 * Only a non-empty string result is shown through SafeUtil.showResult and closes the toolbox;
 * anything else ends in a toast.
 */
package com.norvanex.modulefunc.safe;


import com.norvanex.modulebase.utils.ToastUtil;
import android.app.Activity;
import android.text.TextUtils;

import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.utils.ActivityUtils;

// 请求结果回到主线程处理
class PageLoadCallback implements ActivityUtils.CloudCallback {
    final ActionMenuHandler actionMenu;

    PageLoadCallback(final ActionMenuHandler actionMenu) {
        this.actionMenu = actionMenu;
    }

    @Override
    public void onFail() {
        ((Activity) actionMenu.util.mContext).runOnUiThread(() -> {
            TipDialog.dismiss();
            ToastUtil.show(R.string.fail);
        });
    }

    @Override
    public void onSuccess(Object obj) {
        ((Activity) actionMenu.util.mContext).runOnUiThread(() -> {
            TipDialog.dismiss();
            // A non-String or empty result is treated as failure and falls through to the generic
            // fail toast.
            if (obj instanceof String) {
                String qrData = (String) obj;
                if (!TextUtils.isEmpty(qrData)) {
                    SafeUtil.showResult((Activity) actionMenu.util.mContext, qrData);
                    actionMenu.util.dismiss();
                    return;
                }
            }
            ToastUtil.show(R.string.fail);
        });
    }

    @Override
    public void onFail(String error) {
        ((Activity) actionMenu.util.mContext).runOnUiThread(() -> {
            TipDialog.dismiss();
            if (!TextUtils.isEmpty(error)) {
                // The literal "empty" maps to the generic fail message; any other non-empty error
                // text is shown as is.
                if ("empty".equals(error)) {
                    ToastUtil.show(R.string.fail);
                } else {
                    ToastUtil.show(error);
                }
            } else {
                ToastUtil.show(R.string.fail);
            }
        });
    }
}
