/*
 * Runs on a pool thread: it looks up a title for the entered input through ActivityUtils, then
 * returns to the main thread. If the fragment still has an activity, LoadPageResultRunnable runs
 * there; otherwise only the loading tip is dismissed.
 */
package app.bookmarks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulefunc.utils.ActivityUtils;

class LoadPageRunnable implements Runnable {

    final InputConfirmListener inputConfirmListener;

    final String input;

    final TipDialog dialog;

    LoadPageRunnable(final InputConfirmListener i, final String s, final TipDialog d) {
        inputConfirmListener = i;
        input = s;
        dialog = d;
    }

    @Override
    public void run() {
        // Called on the pool thread, so it does not hold up the UI thread.
        String title = ActivityUtils.getInstance().fetchTitle(input);
        // getActivity() is null once the fragment is detached; the loading tip is then dismissed
        // on the main thread instead.
        Activity activity = inputConfirmListener.bookmarkMenuListener.fragment.getActivity();
        if (activity == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dialog.doDismiss();
                }
            });
            return;
        }
        // Passes itself along so the result step can reach the input, the tip and the fragment.
        activity.runOnUiThread(new LoadPageResultRunnable(this, title));
    }
}
