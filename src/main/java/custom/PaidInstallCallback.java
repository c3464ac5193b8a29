/*
 * Receives the result of the download that PaidInstallClickListener starts from the paid dialog's
 * OK button. It keeps that listener as its only field.
 */
package custom;

import com.norvanex.modulewebgecko.utils.PlugUtil;

class PaidInstallCallback implements PlugUtil.DownloadListener {

    final PaidInstallClickListener paidInstallClickListener;
    PaidInstallCallback(PaidInstallClickListener paidInstallClickListener) {
        this.paidInstallClickListener = paidInstallClickListener;
    }

    @Override
    public void onResult(boolean z) {
    }
}
