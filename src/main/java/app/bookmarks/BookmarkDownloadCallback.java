/*
 * Handles the reply of a cloud bookmark download by decrypting the text, parsing it into a
 * BookGeckoBean list and importing it under root folder "0". With FeatureFlags enabled, the import
 * is handed to SyncUploadRunnable on the fragment handler. Otherwise it imports here and counts
 * progress in the fragment's downloadCount. Every failure path ends by dismissing the tip dialog
 * on the UI thread.
 */
package app.bookmarks;

import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.DesUtils;
import common.FeatureFlags;

import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.moduleuser.utils.BookmarkSync;

import java.util.ArrayList;

class BookmarkDownloadCallback implements ActivityUtils.CloudCallback {
    final BaseListFragment fragment;
    final int total;
    final TipDialog dialog;

    BookmarkDownloadCallback(final BaseListFragment fragment, final int total, final TipDialog dialog) {
        this.fragment = fragment;
        this.total = total;
        this.dialog = dialog;
    }

    @Override
    public void onFail() {
        fragment.getActivity().runOnUiThread(new DismissTipRunnable(this));
    }

    @Override
    public void onSuccess(final Object result) {
        String response = (String) result;

        try {
            try {
                // The key is the server key joined with the fragment's apiPath; if the backup key
                // also fails, the exception reaches the outer catch.
                response = new DesUtils(fragment.serverConfig.getPrimaryKey()
                        + fragment.apiPath).decrypt(response);
            } catch (Exception e) {
                // retry with the backup key
                response = new DesUtils(fragment.serverConfig.getBackupKey()
                        + fragment.apiPath).decrypt(response);
                e.printStackTrace();
            }

            // A null parse result fails at size() and falls into the outer catch, which hides the
            // tip.
            ArrayList list = (ArrayList) AppAllUseUtil.getInstance().getGson().fromJson(response, (new BookListTypeToken(this)).getType());
            // An empty list returns before the success toast, after hiding the tip dialog.
            if (list.size() == 0) {
                fragment.getActivity().runOnUiThread(new DismissTipRunnable(this));
                return;
            }
            if (FeatureFlags.isEnabled()) {
                this.fragment.handler.post(new SyncUploadRunnable(this, list));
                return;
            }
            // The counter is reset before the import so the progress text for this download starts
            // again from 1.
            this.fragment.downloadCount = 0;
            BookmarkSync.importBookmarks(list, "0", null, null, new DownloadProgressListener(this));
            this.fragment.refreshList();
        } catch (Exception e) {
            e.printStackTrace();
            fragment.getActivity().runOnUiThread(new DismissTipRunnable(this));
            return;
        }

        // Reached only when the inner work completed without an exception.
        this.fragment.getActivity().runOnUiThread(new DownloadSuccessRunnable(this));

    }
}
