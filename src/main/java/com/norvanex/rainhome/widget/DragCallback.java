/*
 * Drives drag-and-drop on the home grid through ItemTouchHelper: a drag either reorders items or
 * drops a grid item onto another item so the two merge into a folder. chooseDropTarget records a
 * drop target when the dragged view's center lands inside a suitable item. onMove then highlights
 * that target instead of swapping; any other move swaps adapter items and sets moved. clearView
 * ends the gesture by merging into the highlighted holder or reporting the reorder, then resets
 * the dragging state. All shared drag state lives on the owner and is read and written through
 * RainHomeView's static accessors.
 */
package com.norvanex.rainhome.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.rainhome.beans.HomeItem;

import java.util.List;

class DragCallback extends ItemTouchHelper.Callback {

    /**
     * Set when onMove swaps a pair during the current drag, reset when a drag starts, and read in
     * clearView to decide whether a reorder must be reported.
     */
    private boolean moved=false;

    /**
     * The view whose items, adapter, drop target, highlighted holder and dragging flag this
     * callback reads and updates.
     */
    final RainHomeView owner;

    DragCallback(RainHomeView owner) {
        this.owner = owner;
    }

    /**
     * On drag start this marks the owner and adapter as dragging, clears moved and the highlighted
     * holder, and passes the dragged view to the owner. Going back to idle only clears the owner's
     * flag; the adapter's flag is reset in clearView.
     */
    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            RainHomeView.setDragging(owner, true);

            if (RainHomeView.getHomeAdapter(owner) != null) {
                RainHomeView.getHomeAdapter(owner).setDragging(true);
            }

            moved=false;
            // Each drag starts with no target highlighted.
            RainHomeView.setHighlightedHolder(owner, null);
            if (viewHolder != null) {
                RainHomeView.onDragStarted(owner, viewHolder.itemView);
            }
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            RainHomeView.setDragging(owner, false);
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * Folder detection runs only when the dragged item is a grid item (type 0). The first
     * candidate of type 0 or 1, in dropTargets order, whose bounds contain the dragged view's
     * center wins and is stored as the owner's drop target. If nothing matches, ItemTouchHelper's
     * default choice is used.
     */
    @Override
    public RecyclerView.ViewHolder chooseDropTarget(@NonNull RecyclerView.ViewHolder selected, @NonNull List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
        // 重置drop target
        RainHomeView.setDropTarget(owner, null);

        // The position is checked against the item list, so a stale or out-of-range holder skips
        // folder detection and falls through to the default choice.
        int position = selected.getBindingAdapterPosition();
        if (position != RecyclerView.NO_POSITION && position < RainHomeView.getItems(owner).size()) {
            HomeItem selectedItem = RainHomeView.getItems(owner).get(position);

            // 检查拖拽的是否是网格项（type=0），如果是才进行文件夹的拖拽检测
            if (selectedItem.getType() == 0) {
                // 拖拽视图的中心点
                int selectedCenterX = curX + selected.itemView.getWidth() / 2;
                // curX and curY are the dragged view's current left and top, so adding half its
                // size gives the center. With curX 100 and a width of 80, the center x is 140.
                int selectedCenterY = curY + selected.itemView.getHeight() / 2;

                RecyclerView.ViewHolder targetFolder = null;

                // 遍历所有drop targets，寻找文件夹或网格项
                for (RecyclerView.ViewHolder target : dropTargets) {
                    int targetPos = target.getBindingAdapterPosition();
                    // Skips holders that have no valid position, and skips the dragged holder
                    // itself.
                    if (targetPos == RecyclerView.NO_POSITION ||
                            targetPos >= RainHomeView.getItems(owner).size() ||
                            target == selected) {
                        continue;
                    }

                    HomeItem targetItem = RainHomeView.getItems(owner).get(targetPos);
                    if (targetItem.getType() == 1 ||
                            targetItem.getType() == 0) {

                        int left = target.itemView.getLeft();
                        int top = target.itemView.getTop();
                        int right = target.itemView.getRight();
                        int bottom = target.itemView.getBottom();

                        // 中心点落在目标范围内即视为命中
                        if (selectedCenterX >= left && selectedCenterX <= right &&
                                selectedCenterY >= top && selectedCenterY <= bottom) {
                            // Bounds are inclusive, so a center exactly on an edge still counts as
                            // a hit; the break keeps the first match.
                            targetFolder = target;
                            break;
                        }
                    }
                }

                // 如果找到有效的文件夹目标，返回它
                if (targetFolder != null) {
                    RainHomeView.setDropTarget(owner, targetFolder);

                    // 自动取消不同的编辑状态
                    if (RainHomeView.getHighlightedHolder(owner) != null && RainHomeView.getHighlightedHolder(owner) != targetFolder) {
                        // A different holder still highlighted from an earlier hover is
                        // un-highlighted, so only the current target can flash.
                        RainHomeView.stopHighlight(owner, RainHomeView.getHighlightedHolder(owner).itemView);
                        RainHomeView.setHighlightedHolder(owner, null);
                    }

                    // Returning the stored drop target lets onMove recognise it and highlight it
                    // instead of swapping.
                    return targetFolder;
                }
            }
        }

        // 调用父类方法获取默认的drop target
        RecyclerView.ViewHolder result = super.chooseDropTarget(selected, dropTargets, curX, curY);

        // 如果不是文件夹，也要取消编辑状态
        if (result != RainHomeView.getHighlightedHolder(owner) && RainHomeView.getHighlightedHolder(owner) != null) {
            // Clearing the highlight here means release over a non-folder target does not merge in
            // clearView, unless the default choice is the highlighted holder itself.
            RainHomeView.stopHighlight(owner, RainHomeView.getHighlightedHolder(owner).itemView);
            RainHomeView.setHighlightedHolder(owner, null);
        }

        return result;
    }

