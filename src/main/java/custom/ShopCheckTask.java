/*
 * Decides from the shop reply whether a crx file is installed locally, downloaded from the shop,
 * or offered to the user in a dialog. InstallCallback posts this task with the reply and its own
 * install data. run picks one branch from the reply code and FeatureFlags.isEnabled(). Each dialog
 * listener and download callback it creates keeps a reference back to the task.
 */
package custom;


import common.FeatureFlags;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.beans.VellaNexCrxBean;
import com.norvanex.modulefunc.beans.ShopHaveBean;
import com.norvanex.modulewebgecko.R;

import com.norvanex.modulewebgecko.utils.PlugUtil;

import support.CrxInstallHelper;

class ShopCheckTask implements Runnable {

    final InstallCallback installCallback;
    final Object response;

    ShopCheckTask(InstallCallback installCallback, Object response) {
        this.installCallback = installCallback;
        this.response = response;
    }

    @Override
    public void run() {
        // A reply of any other type throws ClassCastException here. A null reply passes the cast
        // and takes the local-install branch.
        final ShopHaveBean shopHaveBean = (ShopHaveBean) response;
        // Without a usable shop entry (null or code 2) the file is installed directly
        if (shopHaveBean == null || shopHaveBean.getCode() == 2) {
            VellaNexCrxBean vellaNexCrxBean = installCallback.vellaNexCrxBean;
            CrxInstallHelper.installCrxFile(vellaNexCrxBean, installCallback.crxFile, installCallback.context, installCallback.pluginName);
        } else if (shopHaveBean.getCode() == 0) {
            if (!FeatureFlags.isEnabled()) {
                // MessageDialog needs the context to be an AppCompatActivity. The return stops the
                // code 0 branch from also starting the download below.
                AppCompatActivity activity = (AppCompatActivity) installCallback.context;
                MessageDialog.show(activity, activity.getResources().getString(R.string.tip), installCallback.context.getResources().getString(R.string.plug_138)).setOnOkButtonClickListener(new ShopInstallClickListener(this, shopHaveBean)).setOnCancelButtonClickListener(new DismissClickListener(this)).setOkButton(installCallback.context.getResources().getString(R.string.install_shop));
                return;
            }
            // With the flag on, code 0 downloads the entry at once without asking the user.
            PlugUtil.download(installCallback.context, shopHaveBean.getDetail().getDownloadurl(), new DownloadCallback(this));
        } else if (!FeatureFlags.isEnabled()) {
            // Any other code, such as 1, lands here with the flag off. The user then chooses
            // between downloading the shop entry and installing the local file.
            AppCompatActivity activity = (AppCompatActivity) installCallback.context;
            MessageDialog.show(activity, activity.getResources().getString(R.string.tip), installCallback.context.getResources().getString(R.string.plug_09)).setOnOkButtonClickListener(new PaidInstallClickListener(this, shopHaveBean)).setOnCancelButtonClickListener(new RetryInstallListener(this)).setCancelButton(R.string.cancel);
        } else {
            // With the flag on, the same non-0, non-2 codes download straight away.
            PlugUtil.download(installCallback.context, shopHaveBean.getDetail().getDownloadurl(), new PaidDownloadCallback(this));
        }
    }
}
