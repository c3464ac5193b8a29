/*
 * Reports the result of the share-link request started by ShareItemListener on the UI thread.
 * Every outcome first dismisses the tip dialog, then either shows the link through SafeUtil or
 * shows a toast.
 */
package browser.ui.activities;


import com.norvanex.modulebase.utils.ToastUtil;
import android.text.TextUtils;

import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulefunc.safe.SafeUtil;
import com.norvanex.modulemain.R;
import com.norvanex.modulefunc.utils.ActivityUtils;

class ShareLinkCallback implements ActivityUtils.CloudCallback {
    final ShareItemListener listener;

    ShareLinkCallback(final ShareItemListener l) {
        this.listener = l;
    }

    @Override
    public void onFail() {
        listener.activity.runOnUiThread(() -> {
            TipDialog.dismiss();
            ToastUtil.show(R.string.fail);
        });
    }

    @Override
    public void onSuccess(Object o) {
        listener.activity.runOnUiThread(() -> {
            TipDialog.dismiss();
            // Only a non-empty String counts as success; any other object, null included, shows
            // the generic fail toast.
            if (o instanceof String) {
                String realurl = (String) o;
                if (!TextUtils.isEmpty(realurl)) {
                    SafeUtil.showLink(listener.activity, realurl);
                    return;
                }
            }
            ToastUtil.show(R.string.fail);
        });
    }

    @Override
    public void onFail(String s) {
        listener.activity.runOnUiThread(() -> {
            TipDialog.dismiss();
            // A null, empty or literal "empty" message maps to the generic fail text; any other
            // message is shown as given.
            if (TextUtils.isEmpty(s) || "empty".equals(s)) {
                ToastUtil.show(R.string.fail);
                return;
            }

            ToastUtil.show(s);
        });
    }
}
