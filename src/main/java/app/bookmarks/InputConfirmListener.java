/*
 * Handles the confirm button of the input dialog. Empty input returns true, which keeps the dialog
 * open. Otherwise a loading tip is shown that does not dismiss itself, and a LoadPageRunnable
 * takes the input and the tip to a pool thread; returning false lets the input dialog close.
 */
package app.bookmarks;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvivel.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.TipDialog;

class InputConfirmListener implements OnInputDialogButtonClickListener {

    final BookmarkMenuListener bookmarkMenuListener;

    InputConfirmListener(final BookmarkMenuListener m) {
        bookmarkMenuListener = m;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
        if (TextUtils.isEmpty(inputStr)) {
            return true;
        }
        TipDialog tipDialog = TipDialog.build((AppCompatActivity) bookmarkMenuListener.fragment.mContext);
        // The tip stays until LoadPageRunnable or LoadPageResultRunnable dismisses it.
        tipDialog.setMessage("loading...").showNoAutoDismiss();
        GeekThreadPools.executeWithGeekThreadPool(new LoadPageRunnable(this, inputStr, tipDialog));
        return false;
    }
}
