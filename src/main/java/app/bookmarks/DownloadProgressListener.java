/*
 * Turns each import progress event into a UI-thread update of the download counter; the current
 * and total values passed in are ignored.
 */
package app.bookmarks;

import progress.ProgressListener;

class DownloadProgressListener implements ProgressListener {
    final BookmarkDownloadCallback callback;

    DownloadProgressListener(final BookmarkDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress(int current, int total) {
        callback.fragment.getActivity().runOnUiThread(new UpdateDownloadProgressRunnable(this));
    }
}
