/*
 * Positive-button handler for the site-block dialog. It stores a DOM block rule for the selected
 * url, scoped to the host of the page currently shown. It then notifies the activity and shows a
 * success or failure toast.
 */
package browser.ui.activities;

import com.norvanex.modulewebbase.utils.BlockRuleStore;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.ToastUtil;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.norvanex.modulemain.R;



class BlockDialogConfirmListener implements DialogInterface.OnClickListener {
    final BlockSiteDialogRunnable runnable;

    BlockDialogConfirmListener(final BlockSiteDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        YjWebViewImpls browserTab = runnable.activity.webView;
        // Nothing happens without a tab or when its url is empty, because the host of that url is
        // the scope of the rule.
        if (browserTab != null && !TextUtils.isEmpty(browserTab.getUrl())) {
            try {
                    BlockRuleStore manager = BlockRuleStore.getInstance(runnable.activity.context);
                    // A non-empty return from addDomRule counts as success; an empty or null
                    // return shows the failure toast.
                    if (!TextUtils.isEmpty(manager.addDomRule(runnable.url, UrlUtils.getHost(runnable.activity.webView.getUrl())))) {
                    runnable.activity.onDomBlockRuleAdded(runnable.activity.webView.getUrl());
                    ToastUtil.show(R.string.addsuccess);
                } else {
                    ToastUtil.show(runnable.activity.getString(R.string.rule_fail));
                }
            } catch (Exception e) {

            }

        }
    }
}
