// Stand-in for the Alibaba AppLink SDK (not served): the SDK never starts, so no service is handed out.
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;

public class BaseAlibabaSDK {

    public static boolean isInitSucceed() {
        return false;
    }

    public static void asyncInit(Context context, InitResultCallback callback) {
        callback.onFailure(-1, "AppLink is not available");
    }

    public static <T> T getService(Class<T> type) {
        return null;
    }
}
