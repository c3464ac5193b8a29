/*
 * Receives a bitmap captured from the web view, makes a mutable ARGB_8888 copy, saves the copy
 * through the share listener's activity, and passes the saved file's name and path to
 * FileManager.share.
 */
package browser.ui.activities;


import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulebase.utils.FileManager;
import android.graphics.Bitmap;

import java.io.File;


class BitmapSaveCallback implements YjWebViewImpls.Callbackinterfaceobj {
    final ShareItemListener listener;

    BitmapSaveCallback(final ShareItemListener l) {
        this.listener = l;
    }

    @Override
    public void objcallbackfun(Bitmap bitmap, Object object) {
        if (bitmap != null) {
            // A null bitmap or a failed copy ends the call with nothing shared.
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (copy != null) {
                String sharePath = listener.activity.saveBitmap(copy);
                File shareFile = new File(sharePath);
                new FileManager(listener.activity.context).share(shareFile.getName(), shareFile.getPath());
            }
        }
    }
}
