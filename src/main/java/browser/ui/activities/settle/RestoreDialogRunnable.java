/*
 * Posted to the UI thread once restore candidates are ready. Closes the tip dialog and shows a
 * SelectSheet with the given items, a title, a prompt with a restore note appended on a new line,
 * and a start button. The RestoreSelectionCallback it wires reaches owner and backupPath through
 * this object.
 */
package browser.ui.activities.settle;

import com.norvanex.modulemain.R;

import java.util.ArrayList;

import sheets.SelectSheet;

class RestoreDialogRunnable implements Runnable {
    final BackupSettleActivity owner;
    /**
     * Raw list handed unchanged to setItems; its entries must be what SelectSheet expects.
     */
    final ArrayList items;
    final String backupPath;

    RestoreDialogRunnable(BackupSettleActivity owner, ArrayList items, String backupPath) {
        this.owner = owner;
        this.items = items;
        this.backupPath = backupPath;
    }

    @Override
    public void run() {
        owner.dismissTipDialog();
        new SelectSheet(owner)
                .setTexts(owner.getString(R.string.input_data),
                        owner.getString(R.string.please_select_reback) + "\n" + owner.getString(R.string.backup_sheet_restore_note),
                        owner.getString(R.string.backup_sheet_start_restore))
                .setIcon(R.drawable.ic_backup_restore)
                .setItems(items)
                .setOnSelectListener(new RestoreSelectionCallback(this))
                .show();
    }
}
