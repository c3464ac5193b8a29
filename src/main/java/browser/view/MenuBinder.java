/*
 * Runs on the handler thread once MenuDataLoader has filled the owner's menu list, and wires the
 * paged menu grid to that data. It reads rows and columns per page from ConfigStore (defaults 3
 * and 2) and starts MenuBackgroundTask on a pool thread. It then sets the page data and sizes the
 * entrance indicator to the resulting page count. Finally it attaches the page listener and
 * selects the first indicator.
 */
package browser.view;

import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulemain.R;

class MenuBinder implements Runnable {
    final MenuDataLoader loader;

    MenuBinder(final MenuDataLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.owner.mPageMenuLayout = loader.owner.mRootView.findViewById(R.id.pagemenu);
        int hang = com.example.moduledatabase.config.ConfigStore.getInt("PAGEHANG_RIGHT", 3);
        int lie = com.example.moduledatabase.config.ConfigStore.getInt("PAGELIE_RIGHT", 2);
        loader.owner.mPageMenuLayout.setRowCount(hang); // 设置每页行数
        loader.owner.mPageMenuLayout.setSpanCount(lie); // 设置每页列数
        loader.owner.mEntranceIndicatorView = loader.owner.mRootView.findViewById(R.id.main_home_entrance_indicator);

        // The pool task is only submitted here, so it may still be running while the page data and
        // listener are set below.
        GeekThreadPools.executeWithGeekThreadPool(new MenuBackgroundTask(this));
        loader.owner.mPageMenuLayout.setPageDatas(loader.owner.dataSourceList_sc, new MenuHolderCreator(this));
        // This is read after the row, span and data settings, so the indicator matches the loaded
        // list.
        loader.owner.mEntranceIndicatorView.setIndicatorCount(loader.owner.mPageMenuLayout.getPageCount());
        loader.owner.mPageMenuLayout.setOnPageListener(new MenuPageListener(this));
        loader.owner.mEntranceIndicatorView.setCurrentIndicator(0);
    }
}
