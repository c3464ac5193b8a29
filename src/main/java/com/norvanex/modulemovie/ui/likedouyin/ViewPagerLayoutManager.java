/*
 * Makes a LinearLayoutManager page through items one at a time. When the RecyclerView attaches it
 * to a window, a PagerSnapHelper is bound to that view, so flings and drags settle on a single
 * item. The scroll overrides record the latest requested scroll delta before delegating, and
 * setOnViewPagerListener stores a listener for page events.
 */
package com.norvanex.modulemovie.ui.likedouyin;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

public class ViewPagerLayoutManager extends LinearLayoutManager {
    /**
     * One snap helper per manager. It is bound in onAttachedToWindow, so snapping starts only once
     * the RecyclerView is attached.
     */
    private PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener viewPagerListener;

    /**
     * The last dx or dy that the RecyclerView requested, recorded before super runs. It is the
     * distance asked for, not the amount actually consumed, and a positive value means movement
     * toward later items.
     */
    private int lastScrollDelta;
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Each of the three scroll states asks the snap helper for the snapped page.
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                snapHelper.findSnapView(this);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                snapHelper.findSnapView(this);
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                snapHelper.findSnapView(this);
                break;
            default:
                return;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastScrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastScrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }


    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.viewPagerListener = listener;
    }

    protected ViewPagerLayoutManager() {
        // The one-argument LinearLayoutManager constructor gives a vertical, non-reversed layout.
        // The constructor is protected, so only subclasses or code in this package can create one.
        super(null);
    }
}
