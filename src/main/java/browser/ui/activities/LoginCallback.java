/*
 * Reacts to a cloud login check. A failure posts LoginInvalidTask. A success is first offered to
 * EventTracker.tryHandleLogin. Only if that returns false are clearSession and
 * PasswordCloudSync.refreshState called on the UI thread.
 */
package browser.ui.activities;

import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulefunc.utils.PasswordCloudSync;
import com.norvanex.moduleuser.utils.EventTracker;

class LoginCallback implements ActivityUtils.CloudCallback {
    final HomeActivity homeActivity;

    LoginCallback(final HomeActivity activity) {
        this.homeActivity = activity;
    }

    @Override
    public void onFail() {
        homeActivity.runOnUiThread(new LoginInvalidTask(this));
    }

    @Override
    public void onSuccess(final Object arg) {
        if (EventTracker.tryHandleLogin(homeActivity, arg)) {
            return;
        }
        final LoginCallback callback = this;
        homeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may have closed before this runs, so a finishing or destroyed
                // activity is left untouched.
                if (callback.homeActivity.isFinishing() || callback.homeActivity.isDestroyed()) {
                    return;
                }
                EventTracker.clearSession(callback.homeActivity, null);
                PasswordCloudSync.refreshState(callback.homeActivity, true, null);
            }
        });
    }
}
