/*
 * Pool-thread body of a restore. Writes false under DeviceInfo.restorePrefKey, runs
 * owner.restoreBackup with the selected keys and the backup path, then posts RestoreDoneRunnable
 * to the UI thread.
 */
package browser.ui.activities.settle;

import util.DeviceInfo;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import java.util.HashSet;


class RestoreTask implements Runnable {
    final RestoreSelectionCallback callback;
    final HashSet selected;

    RestoreTask(RestoreSelectionCallback callback, HashSet selected) {
        this.callback = callback;
        this.selected = selected;
    }

    @Override
    public void run() {
        // This preference write happens before restoreBackup runs.
        UserPreferenceDefault.save(DeviceInfo.restorePrefKey, false);
        callback.restoreDialog.owner.restoreBackup(selected, callback.restoreDialog.backupPath);
        callback.restoreDialog.owner.runOnUiThread(new RestoreDoneRunnable(this));
    }
}
