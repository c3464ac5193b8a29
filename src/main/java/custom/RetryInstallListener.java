/*
 * Cancel-button listener of the paid dialog. Instead of only closing, it installs the local crx
 * file through CrxInstallHelper.installCrxFile using the data kept in InstallCallback.
 * ShopCheckTask makes the same call for null or code 2 replies.
 */
package custom;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.norvanex.modulebase.beans.VellaNexCrxBean;

import support.CrxInstallHelper;

class RetryInstallListener implements OnDialogButtonClickListener {

    final ShopCheckTask shopCheckTask;

    RetryInstallListener(ShopCheckTask shopCheckTask) {
        this.shopCheckTask = shopCheckTask;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View view) {
        VellaNexCrxBean vellaNexCrxBean = shopCheckTask.installCallback.vellaNexCrxBean;
        InstallCallback installCallback = shopCheckTask.installCallback;
        CrxInstallHelper.installCrxFile(vellaNexCrxBean, installCallback.crxFile, installCallback.context, installCallback.pluginName);
        return false;
    }
}
