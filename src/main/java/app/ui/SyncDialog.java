package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.CheckBox;

import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.utils.PermissionUtils;

/**
 * Asks how bookmarks are synced with the cloud: merge both sides, upload the local copy, or take
 * the cloud copy; also holds the automatic-sync switch.
 */
public class SyncDialog {

    public interface SyncActionListener {
        void onSkip();

        // merge the cloud copy into the local one
        void onDownload();

        // the cloud copy replaces the local one
        void onRestore();

        // the local copy replaces the cloud one
        void onUpload();

        void onAutoSyncChanged(boolean checked);
    }

    private final Context context;
    private SyncActionListener listener;

    public SyncDialog(Context context) {
        this.context = context;
    }

    public SyncDialog setListener(SyncActionListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog show() {
        CheckBox auto = new CheckBox(context);
        auto.setText(R.string.bookmark_auto_sync);
        auto.setChecked(PermissionUtils.isAutoSync());
        auto.setOnCheckedChangeListener((b, checked) -> listener.onAutoSyncChanged(checked));
        String[] items = {context.getString(R.string.conbine), context.getString(R.string.local_cover_net),
                context.getString(R.string.net_cover_local)};
        return new AlertDialog.Builder(context)
                .setTitle(R.string.sync_and_cloud)
                .setView(auto)
                .setItems(items, (d, which) -> {
                    if (which == 0) listener.onDownload();
                    else if (which == 1) listener.onUpload();
                    else listener.onRestore();
                })
                .setNegativeButton(R.string.cancel, (d, w) -> listener.onSkip())
                .show();
    }
}
