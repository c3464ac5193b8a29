/*
 * Shows a snackbar, tied to the activity's current URL, that asks whether to download a file. Its
 * open button is a DownloadClickListener that reads this task's url and fileName fields when
 * clicked.
 */
package browser.ui.activities;

import com.norvanex.modulefunc.utils.SnackBarManager;
import com.norvanex.modulemain.R;

class DownloadConfirmTask implements Runnable {
    final HomeActivity activity;
    final String url;
    final String fileName;

    DownloadConfirmTask(final HomeActivity home, final String s, final String s2) {
        this.activity = home;
        this.url = s;
        this.fileName = s2;
    }

    @Override
    public void run() {
        SnackBarManager snackBarManager = SnackBarManager.getInstance();
        HomeActivity homeActivity = activity;
        snackBarManager.showMessage(homeActivity.context, homeActivity.currentUrl, activity.getResources().getString(R.string.HomeActivity_if_candownload), activity.getResources().getString(R.string.open), new DownloadClickListener(this));
    }
}
