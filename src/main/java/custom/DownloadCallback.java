/*
 * Download listener that ShopCheckTask passes to PlugUtil.download when the shop code is 0 and the
 * feature flag is on.
 */
package custom;

import com.norvanex.modulewebgecko.utils.PlugUtil;

class DownloadCallback implements PlugUtil.DownloadListener {

    final ShopCheckTask shopCheckTask;

    DownloadCallback(ShopCheckTask shopCheckTask) {
        this.shopCheckTask = shopCheckTask;
    }

    @Override
    public void onResult(boolean z) {
    }
}
