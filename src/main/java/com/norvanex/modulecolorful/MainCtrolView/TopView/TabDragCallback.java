/*
 * Enables long-press dragging of tab rows and turns each move step into TabAdapter.moveItem with
 * both rows' current positions. Returning true from onMove tells ItemTouchHelper the move was
 * applied, so dragging continues from the new slot.
 */
package com.norvanex.modulecolorful.MainCtrolView.TopView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 实现拖拽排序功能
 */
public class TabDragCallback extends ItemTouchHelper.Callback {
    private final TabAdapter adapter;

    public TabDragCallback(TabAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }



    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 只允许水平方向拖动（LEFT | RIGHT）
        int dragFlags = ItemTouchHelper.Callback.makeMovementFlags(12, 0);
        return dragFlags;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        adapter.moveItem(source.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        return true;
    }

    /**
     * Swipe flags are 0, so no swipe starts and this is never called.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
