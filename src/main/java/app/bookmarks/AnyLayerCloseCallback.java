package app.bookmarks;

import per.goweii.anylayer.c_2;

class AnyLayerCloseCallback implements c_2.p_2 {
    final LoadPageResultRunnable resultRunnable;

    AnyLayerCloseCallback(final LoadPageResultRunnable resultRunnable) {
        this.resultRunnable = resultRunnable;
    }

    /**
     * On this layer callback, refreshes the list and then ends the sync state.
     */
    @Override
    public void a(c_2 layer) {
        this.resultRunnable.pageCallback.pageListener.menuListener.fragment.refreshList();
        this.resultRunnable.pageCallback.pageListener.menuListener.fragment.finishSync();
    }

    @Override
    public void b(c_2 layer) {
    }
}
