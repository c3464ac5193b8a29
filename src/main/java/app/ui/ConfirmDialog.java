package app.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.utils.PermissionUtils;

/** Confirms replacing the local bookmarks with the cloud copy; the listener runs once it is in. */
class ConfirmDialog {

    interface Listener {
        void onResult(boolean done);
    }

    private final Activity activity;
    private Listener listener;

    ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    ConfirmDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tip)
                .setMessage(R.string.net_cover_local)
                .setPositiveButton(R.string.sure, (d, w) ->
                        PermissionUtils.download(activity, true, () -> listener.onResult(true)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
