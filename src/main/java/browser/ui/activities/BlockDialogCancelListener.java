/*
 * Negative-button handler for the site-block dialog; it only dismisses the dialog and never uses
 * the runnable it holds.
 */
package browser.ui.activities;

import android.content.DialogInterface;

class BlockDialogCancelListener implements DialogInterface.OnClickListener {
    final BlockSiteDialogRunnable runnable;

    BlockDialogCancelListener(final BlockSiteDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
