package com.norvanex.modulecommon.utils;

import androidx.appcompat.app.AppCompatActivity;

import com.norvanex.modulebase.beans.HuLianListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Firefox account sync service (sign-in is not available here): no account is
 * ever signed in, nothing is synced or sent; a sync ends at once with nothing new.
 */
public class FireFoxAccountHelper {
    private static FireFoxAccountHelper instance;
    private final List<AccountManagerUtil.MyCallback> callbacks = new ArrayList<>();

    public static synchronized FireFoxAccountHelper getInstance(AppCompatActivity activity) {
        if (instance == null) instance = new FireFoxAccountHelper();
        return instance;
    }

    /** True when an account is signed in: never. */
    public static boolean isHaveLoginData() {
        return false;
    }

    /** Adds the synced tabs (json) to the device list: there are none without an account. */
    public static void convertStringToMap(String json, HuLianListBean list) {
    }

    public void addStatusCallBack(AccountManagerUtil.MyCallback callback) {
        callbacks.add(callback);
    }

    /** Ends the tab sync at once: the listeners hear "syncTab". */
    public void syncNow() {
        for (AccountManagerUtil.MyCallback callback : new ArrayList<>(callbacks)) callback.onFunction("syncTab");
    }

    /** The device list stays empty without an account. */
    public void refreshDevices() {
    }

    /** Sending a tab to other devices needs an account: nothing is sent. */
    public void sendTab(String url) {
    }
}
