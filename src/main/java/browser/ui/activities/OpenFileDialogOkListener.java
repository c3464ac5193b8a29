/*
 * Ok button of the export-success dialog. It opens the exported file at the path shown in the
 * dialog, which was rebuilt from the chosen folder, using the export task's activity as context.
 * Returning false lets the dialog close.
 */
package browser.ui.activities;


import com.norvanex.modulebase.utils.FileUtil;
import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

class OpenFileDialogOkListener implements OnDialogButtonClickListener {
    final OutputSuccessDialogRunnable outputDialog;

    OpenFileDialogOkListener(final OutputSuccessDialogRunnable outputDialog) {
        this.outputDialog = outputDialog;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        FileUtil.openFile(outputDialog.displayPath, outputDialog.exportTask.activity.context);
        return false;
    }
}
