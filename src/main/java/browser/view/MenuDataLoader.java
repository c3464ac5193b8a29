/*
 * Refills the owner's shared menu list and id index off the main thread, then posts MenuBinder to
 * the application handler so the views are bound there. It sleeps 500 ms before loading.
 */
package browser.view;

import android.util.SparseArray;

import com.norvanex.modulebase.beans.MenuItemBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;

class MenuDataLoader implements Runnable {
    final PopMenuReside owner;

    MenuDataLoader(final PopMenuReside owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        owner.dataSourceList_sc.clear();
        com.example.moduledatabase.menu.MenuItemStore.loadItems(owner.dataSourceList_sc, true);
        // The index is created once and then reused. Entries are overwritten by id but never
        // removed.
        if (owner.mIndexSparseArray == null) {
            owner.mIndexSparseArray = new SparseArray<Integer>();
        }
        for (int i = 0; i < owner.dataSourceList_sc.size(); i++) {
            MenuItemBean menuItemBean = owner.dataSourceList_sc.get(i);
            // If two items share an id, the later position wins.
            owner.mIndexSparseArray.put(menuItemBean.getId(), i);

        }

        BaseApplication.getAppContext().getHandler().post(new MenuBinder(this));
    }
}
