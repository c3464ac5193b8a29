package browser.ui.activities;

import common.FeatureFlags;
import org.greenrobot.eventbus.EventBus;
import com.example.moduledatabase.sp.UserPreference;

import android.text.TextUtils;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.utils.AppSettings;




/**
 * Asks the home screen to switch core when the current core key is enabled or already selected.
 */
class CoreChangeTask implements Runnable {
    final PageLoadTask pageTask;

    CoreChangeTask(final PageLoadTask pageTask) {
        this.pageTask = pageTask;
    }

    @Override
    public void run() {
        try {
            // The task proceeds when FeatureFlags is limited or core change is enabled.
            boolean allowed = FeatureFlags.isLimited() || FeatureFlags.isCoreChangeEnabled();
            if (!allowed) {
                return;
            }
            String coreKey = pageTask.activity.currentCoreKey;
            // An empty core key means there is nothing to switch.
            if (TextUtils.isEmpty(coreKey)) {
                return;
            }

            String prefKey = "corev2" + coreKey;
            if (UserPreference.read(prefKey, false) || TextUtils.equals(AppSettings.getInstance().getCurrentKey(), coreKey)) {
                try {
                    // Saving is delayed by 800 ms, so it reads the webView key after the change
                    // event below has been posted.
                    BaseApplication.getAppContext().getHandler().postDelayed(new SaveKeyTask(this, coreKey), 800L);
                } catch (Exception ignored) {
                }

                // The event carries the fixed value "9999" along with the current URL.
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.CHANGECORE, "9999", pageTask.activity.currentUrl));
            }
        } catch (Exception ignored) {
        }
    }
}
