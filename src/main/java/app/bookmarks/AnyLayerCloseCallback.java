/*
 * Refreshes the fragment's bookmark list and then ends the sync when a layer closes, reaching the
 * fragment through the stored runnable and listener chain.
 */
package app.bookmarks;

import per.goweii.anylayer.Layer;

class AnyLayerCloseCallback implements Layer.OnDismissListener {
    final LoadPageResultRunnable resultRunnable;

    AnyLayerCloseCallback(final LoadPageResultRunnable resultRunnable) {
        this.resultRunnable = resultRunnable;
    }

    /**
     * Both calls run as the layer starts dismissing, and the list refresh comes before finishSync.
     */
    @Override
    public void onDismissing(Layer layer) {
        this.resultRunnable.pageCallback.pageListener.menuListener.fragment.refreshList();
        this.resultRunnable.pageCallback.pageListener.menuListener.fragment.finishSync();
    }

    @Override
    public void onDismissed(Layer layer) {
    }
}
