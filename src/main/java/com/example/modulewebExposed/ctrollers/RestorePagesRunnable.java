/*
 * Reads a saved URL and a recovery-plan number from MMKV storage, and does nothing more unless the
 * URL is non-empty. Plan 0 offers restoration through a snackbar on the UI thread. Plans 1 and 3
 * hand the URL straight to TabsManager.recoveryPage. Any other plan number does nothing.
 */
package com.example.modulewebExposed.ctrollers;

import android.app.Activity;
import android.text.TextUtils;

import com.example.moduledatabase.sp.BaseMmkv;
import com.norvanex.modulewebbase.R;
import com.norvanex.modulefunc.utils.SnackUtil;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

 class RestorePagesRunnable implements Runnable {

    final TabsManager tabsManager;

    final Activity activity;

    final YjWebViewImpls.WebAddCallback callback;

    final String url;

    RestorePagesRunnable(TabsManager tabsManager, Activity activity, YjWebViewImpls.WebAddCallback callback, String url) {
        this.tabsManager = tabsManager;
        this.activity = activity;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void run() {
        // Both reads fall back to defaults when the keys are absent: an empty URL stops everything
        // at the next check, and a missing plan selects the snackbar path.
        String destoryUrl = BaseMmkv.read("destoryurlv2", "");
        int recoveryPlan = BaseMmkv.read("autostorev2", 0);
         if (!TextUtils.isEmpty(destoryUrl)) {
            if (recoveryPlan == 0) {
                // The snackbar is built inside runOnUiThread, so its view work runs on the UI
                // thread whichever thread calls run.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SnackUtil snackUtil = SnackUtil.getInstance();
                        snackUtil.setSnackBar(activity, null,
                                null, activity.getString(R.string.last_no_error),
                                activity.getString(R.string.revovery)
                                , new TabsManagerClosure1x1x1(this), null, null, false);
                        snackUtil.countDown(5000);
                    }
                });
            } else if (recoveryPlan == 1) {
                // Plan 1 passes true as the last argument only when this runnable was given a
                // non-empty url, while plan 3 always passes true.
                tabsManager.recoveryPage(destoryUrl, callback, activity, !TextUtils.isEmpty(url));
            } else if (recoveryPlan == 3) {
                tabsManager.recoveryPage(destoryUrl, callback, activity, true);
            }
        }
    }
}
