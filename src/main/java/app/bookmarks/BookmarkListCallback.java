/*
 * Receives a cloud bookmark list and shows it in a picker on the UI thread; on failure it only
 * hides the tip dialog.
 */
package app.bookmarks;

import com.norvanex.modulefunc.utils.ActivityUtils;

import java.util.ArrayList;

class BookmarkListCallback implements ActivityUtils.CloudCallback {
    final BaseListFragment fragment;

    BookmarkListCallback(final BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail() {
        // Any exception here, such as a null activity, is swallowed, so the failure callback never
        // throws.
        try {
            this.fragment.getActivity().runOnUiThread(new HideTipRunnable(this));
        } catch (Exception e) {
        }
    }

    @Override
    public void onSuccess(Object result) {
        try {
            final ArrayList list = (ArrayList) result;
            fragment.getActivity().runOnUiThread(new ShowBookmarkPickerRunnable(this, list));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
