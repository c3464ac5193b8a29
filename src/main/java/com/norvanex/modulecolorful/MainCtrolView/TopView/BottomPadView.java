/*
 * Bottom-anchored BaseTopView built from the cop_pad_bottom layout. getShowHeight returns the
 * height from the base getTopHeight, while its own getTopHeight reports 0.
 */
package com.norvanex.modulecolorful.MainCtrolView.TopView;


import util.NavigationUtils;
import android.content.Context;
import android.widget.RelativeLayout;

import com.norvanex.modulecolorful.R;

public class BottomPadView extends BaseTopView {

    public BottomPadView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.cop_pad_bottom;
    }

    @Override
    public int getShowHeight() {
        return super.getTopHeight();
    }

    @Override
    public int getTopHeight() {
        return 0;
    }

    @Override
    protected void attachToParent() {
        container.setId(R.id.home_bottom_id);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Bottom padding equals the navigation bar height only when hasNavigationBar reports a
        // bar, which keeps the content above it; otherwise it is 0. ALIGN_PARENT_BOTTOM takes
        // effect only if the web container is a RelativeLayout.
        int statHeight = NavigationUtils.getNavigationBarHeight(activity);

        int bottom = NavigationUtils.hasNavigationBar(activity) ? statHeight : 0;
        container.setPadding(0, 0, 0, bottom);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        host.getWebContainer().addView(container, containerParams);
    }
}
