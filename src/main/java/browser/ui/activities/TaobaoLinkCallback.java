/*
 * Opens the link resolved for the Taobao tip in an external app through IntentUtil.
 */
package browser.ui.activities;

import com.norvanex.modulebase.utils.IntentUtil;
import android.text.TextUtils;

import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulecommon.UrlResolver;


class TaobaoLinkCallback implements UrlResolver.ResultCallback {

    final OpenTaobaoClickListener opener;

    TaobaoLinkCallback(final OpenTaobaoClickListener listener) {
        opener = listener;
    }

    @Override
    public void onResult(String x) {
        HomeActivity activity = (HomeActivity) opener.tip.activity.context;
        // Fall back to the original link when it could not be resolved
        if (TextUtils.isEmpty(x)) {
            // This path leaves the dialog to the 4000 ms timed dismiss set by
            // OpenTaobaoClickListener.
            IntentUtil.goExternal(activity, opener.tip.url);
            return;
        }
        TipDialog.dismiss();
        IntentUtil.goExternal(activity, x);
    }
}
