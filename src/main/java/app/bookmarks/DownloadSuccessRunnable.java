/*
 * After a completed direct import, hides the tip dialog on the UI thread and shows the
 * doanloadsuccess string as a toast.
 */
package app.bookmarks;


import com.norvanex.modulebase.utils.ToastUtil;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.moduleuser.R;

class DownloadSuccessRunnable implements Runnable {
    final BookmarkDownloadCallback callback;

    DownloadSuccessRunnable(final BookmarkDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        TipDialog.dismiss();
        ToastUtil.show(callback.fragment.context.getString(R.string.doanloadsuccess));
    }
}
