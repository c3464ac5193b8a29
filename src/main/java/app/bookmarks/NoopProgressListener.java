/*
 * A progress listener that ignores every update, so the flagged import path shows no running
 * counter.
 */
package app.bookmarks;

import progress.ProgressListener;

class NoopProgressListener implements ProgressListener {
    final SyncUploadRunnable uploadRunnable;

    NoopProgressListener(final SyncUploadRunnable uploadRunnable) {
        this.uploadRunnable = uploadRunnable;
    }

    @Override
    public void onProgress(int current, int total) {
    }
}
