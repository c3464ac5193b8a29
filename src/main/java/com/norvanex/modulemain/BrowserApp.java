package com.norvanex.modulemain;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.WhiteProviderWrapper;
import com.norvanex.moduleadblock.AdBlocker;
import com.norvanex.geckomainbase.CrashHandler;
import com.norvanex.modulefunc.utils.PasswordCloudSync;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.tencent.mmkv.MMKV;

/**
 * The browser's Application: opens the settings stores before any screen reads them.
 */
public class BrowserApp extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
        UserPreference.ensureIntializePreference(this);
        UserPreferenceDefault.ensureIntializePreference(this);
        // the ad whitelist kept in the database
        AdBlocker.getInstance().init(null, null, new WhiteProviderWrapper(this).get());
        // password edits and returns to the browser keep the cloud copy in step
        PasswordCloudSync.install(this);
        // crashes are reported and the app started again
        CrashHandler.install(this);
    }
}
