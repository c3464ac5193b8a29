/*
 * Starts a backup export once the user confirms the selection sheet. For an upload it shows the
 * owner's transfer progress at the preparing stage with all counts zero. Otherwise it shows a tip
 * dialog that stays until dismissed. Either way, ExportTask then runs on the pool thread and
 * reaches owner and upload through this callback.
 */
package browser.ui.activities.settle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvivel.thread.GeekThreadPools;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulemain.R;

import java.util.List;

import sheets.SelectSheet;

class ExportSelectionCallback implements SelectSheet.OnSelectListener {
    final BackupSettleActivity owner;
    /**
     * Decides whether ExportTask uploads the exported file or opens the document chooser.
     */
    final boolean upload;

    ExportSelectionCallback(BackupSettleActivity owner, boolean upload) {
        this.owner = owner;
        this.upload = upload;
    }

    @Override
    public void onItemsSelected(List<SelectSheet.SelectItem> items) {
        if (upload) {
            owner.showTransferProgress(true, owner.getString(R.string.webdav_transfer_upload_title),
                    owner.getString(R.string.webdav_transfer_stage_preparing),
                    0, 0, 0);
        } else {
            // Stored in owner.tipDialog so that dismissTipDialog in ExportDoneRunnable can close
            // it.
            owner.tipDialog = TipDialog.build((AppCompatActivity) owner.context)
                    .setMessage(owner.getString(R.string.backup_sheet_start_export));
            owner.tipDialog.showNoAutoDismiss();
        }
        GeekThreadPools.executeWithGeekThreadPool(new ExportTask(this));
    }
}
