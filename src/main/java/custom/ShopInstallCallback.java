/*
 * Receives the result of the download that ShopInstallClickListener starts from the code 0 dialog.
 * It keeps that listener as its only field.
 */
package custom;

import com.norvanex.modulewebgecko.utils.PlugUtil;

class ShopInstallCallback implements PlugUtil.DownloadListener {

    final ShopInstallClickListener shopInstallClickListener;
    ShopInstallCallback(ShopInstallClickListener shopInstallClickListener) {
        this.shopInstallClickListener = shopInstallClickListener;
    }

    @Override
    public void onResult(boolean z) {
    }
}
