/*
 * Rebuilds the menu of a CustomBox when run. It sets a MenuLayoutManager for the given column
 * count, replaces the box's item list, rebuilds the id-to-position index and installs a fresh
 * MenuAdapter over the new list. Since it touches a RecyclerView, it belongs on the UI thread.
 */
package browser.view;

import android.util.SparseArray;

import com.norvanex.modulebase.beans.MenuItemBean;

import java.util.ArrayList;

/**
 * 用给定的列数和菜单项刷新菜单列表
 */
class MenuRefreshTask implements Runnable {
    /**
     * 总容器
     */
    final CustomBox box;
    final int columns;
    /**
     * A raw list whose elements are later read back as MenuItemBean, so it must hold only those.
     */
    final ArrayList items;

    MenuRefreshTask(final CustomBox box, int columns, ArrayList items) {
        this.box = box;
        this.columns = columns;
        this.items = items;
    }

    @Override
    public void run() {
        // 按列数设置布局管理器
        this.box.recyclerView.setLayoutManager(new MenuLayoutManager(this,box.context, columns));

        // 清除旧数据
        this.box.menuItems.clear();

        // 填充新数据
        {
            this.box.menuItems.addAll(items);
        }
        
        // 建立菜单项ID到位置的映射
        if (this.box.positionIndex == null) {
            this.box.positionIndex = new SparseArray<>();
        } else {
            this.box.positionIndex.clear();
        }
        for (int i = 0; i < this.box.menuItems.size(); i++) {
            MenuItemBean item = this.box.menuItems.get(i);
            // With duplicate ids, the later position overwrites the earlier one.
            box.positionIndex.put(item.getId(), i);
        }
        
        this.box.recyclerView.setAdapter(new MenuAdapter(this));
    }




}
