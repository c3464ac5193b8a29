/*
 * Resets the activity's per-page state when a URL starts loading, and may reroute or act on the
 * URL. It clears ad counts, pending lists and navigation state, and sends greasyfork pages to the
 * host held in JsBridge. It also offers to install .user.js scripts and starts downloads for gitee
 * zip links. Work that touches views is posted through runOnUiThread or the activity handler, and
 * the last step tells BlockRuleStore about the page.
 */
package browser.ui.activities;

import com.pelvivel.thread.GeekThreadPools;

import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulebase.utils.UrlUtils;
import common.FeatureFlags;

import android.os.Message;
import android.text.TextUtils;

import com.norvanex.modulebase.globalvariable.JsBridge;
import com.norvanex.modulefunc.utils.SnackBarManager;
import com.norvanex.modulewebbase.utils.BlockRuleStore;



class LoadUrlTask implements Runnable {
    final HomeActivity activity;
    final String url;

    LoadUrlTask(final HomeActivity home, final String s) {
        this.activity = home;
        this.url = s;
    }

    @Override
    public void run() {
        // Ad counters restart from zero for each new page, both the activity's count and the web
        // view's.
        activity.adCount = 0;
        YjWebViewImpls browserTab = activity.webView;
        if (browserTab != null) {
            browserTab.cleatAdNum();
        }

        try {
            // A failure while clearing is ignored so the rest of the reset still runs.
            activity.pendingList.clear();
        } catch (Exception e) {

        }
        activity.getNavigationState().reset();
        try {
            String url = this.url;
            if (url.startsWith("http")) {
                try {
                    SnackBarManager.getInstance().hide();
                } catch (Exception e) {
                }
            }
            activity.currentHost = UrlUtils.getHost(this.url);
            String decodedDefaultHost = JsBridge.decodedString;
            // Redirect greasyfork pages to the configured host
            if (JsBridge.enabledFlag) {
                // Only exact host matches redirect. A redirect returns at once, so none of the
                // later steps run for this URL, including the handler message and the
                // BlockRuleStore call.
                if (TextUtils.equals(activity.currentHost, "greasyfork.org")) {
                    activity.runOnUiThread(new GreasyForkRedirectTask(this, decodedDefaultHost));
                    return;
                } else if (TextUtils.equals(activity.currentHost, "update.greasyfork.org")) {
                    // The bare root in either scheme goes to the https root of the mirror host.
                    // Any other update URL keeps its path and only the host is swapped.
                    if (TextUtils.equals("http://update.greasyfork.org/", this.url) || TextUtils.equals("https://update.greasyfork.org/", this.url)) {
                        activity.runOnUiThread(new HttpsLoadTask(this, decodedDefaultHost));
                        return;
                    } else {
                        activity.runOnUiThread(new UpdateGreasyForkRedirectTask(this, decodedDefaultHost));
                        return;
                    }
                }
            }
            // a user script (after any mirror redirect): offer to install it
            if (url.endsWith(".user.js")) {
                GeekThreadPools.executeWithGeekThreadPool(new UserScriptPrompt(activity, url));
            }
            // A URL equal to lastUrl returns here and skips everything below, including the
            // BlockRuleStore call. The .user.js prompt above has already been started by then.
            if (TextUtils.equals(this.url, activity.lastUrl)) {
                return;
            }
            // lastUrl takes the previous currentUrl, not this URL.
            activity.lastUrl = activity.currentUrl;
            // Only gitee links starting with https and ending in .zip start a download, and the
            // rest of the reset still runs.
            if (this.url.startsWith("https://gitee.com/") && this.url.endsWith(".zip")) {
                activity.runOnUiThread(new GiteeZipDownloadTask(this));
            }
        } catch (Exception e2) {
        }
        try {
            // The activity handler decides what to do with what=7; obj is the boxed Integer 0.
            Message message = new Message();
            message.what = 7;
            message.obj = 0;
            activity.handler.sendMessage(message);
            activity.pendingTitle = null;
            // The static recentUrls list is cleared only when the instance cachedUrls list exists.
            if (activity.cachedUrls != null) {
                HomeActivity.recentUrls.clear();
                activity.cachedUrls.clear();
            }

            // These lists and the loading timer are cleared only when FeatureFlags.keepsPageState() is false.
            if (!FeatureFlags.keepsPageState()) {
                if (activity.plugMenuItems != null) {
                    activity.plugMenuItems.clear();
                }
                if (activity.loadingTimer != null) {
                    activity.loadingTimer.cancel();
                    activity.loadingTimer = null;
                }
                if (activity.historyList != null) {
                    activity.historyList.clear();
                }
            }
            activity.pendingRequest = null;
        } catch (Exception e4) {
            e4.printStackTrace();
        }


        // This runs even after an exception in the block above, since that exception is caught. It
        // uses the url field, because the local copy is out of scope here.
        BlockRuleStore.getInstance(activity.context).onPageChanged(url);
    }
}
