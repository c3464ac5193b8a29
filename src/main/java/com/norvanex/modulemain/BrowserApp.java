package com.norvanex.modulemain;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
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
    }
}
