/*
 * Hides any snackbar and shows a confirm dialog offering to open the link in Taobao. Its OK button
 * is an OpenTaobaoClickListener that later reads this task's activity and url fields.
 */
package browser.ui.activities;

import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulefunc.utils.SnackBarManager;
import com.norvanex.modulemain.R;

class TaobaoRedirectTip implements Runnable {
    final HomeActivity activity;
    final String url;

    TaobaoRedirectTip(final HomeActivity home, final String s) {
        this.activity = home;
        this.url = s;
    }

    @Override
    public void run() {
        SnackBarManager.getInstance().hide();
        HomeActivity tipActivity = activity;
        MessageDialog.show((HomeActivity) tipActivity.context, (int) R.string.tip, (int) R.string.gototaobao).setOnOkButtonClickListener(new OpenTaobaoClickListener(this)).setCancelButton((int) R.string.cancel);
    }
}
