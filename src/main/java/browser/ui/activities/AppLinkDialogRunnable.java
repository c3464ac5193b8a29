/*
 * Shows a snackbar offering to open a link in another app. Its three button listeners all read the
 * activity, message, flags, callback, intent and input text back from this runnable's fields. Open
 * runs the callback or starts the intent. Cancel may continue in the browser. The third button
 * either opens settings or shows the link text for copying.
 */
package browser.ui.activities;

import android.content.Intent;

import com.norvanex.modulefunc.utils.SnackBarManager;
import com.norvanex.modulemain.R;

import web.callbacks.BrowserHost;

class AppLinkDialogRunnable implements Runnable {
    final HomeActivity activity;
    final String message;
    final boolean fromAppLink;
    final BrowserHost.ActionCallback callback;
    final Intent intent;
    final String inputText;

    AppLinkDialogRunnable(final HomeActivity activity, final String message,
                          final boolean fromAppLink, final BrowserHost.ActionCallback callback,
                          final Intent intent, final String inputText) {
        this.activity = activity;
        this.message = message;
        this.fromAppLink = fromAppLink;
        this.callback = callback;
        this.intent = intent;
        this.inputText = inputText;
    }

    @Override
    public void run() {
        SnackBarManager snackBarManager = SnackBarManager.getInstance();
        snackBarManager.showWithListeners(activity.context, message,
                activity.webView.getTitle() + (fromAppLink ? "_formapplink" : ""),
                activity.getResources().getString(R.string.HomeActivity_if_openapp),
                activity.getResources().getString(R.string.open),
                new OpenAppLinkClickListener(this),
                new OpenAppLinkCancelListener(this),
                new OpenAppLinkCopyListener(this));
        // Dismisses the snackbar after 5000 ms, that is five seconds, even if no button was
        // pressed.
        snackBarManager.hideAfter(5000);
    }
}
