package app.bookmarks;

class PostSyncRunnable implements Runnable {
    final SyncUploadRunnable uploadRunnable;

    PostSyncRunnable(final SyncUploadRunnable uploadRunnable) {
        this.uploadRunnable = uploadRunnable;
    }

    /**
     * Runs on a pool thread after the import; refreshes the list, then hops to the UI thread for
     * dialog and toast work.
     */
    @Override
    public void run() {
        uploadRunnable.callback.fragment.refreshList();
        uploadRunnable.callback.fragment.getActivity().runOnUiThread(new ShowSyncSuccessRunnable(this));
    }
}
