/*
 * Builds and shows the confirmation dialog for blocking a url on the current site. The confirm and
 * cancel listeners get this runnable so they can read the activity and the url.
 */
package browser.ui.activities;

import android.app.AlertDialog;

import com.norvanex.modulemain.R;

class BlockSiteDialogRunnable implements Runnable {
    final HomeActivity activity;
    final String url;

    BlockSiteDialogRunnable(final HomeActivity activity, final String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(activity.context)
                .setTitle(R.string.domblock)
                .setMessage(activity.getString(R.string.areyoublock) + url + "？")
                .setPositiveButton(activity.getResources()
                                .getString(R.string.sure),
                        new BlockDialogConfirmListener(this))
                .setNegativeButton(activity.getResources()
                                .getString(R.string.cancel),
                        new BlockDialogCancelListener(this))
                .show();
    }
}
