/*
 * Runs on the UI thread for each progress event, incrementing the fragment's download counter and
 * writing it into the tip dialog.
 */
package app.bookmarks;

class UpdateDownloadProgressRunnable implements Runnable {
    final DownloadProgressListener progressListener;

    UpdateDownloadProgressRunnable(final DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void run() {
        BookmarkDownloadCallback callback = progressListener.callback;
        callback.fragment.downloadCount++;
        // With total 5, the third event shows "download..3/5"; with total 0 it shows just
        // "download..3".
        if (callback.total > 0) {
            callback.dialog.setMessage("download.." + callback.fragment.downloadCount + "/" + callback.total);
        } else {
            callback.dialog.setMessage("download.." + callback.fragment.downloadCount);
        }
    }
}
