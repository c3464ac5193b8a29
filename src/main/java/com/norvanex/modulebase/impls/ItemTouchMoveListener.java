package com.norvanex.modulebase.impls;

/**
 * Callback for swipe-to-delete; position is the removed item's adapter index.
 */
public interface ItemTouchMoveListener {
    /**
     * 当 Item 被滑动删除掉的时候回调
     *
     * @param position 被删除的 Item 的位置
     */
    void onItemRemove(int position);
}
