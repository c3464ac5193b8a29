package com.norvanex.modulecommon.utils;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Firefox account sync (a sign-in service, not available here): only the listener type its
 * callers register with FireFoxAccountHelper.
 */
public class AccountManagerUtil {

    /** Account and sync events; onFunction carries state messages such as "syncTab" (tab sync ended). */
    public interface MyCallback {
        void onSuccess(String result);

        void onFunction(String error);

        void onProfileUpdated(String profile, String email, String displayName);

        AppCompatActivity getContext();
    }
}
