// Stand-in for the Tencent QQ sign-in SDK (not served): no session ever becomes valid and sign-in is refused.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static void setIsPermissionGranted(boolean granted) {
    }

    // No result ever comes back from a QQ screen.
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }

    public boolean isSessionValid() {
        return false;
    }

    // Sign-in is refused as if the user cancelled it.
    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
    }

    public void setOpenId(String openId) {
    }

    public String getOpenId() {
        return null;
    }

    public void setAccessToken(String token, String expires) {
    }

    public QQToken getQQToken() {
        return new QQToken();
    }
}
