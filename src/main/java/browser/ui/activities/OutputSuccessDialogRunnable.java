/*
 * Shows the export-success message with the exported path appended, with Open handing off to the
 * open-file listener and a Cancel button. It builds a dialog, so the export task posts it with
 * runOnUiThread. The cast requires the activity context to be an AppCompatActivity.
 */
package browser.ui.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.moduleuser.R;

class OutputSuccessDialogRunnable implements Runnable {
    final ExportFileRunnable exportTask;
    final String displayPath;

    OutputSuccessDialogRunnable(final ExportFileRunnable exportTask, final String displayPath) {
        this.exportTask = exportTask;
        this.displayPath = displayPath;
    }

    @Override
    public void run() {
        MessageDialog.show((AppCompatActivity) exportTask.activity.context, exportTask.activity.context.getString(R.string.tip), exportTask.activity.getString(R.string.out_put_success)+displayPath)
                .setOnOkButtonClickListener(new OpenFileDialogOkListener(this))
                .setOkButton(R.string.open)
                .setCancelButton(R.string.cancel);
    }
}
