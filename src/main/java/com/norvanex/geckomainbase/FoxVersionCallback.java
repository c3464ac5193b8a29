/*
 * Handles the cloud reply describing the latest version of one extension. With showLoading set it
 * installs from the reply's update URL via InstallExtensionTask on the UI thread regardless of
 * version; otherwise it installs silently only when the reply is newer, and for the helper
 * extension id resumes the activity's startup check when no install happens. Any exception,
 * including a bad cast or a null name, is printed and drops the reply.
 */
package com.norvanex.geckomainbase;


import com.norvanex.modulebase.utils.MyUtils;
import android.text.TextUtils;

import com.norvanex.modulebase.beans.FoxVersionBean;
import com.norvanex.modulefunc.utils.ActivityUtils;

import java.util.Objects;

import org.mozilla.geckoview.GeckoRuntime;

class FoxVersionCallback implements ActivityUtils.CloudCallback {
    final MainBaseActivity activity;
    final String localVersion;
    final boolean showLoading;
    final String extensionId;

    FoxVersionCallback(final MainBaseActivity activityArg,
                       final String localVersionArg,
                       final boolean showLoadingArg,
                       final String extensionIdArg) {
        activity = activityArg;
        localVersion = localVersionArg;
        showLoading = showLoadingArg;
        extensionId = extensionIdArg;
    }

    @Override
    public void onSuccess(final Object object) {
        // Posted before parsing so isLoadingVersion is cleared after five seconds even when the
        // reply fails.
        activity.uiHandler.postDelayed(new ClearLoadingFlagTask(this), 5000);
        try {
            final FoxVersionBean foxVersionBean = (FoxVersionBean) object;
            final String versionName = foxVersionBean.getVersion();
            // An empty or null version skips every branch.
            if (!TextUtils.isEmpty(versionName)) {
                final int c = MyUtils.compareVersion(versionName, localVersion);
                final String downloadUrl = foxVersionBean.getUpdateurl();
                Objects.requireNonNull(foxVersionBean.getName());

                final GeckoRuntime runtime = (GeckoRuntime) activity.getRuntime();
                // True only when MyUtils.compareVersion returns 1 for the remote versionName
                // against localVersion.
                boolean finalInstall = c == 1;

                if (showLoading) {
                    activity.runOnUiThread(new InstallExtensionTask(this, runtime, downloadUrl));
                } else if (finalInstall) {
                    runtime
                            .getWebExtensionController()
                            .install(downloadUrl)
                            .accept(new InstallRetrySuccessConsumer(this)
                                    , new InstallRetryErrorConsumer(this));
                } else if (TextUtils.equals(extensionId, "helper-extension@mail.example")) {
                    activity.continueAfterExtensionCheck();
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
