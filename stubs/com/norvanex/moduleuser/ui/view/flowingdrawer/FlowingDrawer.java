// Stand-in for the FlowingDrawer library (not served): a drawer layout whose touch mode says
// whether the user may drag the drawer open.
package com.norvanex.moduleuser.ui.view.flowingdrawer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

public class FlowingDrawer extends DrawerLayout {

    public FlowingDrawer(Context context) {
        super(context);
    }

    public FlowingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 keeps the drawer from opening by touch; it still opens from code. */
    public void setTouchMode(int mode) {
        setDrawerLockMode(mode == 0 ? LOCK_MODE_LOCKED_CLOSED : LOCK_MODE_UNLOCKED);
    }
}
