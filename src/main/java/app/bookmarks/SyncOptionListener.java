/*
 * Receives the sync menu choice and runs the matching SwitchModeRunnable on the application
 * handler 600 ms later, passing the clicked index unchanged.
 */
package app.bookmarks;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.moduleuser.ui.view.IconMenuDialog;
import com.norvanex.moduleuser.ui.view.IconMenuItem;

class SyncOptionListener implements IconMenuDialog.OnItemClickListener {

    final BookmarkListFragment fragment;

    SyncOptionListener(final BookmarkListFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick(int which, String s, IconMenuItem item) {
        // The 600 ms delay is fixed, and the index is passed as the option.
        BaseApplication.getAppContext().getHandler().postDelayed(new SwitchModeRunnable(this, which), 600);
    }
}
