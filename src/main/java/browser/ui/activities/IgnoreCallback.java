/*
 * Handles acceptance in PrivacyDialog. It stores the given title and the 1-based choice, and
 * refreshes menu item 35 from the incognito setting. It then updates the activity's ignore view on
 * the UI thread.
 */
package browser.ui.activities;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.globalvariable.BaseApplication;


import p8.PrivacyDialog;

class IgnoreCallback implements PrivacyDialog.Callback {
    final HomeActivity homeActivity;
    final int position;

    IgnoreCallback(final HomeActivity activity, final int position) {
        this.homeActivity = activity;
        this.position = position;
    }

    @Override
    public void onAccepted(final String title) {
        UserPreference.save("USERPREFERENCE_DESTORY_IGNORE", title);
        // position is 0-based, so it is stored plus one: position 2 saves 3.
        UserPreferenceDefault.save("ignore", position + 1);
        if (homeActivity.menuBar != null) {
            homeActivity.menuBar.setActive(35, BaseApplication.getAppContext().isOpenIncognitog() > 0);
        }
        final HomeActivity activity = homeActivity;
        final int pos = position;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.updateIgnoreView(pos);
            }
        });
    }
}
