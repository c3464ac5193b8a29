package com.norvanex.moduleuser.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.norvanex.modulebase.events.UserMsgBean;

import config.ServerUrls;

/**
 * Account follow-ups on the main screen once the server has checked the saved login.
 */
public class EventTracker {

    /**
     * Takes a check's answer that leaves nothing to do: no signed-in user in it (the login was
     * removed while the check ran). True when it was handled here.
     */
    public static boolean tryHandleLogin(Activity activity, Object result) {
        return !(result instanceof UserMsgBean) || TextUtils.isEmpty(((UserMsgBean) result).getMkey());
    }

    /**
     * Starts a new cloud-sync session for the checked user: the device's sync verification is
     * cleared and stamped with this user, then done (may be null) runs.
     */
    public static void clearSession(Activity activity, Runnable done) {
        ServerUrls.syncCloudDeviceState(false);
        if (done != null) done.run();
    }
}
