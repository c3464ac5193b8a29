/*
 * Opens a URL through the Alibaba SDK's AppLinkService. If the SDK has not finished initializing,
 * go starts asyncInit and makes the jump only in its success callback.
 */
package com.norvanex.modulecomom;

import android.app.Activity;

import com.alibaba.sdk.android.AppLinkService;
import com.alibaba.sdk.android.BaseAlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;

import java.util.HashMap;

public class OpenTbUtil {

    public void go(Activity activity, String url) {
        boolean initSuccess = BaseAlibabaSDK.isInitSucceed();
        // When the SDK is already running, the jump runs here and asyncInit below is skipped.
        if (initSuccess) {
            does(activity, url);
            return;
        }

        BaseAlibabaSDK.asyncInit(activity, new InitResultCallback() {
            @Override
            public void onSuccess() {
                does(activity, url);
            }

            // If initialization fails, the jump is dropped and no message is shown.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private void does(Activity activity, String url) {
        AppLinkService serviceHandler = BaseAlibabaSDK.getService(AppLinkService.class);
        // Each jump carries the same three fixed extra parameters.
        HashMap<String, String> exParams = new HashMap<String, String>();
        exParams.put("isv_code", "home");
        exParams.put("pid", "YOUR_TAOBAO_PID");
        exParams.put("back_url", "appopen://m.app.example");
        // getService's result is used without a null check, so this call relies on the SDK having
        // initialized first.
        serviceHandler.jumpTBURI(activity, url, exParams);
    }
}
