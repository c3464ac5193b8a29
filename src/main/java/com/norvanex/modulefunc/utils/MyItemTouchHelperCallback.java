package com.norvanex.modulefunc.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.impls.ItemTouchMoveListener;

/**
 * Swipe-to-close for the tab list: a row swiped in one of the set directions is removed through
 * the adapter's ItemTouchMoveListener. No dragging.
 */
public class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private ItemTouchMoveListener listener;
    private int swipeFlags;

    /** The adapter that removes swiped rows, and the swipe directions (ItemTouchHelper.LEFT...). */
    public void setRunMode(ItemTouchMoveListener listener, int swipeFlags) {
        this.listener = listener;
        this.swipeFlags = swipeFlags;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, listener == null ? 0 : swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) listener.onItemRemove(position);
    }
}
