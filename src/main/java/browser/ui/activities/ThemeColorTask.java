/*
 * Sets activity.statusBarMode from two stored home background values and then posts the matching
 * styling task to the UI thread. Its fields are read by NavigationBarColorTask and
 * StatusBarStyleTask, which each receive this object.
 */
package browser.ui.activities;

import com.example.moduledatabase.sp.UserPreference;
import android.text.TextUtils;

import com.norvanex.modulebase.views.StatusBarView;

import com.example.moduledatabase.sp.UserPreferenceDefault;

class ThemeColorTask implements Runnable {
    final CompatStatusBarActivity activity;
    final boolean skipIcons;
    final StatusBarView view;
    final boolean skipNavigation;
    final boolean skipStatusBar;

    ThemeColorTask(final CompatStatusBarActivity activity, final boolean skipIcons, final StatusBarView view, final boolean skipNavigation, final boolean skipStatusBar) {
        this.activity = activity;
        this.skipIcons = skipIcons;
        this.view = view;
        this.skipNavigation = skipNavigation;
        this.skipStatusBar = skipStatusBar;
    }

    @Override
    public void run() {
        try {
            // With a home background set, the mode comes from stored home background values and only
            // NavigationBarColorTask runs; otherwise StatusBarStyleTask sets the styling.
            if (!TextUtils.isEmpty(UserPreferenceDefault.getBg())) {

                String topv = UserPreference.read("HOMEBGTOPV", "");
                // A missing top or bottom value sets mode 1 and returns without posting any UI
                // task.
                if (TextUtils.isEmpty(topv)) {
                    activity.statusBarMode = 1;
                    return;
                }
                // A non-numeric stored value makes parseDouble throw; the catch leaves
                // statusBarMode as it was and posts nothing.
                double topvd = Double.parseDouble(topv);
                String bottomv = UserPreference.read("HOMEBGV", "");
                if (TextUtils.isEmpty(bottomv)) {
                    activity.statusBarMode = 1;
                    return;
                }
                double bottomvd = Double.parseDouble(bottomv);
                // Values split at 192: e.g. top 200 and bottom 220 give mode 1, top 100 and bottom
                // 220 give 2, both below give 3, and top 200 with bottom 100 gives 4.
                if (bottomvd >= 192 && topvd >= 192) {
                    activity.statusBarMode = 1;
                } else if (bottomvd >= 192 && topvd < 192) {
                    activity.statusBarMode = 2;
                } else if (bottomvd < 192 && topvd < 192) {
                    activity.statusBarMode = 3;
                } else {
                    activity.statusBarMode = 4;
                }
                activity.runOnUiThread(new NavigationBarColorTask(this));
                return;
            }
            activity.runOnUiThread(new StatusBarStyleTask(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
