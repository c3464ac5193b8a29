/*
 * Ok button of the error dialog shown when an app link cannot be started; it does nothing itself,
 * and the alert dialog closes on the click.
 */
package browser.ui.activities;

import android.content.DialogInterface;

class ErrorDialogOkListener implements DialogInterface.OnClickListener {
    final OpenAppLinkClickListener clickListener;

    ErrorDialogOkListener(final OpenAppLinkClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No action needed
    }
}
