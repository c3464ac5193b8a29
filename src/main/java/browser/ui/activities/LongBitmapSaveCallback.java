/*
 * Receives the full-length page capture from the web view, makes a mutable ARGB_8888 copy, saves
 * it through the share listener's activity, and shares the file by name and path with FileManager.
 */
package browser.ui.activities;


import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulebase.utils.FileManager;
import android.graphics.Bitmap;

import java.io.File;


class LongBitmapSaveCallback implements YjWebViewImpls.Callbackinterface {
    final ShareItemListener listener;

    LongBitmapSaveCallback(final ShareItemListener l) {
        this.listener = l;
    }

    @Override
    public void callbackfun(Bitmap bitmap) {
        if (bitmap != null) {
            // Nothing is shared when the capture is null or the copy fails.
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (copy != null) {
                String sharePath = listener.activity.saveBitmap(copy);
                File shareFile = new File(sharePath);
                new FileManager(listener.activity.context).share(shareFile.getName(), shareFile.getPath());
            }
        }
    }
}
