/*
 * Run on the UI thread when a home background is set: it applies the status bar view, then, in day
 * mode and when ThemeHelper asks for it, tints the navigation bar with the stored HOMEBGVCOLOR.
 */
package browser.ui.activities;

import com.example.moduledatabase.sp.UserPreference;
import android.app.Activity;

import browser.view.ThemeHelper;

import com.norvanex.modulebase.globalvariable.BaseApplication;


//动态判断
class NavigationBarColorTask implements Runnable {
    final ThemeColorTask task;

    NavigationBarColorTask(final ThemeColorTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        try {
            if (task.skipIcons) return;
            task.activity.applyStatusBarView(task.view);
            if (BaseApplication.getAppContext().isNightMode()) return;
            if (!(ThemeHelper.needsNavTint(task.activity))) {
                return;
            }
            int HOMEBGVCOLOR = UserPreference.read("HOMEBGVCOLOR", -1);
            // -1 is the read default, so no stored color leaves the bar untouched.
            if (HOMEBGVCOLOR == -1) return;
            if (task.skipNavigation) return;
            ((Activity) task.activity.context).getWindow().setNavigationBarColor(HOMEBGVCOLOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
