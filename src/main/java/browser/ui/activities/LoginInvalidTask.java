/*
 * After a failed login check, clears the saved login message number and shows the loginInvalid
 * toast on the UI thread.
 */
package browser.ui.activities;


import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulemain.R;


class LoginInvalidTask implements Runnable {
    final LoginCallback loginCallback;

    LoginInvalidTask(final LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void run() {
        UserPreference.saveLoginMsgNo("");
        ToastUtil.show(R.string.loginInvalid);
    }
}
