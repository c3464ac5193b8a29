/*
 * Runs the sync operation chosen in the sync menu, after SyncOptionListener's delay. Options 0 to
 * 3 match the menu positions built in showSyncOptions, and any other value does nothing.
 */
package app.bookmarks;

import android.app.Activity;

import com.norvanex.moduleuser.utils.EventTracker;

class SwitchModeRunnable implements Runnable {

    final SyncOptionListener syncOptionListener;

    final int option;

    SwitchModeRunnable(final SyncOptionListener s, final int i) {
        syncOptionListener = s;
        option = i;
    }

    @Override
    public void run() {
        // No default branch: an index above 3 runs nothing.
        switch (option) {
            case 0:
                syncOptionListener.fragment.coverCloudWithLocal(true);
                break;
            case 1:
                syncOptionListener.fragment.coverLocalWithCloud(true);
                break;
            case 2:
                syncOptionListener.fragment.mergeCloudToLocal();
                break;
            case 3:
                // The list is reloaded only when the sync's callback runs; the callback's argument
                // is ignored.
                EventTracker.syncBookmarks((Activity) syncOptionListener.fragment.hostContext, false,
                        b -> syncOptionListener.fragment.refreshList());
        }
    }
}
