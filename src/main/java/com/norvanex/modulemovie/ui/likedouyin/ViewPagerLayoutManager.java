package com.norvanex.modulemovie.ui.likedouyin;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.m;

/**
 * LinearLayoutManager meant for one-page-at-a-time paging with a snap helper and page listener.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private m snapHelper;
    private OnViewPagerListener viewPagerListener;

    /**
     * Last delta from either scroll direction; its sign shows which way the most recent scroll
     * went.
     */
    private int lastScrollDelta;
    @Override
    public void N0(RecyclerView view) {
        super.N0(view);
        snapHelper.b(view);
        // Always throws after attaching the snap helper.
        throw null;
    }

    @Override
    public void e1(RecyclerView.v recycler, RecyclerView.z state) {
        super.e1(recycler, state);
    }

    @Override
    public void l1(int state) {
        // Each of the three scroll states throws after asking the snap helper; only unknown states
        // return normally.
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                snapHelper.c(this);
                throw null;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                snapHelper.c(this);
                throw null;
            case RecyclerView.SCROLL_STATE_SETTLING:
                snapHelper.c(this);
                throw null;
            default:
                return;
        }
    }

    @Override
    public int G1(int dy, RecyclerView.v recycler, RecyclerView.z state) {
        lastScrollDelta = dy;
        return super.G1(dy, recycler, state);
    }

    @Override
    public int E1(int dx, RecyclerView.v recycler, RecyclerView.z state) {
        lastScrollDelta = dx;
        return super.E1(dx, recycler, state);
    }


    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.viewPagerListener = listener;
    }

    protected ViewPagerLayoutManager() {
        super(null);
    }
}
