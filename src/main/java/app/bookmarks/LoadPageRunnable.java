package app.bookmarks;

import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulefunc.utils.ActivityUtils;

/**
 * Background task that loads the entered address and passes the resulting title back to the UI
 * thread.
 */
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
        // Runs on a pool thread, so the result must be posted back before any view is touched.
        String title = ActivityUtils.getInstance().fetchTitle(input);
        // getActivity() is null once the fragment is detached, and this line then throws on the
        // pool thread.
        inputConfirmListener.bookmarkMenuListener.fragment.getActivity().runOnUiThread(new LoadPageResultRunnable(this, title));
    }
}
