/*
 * Runs on the looper of the thread that created the activity and handles only what 1, the message
 * postLoginInfo posts after a successful server reply. It saves the static openId as "openid",
 * which onCreate restores on a later launch, and figureUrl as "openimg". It then calls the
 * loadUserInfo hook and sets the activity result to GlobalConstants.baseValue.
 */
package com.norvanex.moduleqqlogin;

import com.example.moduledatabase.sp.UserPreference;
import android.os.Handler;
import android.os.Message;

import com.norvanex.modulebase.globalvariable.GlobalConstants;


class LoginHandler extends Handler {
    final LoginBaseActivity loginActivity;

    LoginHandler(final LoginBaseActivity loginBaseActivity) {
        super();
        this.loginActivity = loginBaseActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                UserPreference.save("openid", LoginBaseActivity.openId);
                UserPreference.save("openimg", loginActivity.figureUrl);
                loginActivity.loadUserInfo();
                loginActivity.setResult(GlobalConstants.baseValue);
                break;
        }
    }
}
