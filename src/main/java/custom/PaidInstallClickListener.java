/*
 * OK-button listener for the dialog that ShopCheckTask shows when the shop code is neither 0 nor 2
 * and the feature flag is off. A tap downloads the shop entry's URL using the task's context.
 */
package custom;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.norvanex.modulefunc.beans.ShopHaveBean;

import com.norvanex.modulewebgecko.utils.PlugUtil;

class PaidInstallClickListener implements OnDialogButtonClickListener {

    final ShopCheckTask shopCheckTask;
    final ShopHaveBean shopHaveBean;

    PaidInstallClickListener(ShopCheckTask shopCheckTask, ShopHaveBean shopHaveBean) {
        this.shopCheckTask = shopCheckTask;
        this.shopHaveBean = shopHaveBean;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View view) {
        // PaidInstallCallback gets this listener, so it can reach the shop entry and the original
        // install data through shopCheckTask.
        PlugUtil.download(shopCheckTask.installCallback.context, shopHaveBean.getDetail().getDownloadurl(), new PaidInstallCallback(this));
        return false;
    }
}
