/*
 * Download listener that ShopCheckTask uses when the shop code is neither 0 nor 2 and the feature
 * flag is on.
 */
package custom;

import com.norvanex.modulewebgecko.utils.PlugUtil;

class PaidDownloadCallback implements PlugUtil.DownloadListener {

    final ShopCheckTask shopCheckTask;
    PaidDownloadCallback(ShopCheckTask shopCheckTask) {
        this.shopCheckTask = shopCheckTask;
    }

    @Override
    public void onResult(boolean z) {
    }
}
