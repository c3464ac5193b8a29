/*
 * OK-button listener for the dialog that ShopCheckTask shows on code 0 with the feature flag off;
 * that button is labelled install_shop. A tap downloads the shop entry's URL and reports to
 * ShopInstallCallback.
 */
package custom;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.norvanex.modulefunc.beans.ShopHaveBean;

import com.norvanex.modulewebgecko.utils.PlugUtil;

class ShopInstallClickListener implements OnDialogButtonClickListener {

    final ShopCheckTask shopCheckTask;
    final ShopHaveBean shopHaveBean;

    ShopInstallClickListener(ShopCheckTask shopCheckTask, ShopHaveBean shopHaveBean) {
        this.shopCheckTask = shopCheckTask;
        this.shopHaveBean = shopHaveBean;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View view) {
        // The URL comes from the ShopHaveBean stored when the dialog was built, so it matches the
        // reply that opened the dialog.
        PlugUtil.download(shopCheckTask.installCallback.context, shopHaveBean.getDetail().getDownloadurl(), new ShopInstallCallback(this));
        return false;
    }
}
