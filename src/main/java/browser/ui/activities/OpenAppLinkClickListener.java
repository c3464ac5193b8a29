/*
 * Open button of the app-link snackbar. A supplied callback takes precedence. Otherwise the stored
 * intent is started, and if that throws, for example because no app handles it, an error dialog
 * shows the prompt's message.
 */
package browser.ui.activities;

import android.app.AlertDialog;
import android.view.View;

import com.norvanex.modulemain.R;

class OpenAppLinkClickListener implements View.OnClickListener {
    final AppLinkDialogRunnable runnable;

    OpenAppLinkClickListener(final AppLinkDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        if (runnable.callback != null) {
            runnable.callback.onAction();
        } else {
            try {
                runnable.activity.startActivity(runnable.intent);
            } catch (Exception e) {
                AlertDialog alertDia = new AlertDialog.Builder((HomeActivity)runnable.activity.context)
                        .setTitle(R.string.error)
                        .setMessage(runnable.message)
                        .setPositiveButton(android.R.string.ok, new ErrorDialogOkListener(this))
                        .setCancelable(true).create();
                alertDia.show();
            }
        }
    }
}
