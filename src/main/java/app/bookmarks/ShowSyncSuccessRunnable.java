/*
 * Final UI step of the flagged import; it hides the tip dialog and shows the same doanloadsuccess
 * toast as the direct import path.
 */
package app.bookmarks;


import com.norvanex.modulebase.utils.ToastUtil;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.moduleuser.R;

class ShowSyncSuccessRunnable implements Runnable {
    final PostSyncRunnable postSyncRunnable;

    ShowSyncSuccessRunnable(final PostSyncRunnable postSyncRunnable) {
        this.postSyncRunnable = postSyncRunnable;
    }

    @Override
    public void run() {
        TipDialog.dismiss();
        ToastUtil.show(postSyncRunnable.uploadRunnable.callback.fragment.context.getString(R.string.doanloadsuccess));
    }
}
