/*
 * After a page load, posts a CHANGECORE HomeActivityEvent with the current URL. It also schedules
 * SaveKeyTask to record the core key for the tab 800 ms later. Both happen only when FeatureFlags
 * allows it and the activity has a non-empty currentCoreKey.
 */
package browser.ui.activities;

import common.FeatureFlags;
import org.greenrobot.eventbus.EventBus;
import com.example.moduledatabase.sp.UserPreference;

import android.text.TextUtils;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;

import java.util.Map;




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
            if (TextUtils.isEmpty(coreKey)) {
                return;
            }

            // The per-core preference key is "corev2" followed by the core key. It is read with a
            // default of false.
            String prefKey = "corev2" + coreKey;
            // The core key saved for the current tab (SaveKeyTask keeps it by tab key).
            Map<String, String> cores = AppAllUseUtil.getInstance().getCoreBean();
            String tabCore = cores == null || pageTask.activity.webView == null ? null
                    : cores.get(pageTask.activity.webView.getKey());
            // This proceeds if either that preference is set or the tab already has this core
            // saved. With neither, nothing is scheduled or posted.
            if (UserPreference.read(prefKey, false) || TextUtils.equals(tabCore, coreKey)) {
                try {
                    BaseApplication.getAppContext().getHandler().postDelayed(new SaveKeyTask(this, coreKey), 800L);
                } catch (Exception ignored) {
                }

                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.CHANGECORE, "9999", pageTask.activity.currentUrl));
            }
        } catch (Exception ignored) {
        }
    }
}
