/*
 * Copies the last exported bookmark file into the folder the user picked, then shows the success
 * dialog on the UI thread.
 */
package browser.ui.activities;


import com.norvanex.modulebase.utils.FileUtil;
import android.content.Intent;
import android.net.Uri;

import app.ui.BookmarkLayer;

import java.io.File;

class ExportFileRunnable implements Runnable {
    final HomeActivity activity;
    final Intent intent;

    ExportFileRunnable(final HomeActivity activity, final Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        Uri uri = intent.getData();

        File file = new File(BookmarkLayer.lastExportPath);
        FileUtil.copyFileToSelectedDirectory(uri, file, activity.context, file.getName());

        // The shown path is rebuilt from the tree uri by swapping the primary-volume prefix for
        // the external storage root. For example, /tree/primary:Download becomes the root,
        // /Download, / and the file name; other volumes keep the uri path as it is.
        final String exportPath = uri.getPath().replace("/tree/primary:",
                android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/" ) + "/" + file.getName();

        activity.runOnUiThread(new OutputSuccessDialogRunnable(this, exportPath));
    }
}
