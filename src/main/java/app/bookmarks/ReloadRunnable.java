/*
 * Delayed step of DialogConfirmListener that reloads bookmarks using the listener's reload flag.
 */
package app.bookmarks;

class ReloadRunnable implements Runnable {
    final DialogConfirmListener listener;

    ReloadRunnable(final DialogConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.reloadBookmarks(listener.reload);
    }
}
