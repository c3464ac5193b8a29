/*
 * Runs on the UI thread after the title lookup, dismisses the loading tip and shows a
 * ContentDialog built from the typed input and the fetched title. Its dismiss listener is an
 * AnyLayerCloseCallback.
 */
package app.bookmarks;

import android.app.Activity;

import com.norvanex.moduleuser.ui.view.ContentDialog;

class LoadPageResultRunnable implements Runnable {

    final LoadPageRunnable loadPageRunnable;

    final String title;

    LoadPageResultRunnable(final LoadPageRunnable r, final String s) {
        loadPageRunnable = r;
        title = s;
    }

    @Override
    public void run() {
        loadPageRunnable.dialog.doDismiss();
        // Uses the fragment's mContext, not the activity checked in LoadPageRunnable, as the
        // dialog host.
        ContentDialog cdialog = new ContentDialog((Activity) loadPageRunnable.inputConfirmListener.bookmarkMenuListener.fragment.mContext, loadPageRunnable.input, title, "0");
        cdialog.show();
        cdialog.mBuild.onDismissListener(new AnyLayerCloseCallback(this));
    }
}
