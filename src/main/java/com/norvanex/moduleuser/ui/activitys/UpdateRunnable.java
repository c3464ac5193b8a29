package com.norvanex.moduleuser.ui.activitys;

import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.moduleuser.R;

import c5.UserManager;

import r4.g_2;

import r7.RoundedCornersTransform;

import z3.c_2;

/**
 * Applies a finished profile update to the view and the cached UserMsgBean, then re-checks the
 * login.
 */
class UpdateRunnable implements Runnable {
    final UpdateCallback callback;

    @Override
    public void run() {
        // Exceptions are caught so a view that no longer exists after the activity is gone cannot
        // crash the app.
        try {
            if (callback.updateType == 0) {
                g_2 requestOptions = new g_2()
                        .V(R.drawable.nologintitle)
                        .g0(new RoundedCornersTransform(callback.activity.avatarView.getContext(), 50))
                        .k(R.drawable.nologintitle);
                c_2.v(BaseApplication.getInstance()).t(callback.value).a(requestOptions).k(callback.activity.avatarView);
                // The cached user is updated only if one still exists. If it is null, the view
                // changes but the cache does not.
                UserMsgBean userMsgBean = UserManager.getUserMsg();
                if (userMsgBean != null) {
                    userMsgBean.setAvatar(callback.value);
                    callback.activity.checkLoginValid();
                }
            } else {
                callback.activity.nicknameView.setText(callback.value);
                UserMsgBean userMsgBean = UserManager.getUserMsg();
                if (userMsgBean != null) {
                    userMsgBean.setNickname(callback.value);
                    callback.activity.checkLoginValid();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    UpdateRunnable(UpdateCallback callback) {
        this.callback = callback;
    }
}
