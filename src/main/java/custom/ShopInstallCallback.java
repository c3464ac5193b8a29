package custom;

import autofill.DownloadHelper;

/**
 * Receives the result of the shop download started from the dialog; success and failure are both
 * ignored.
 */
class ShopInstallCallback implements DownloadHelper.DownloadListener {

    final ShopInstallClickListener shopInstallClickListener;
    ShopInstallCallback(ShopInstallClickListener shopInstallClickListener) {
        this.shopInstallClickListener = shopInstallClickListener;
    }

    @Override
    public void onResult(boolean z) {
    }
}
