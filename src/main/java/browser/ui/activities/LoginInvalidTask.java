package browser.ui.activities;

import ac.ToastUtils;

import com.norvanex.modulemain.R;

import l8.PrefsUtils;

/**
 * Clears the stored login token and tells the user the login is no longer valid.
 */
class LoginInvalidTask implements Runnable {
    final LoginCallback loginCallback;

    LoginInvalidTask(final LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void run() {
        PrefsUtils.setLoginToken("");
        ToastUtils.show(R.string.loginInvalid);
    }
}
