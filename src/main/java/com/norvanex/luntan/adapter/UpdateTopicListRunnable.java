/*
 * Called directly from SelectTopicRunnable on the UI thread, it replaces the adapter's topics with
 * the snapshot taken there and has the RecyclerView rebind every row.
 */
package com.norvanex.luntan.adapter;

import java.util.ArrayList;

class UpdateTopicListRunnable implements Runnable {
    final SelectTopicRunnable selectRunnable;
    final ArrayList copy;

    UpdateTopicListRunnable(SelectTopicRunnable selectRunnable, ArrayList snapshot) {
        this.selectRunnable = selectRunnable;
        this.copy = snapshot;
    }

    @Override
    public void run() {
        // 用拷贝重新填充列表并刷新
        selectRunnable.clickListener.adapter.topics.clear();
        selectRunnable.clickListener.adapter.topics.addAll(copy);
        selectRunnable.clickListener.adapter.notifyDataSetChanged();
    }
}
