/*
 * On confirmation it prepares the fragment for reload, and 300 ms later ReloadRunnable reloads the
 * bookmarks with the stored flag.
 */
package app.bookmarks;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

class DialogConfirmListener implements OnDialogButtonClickListener {
    final BaseListFragment fragment;
    /**
     * Passed unchanged to reloadBookmarks when the delayed task runs.
     */
    final boolean reload;

    DialogConfirmListener(final BaseListFragment fragment, final boolean reload) {
        this.fragment = fragment;
        this.reload = reload;
    }

    @Override
    public boolean onClick(final BaseDialog baseDialog, final View view) {
        this.fragment.prepareReload();
        this.fragment.rootView.postDelayed(new ReloadRunnable(this), 300L);
        return false;
    }
}
