/*
 * Acts as the OK-button handler of the Taobao tip dialog. It shows a wait dialog, asks UrlResolver
 * to resolve the tip's URL with a TaobaoLinkCallback, and schedules the tip dialog to close after
 * 4000 ms.
 */
package browser.ui.activities;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulecommon.UrlResolver;
import com.norvanex.modulemain.R;

class OpenTaobaoClickListener implements OnDialogButtonClickListener {

    final TaobaoRedirectTip tip;

    OpenTaobaoClickListener(final TaobaoRedirectTip t) {
        tip = t;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        final HomeActivity activity = tip.activity;
        WaitDialog.show((HomeActivity) activity.context, activity.getString(R.string.try_open));
        // The timed dismiss below also covers the path where the callback falls back to the
        // original link without dismissing.
        UrlResolver.getInstance().resolve(tip.url, new TaobaoLinkCallback(this));
        TipDialog.dismiss(4000);
        return false;
    }
}
