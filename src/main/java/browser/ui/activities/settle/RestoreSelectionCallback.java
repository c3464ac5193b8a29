/*
 * Collects the keys of checked items from the restore sheet into a set, shows a wait dialog, and
 * runs RestoreTask on the pool thread with that set.
 */
package browser.ui.activities.settle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvivel.thread.GeekThreadPools;
import com.kongzue.dialog.v3.WaitDialog;

import java.util.HashSet;
import java.util.List;

import sheets.SelectSheet;

class RestoreSelectionCallback implements SelectSheet.OnSelectListener {
    final RestoreDialogRunnable restoreDialog;

    RestoreSelectionCallback(RestoreDialogRunnable restoreDialog) {
        this.restoreDialog = restoreDialog;
    }

    @Override
    public void onItemsSelected(List<SelectSheet.SelectItem> items) {
        // Duplicate keys collapse into one. If nothing is checked, the empty set still starts a
        // restore.
        HashSet restoreItems = new HashSet();
        for (SelectSheet.SelectItem item : items) {
            if (item.isChecked()) restoreItems.add(item.getKey());
        }
        WaitDialog.show((AppCompatActivity) restoreDialog.owner.context, "wait...");
        GeekThreadPools.executeWithGeekThreadPool(new RestoreTask(this, restoreItems));
    }
}
