/*
 * Starts the duplicate merge by showing a wait dialog and counting bookmarks on the worker pool,
 * which then hands off to the dedup and report steps.
 */
package app.bookmarks;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvivel.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.WaitDialog;

class MergeClickListener implements OnDialogButtonClickListener {
    final BookmarkMenuListener menuListener;

    MergeClickListener(final BookmarkMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public boolean onClick(BaseDialog dialog, View v) {
        WaitDialog.show((AppCompatActivity) menuListener.fragment.context, "wait...");
        // The counts have to be taken before clearSame runs, which is why counting is the first
        // step.
        GeekThreadPools.executeWithGeekThreadPool(new MergeCountRunnable(this));
        return false;
    }
}
