/*
 * Applies an accepted profile change on the UI thread. Type 0 loads the new avatar URL into the
 * avatar view through Glide, with a rounded transform and a placeholder; any other type sets the
 * nickname text. The stored UserMsgBean then receives the same value and checkLoginValid refreshes
 * the profile from the server. Any exception is only printed.
 */
package com.norvanex.moduleuser.ui.activitys;

import com.norvanex.modulebase.utils.GlideRoundTransform;
import com.example.moduledatabase.utils.UserUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.moduleuser.R;





class UpdateRunnable implements Runnable {
    final UpdateCallback callback;

    @Override
    public void run() {
        try {
            if (callback.updateType == 0) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.nologintitle)
                        .transform(new GlideRoundTransform(callback.activity.avatarView.getContext(), 50))
                        .error(R.drawable.nologintitle);
                Glide.with(BaseApplication.getAppContext()).load(callback.value).apply(requestOptions).into(callback.activity.avatarView);
                UserMsgBean userMsgBean = UserUtil.getUserInfo();
                // Without a stored profile the view still changes, but no profile refresh is
                // started.
                if (userMsgBean != null) {
                    userMsgBean.setImg(callback.value);
                    callback.activity.checkLoginValid();
                }
            } else {
                callback.activity.nicknameView.setText(callback.value);
                UserMsgBean userMsgBean = UserUtil.getUserInfo();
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
