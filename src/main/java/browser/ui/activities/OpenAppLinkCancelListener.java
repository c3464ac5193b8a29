/*
 * Cancel button of the app-link snackbar. For a prompt from an app link it continues in the
 * browser with the input text; in every case it hides the snackbar.
 */
package browser.ui.activities;

import android.view.View;

import com.norvanex.modulefunc.utils.SnackBarManager;

class OpenAppLinkCancelListener implements View.OnClickListener {
    final AppLinkDialogRunnable runnable;

    OpenAppLinkCancelListener(final AppLinkDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        if (runnable.fromAppLink) {
            runnable.activity.continueInBrowser(runnable.inputText);
        }
        SnackBarManager.getInstance().hide();
    }
}