    /**
     * 拖动结束后回调
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // A holder that is still highlighted means the item was released over a target, so the two
        // are merged. Otherwise a reorder is reported only if onMove swapped something.
        super.clearView(recyclerView, viewHolder);

        // 恢复视图状态
        RainHomeView.onDragEnded(owner, viewHolder.itemView);

        if (RainHomeView.getHighlightedHolder(owner) != null) {
            // 拖拽到文件夹上的操作
            int position = viewHolder.getBindingAdapterPosition();
            // Both positions are read before stopHighlight and the merge. The merge is skipped if
            // either holder has lost its adapter position.
            int folderPosition = RainHomeView.getHighlightedHolder(owner).getBindingAdapterPosition();

            //先消除
            RainHomeView.stopHighlight(owner, RainHomeView.getHighlightedHolder(owner).itemView);

            // 确保位置有效
            if (position != RecyclerView.NO_POSITION && folderPosition != RecyclerView.NO_POSITION) {
                RainHomeView.mergeIntoFolder(owner, position, folderPosition);
            }

            RainHomeView.setHighlightedHolder(owner, null); // 重置闪烁状态
        } else if (moved) {
            RainHomeView.onItemsMoved(owner);
        }

        if (RainHomeView.getHomeAdapter(owner) != null) {
            RainHomeView.getHomeAdapter(owner).setDragging(false);
        }

        RainHomeView.setDragging(owner, false);
        // The full rebind is posted, so it runs from the message queue after clearView returns
        // instead of inside it.
        recyclerView.post(() -> {
            if (RainHomeView.getHomeAdapter(owner) != null) {
                RainHomeView.getHomeAdapter(owner).notifyDataSetChanged();
            }
        });

    }

    /**
     * While a holder is highlighted, the drag animation takes 0 ms, so the released view does not
     * settle back with an animation when dropped on the target.
     */
    @Override
    public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {

        if(RainHomeView.getHighlightedHolder(owner)!=null&&animationType == ItemTouchHelper.ANIMATION_TYPE_DRAG)
        {
            return 0;
        }
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    /**
     * 设置可以响应用户拖动和侧滑行为的方向
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {

        int flags;
        // Drag is allowed in all four directions; the swipe flags are 0, so swiping is disabled.
        flags = ItemTouchHelper.Callback.makeMovementFlags(
                ItemTouchHelper.UP
                        | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT
                        | ItemTouchHelper.RIGHT, 0);


        return flags;
    }

    /**
     * 拖动经过另一项时调用：悬停在文件夹目标上时高亮它，否则交换两项位置。
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // A holder being removed reports NO_POSITION, and the move is then refused.
        int fromPosition = viewHolder.getBindingAdapterPosition();
        int toPosition = target.getBindingAdapterPosition();

        // 确保位置有效
        if (fromPosition == RecyclerView.NO_POSITION || toPosition == RecyclerView.NO_POSITION) {
            return false;
        }

        // 处理文件夹类型的拖拽
        if (RainHomeView.getDropTarget(owner) == target) {
            // 拖拽到文件夹上，不执行普通的移动操作
            if (RainHomeView.getHighlightedHolder(owner) != target) {
                // When switching from another highlighted holder, its highlight is stopped first,
                // so only one target flashes at a time.
                if (RainHomeView.getHighlightedHolder(owner) != null) {
                    RainHomeView.stopHighlight(owner, RainHomeView.getHighlightedHolder(owner).itemView);
                }
                RainHomeView.setHighlightedHolder(owner, target);
                RainHomeView.startHighlight(owner, RainHomeView.getHighlightedHolder(owner).itemView);
            }
            // Returning false tells ItemTouchHelper nothing moved, so items keep their places
            // while the drag hovers over the target.
            return false;
        }

        // 取消文件夹闪烁状态
        if (RainHomeView.getHighlightedHolder(owner) != null) {
            RainHomeView.stopHighlight(owner, RainHomeView.getHighlightedHolder(owner).itemView);
            RainHomeView.setHighlightedHolder(owner, null);
        }

        // 正常的移动操作
        RainHomeView.getHomeAdapter(owner).moveItem(fromPosition, toPosition);
        // Only a real swap marks the drag as moved.
        moved=true;

        return true;
    }

    /**
     * Long press does not start drags, so ItemTouchHelper drags a holder only when startDrag is
     * called for it.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
