package app.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.norvanex.moduleuser.R;

/** The panel's "more" menu; the chosen index goes to the listener (see MoreMenuListener). */
class ChoiceDialog {

    interface Listener {
        void onChoice(int which);
    }

    static final int[] ITEMS = {R.string.bookmark_check_links, R.string.bookmark_dedup, R.string.bookmark_export,
            R.string.bookmark_import, R.string.bookmark_reset, R.string.bookmark_clear_cloud, R.string.net_cover_local};

    private final Activity activity;
    private Listener listener;

    ChoiceDialog(Activity activity) {
        this.activity = activity;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    void show() {
        String[] items = new String[ITEMS.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = activity.getString(ITEMS[i]);
        }
        new AlertDialog.Builder(activity)
                .setItems(items, (d, which) -> listener.onChoice(which))
                .show();
    }
}
