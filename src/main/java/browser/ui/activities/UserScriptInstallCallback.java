/*
 * Receives the fetched text of a user script from UrlResolver and parses it on a GeekThreadPools
 * thread. Its fields carry the script URL and the enable and inject choices that
 * UserScriptSaveTask reads later.
 */
package browser.ui.activities;

import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulecommon.UrlResolver;

class UserScriptInstallCallback implements UrlResolver.ResultCallback {
    final HomeActivity activity;
    final String url;
    final boolean enable;
    final boolean inject;

    UserScriptInstallCallback(final HomeActivity home, final String s, final boolean z, final boolean z2) {
        this.activity = home;
        this.url = s;
        this.enable = z;
        this.inject = z2;
    }

    @Override
    public void onResult(String s) {
        GeekThreadPools.executeWithGeekThreadPool(new UserScriptParseTask(this, s));
    }
}
