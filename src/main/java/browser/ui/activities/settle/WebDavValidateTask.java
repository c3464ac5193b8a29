/*
 * Pool-thread WebDAV check. saveSettings runs only after testConnection returns, so settings are
 * stored only for a connection that passed. Success posts WebDavValidateSuccessRunnable to the UI
 * thread. An exception from either call goes to owner.onWebDavError, called on this pool thread.
 */
package browser.ui.activities.settle;

import com.kongzue.dialog.util.BaseDialog;

class WebDavValidateTask implements Runnable {
    final WebDavValidateClickListener listener;
    final String url;
    final String user;
    final String password;
    /**
     * The settings dialog, kept open by the click listener's return value and closed only on
     * success.
     */
    final BaseDialog dialog;

    WebDavValidateTask(WebDavValidateClickListener listener, String url, String user,
                       String password, BaseDialog dialog) {
        this.listener = listener;
        this.url = url;
        this.user = user;
        this.password = password;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            listener.webDavUtil.testConnection(url, user, password);
            listener.webDavUtil.saveSettings(listener.owner.context, url, user, password);
            listener.owner.runOnUiThread(new WebDavValidateSuccessRunnable(this));
        } catch (Exception e) {
            listener.owner.onWebDavError(e);
        }
    }
}
