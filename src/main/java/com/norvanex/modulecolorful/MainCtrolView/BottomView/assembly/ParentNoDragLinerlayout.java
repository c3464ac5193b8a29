package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.BottomButton;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.ParentNoDragBaseLinerlayout;

/**
 * The bottom bar's row of buttons (fixed order). Each button sizes itself once added.
 */
public class ParentNoDragLinerlayout extends LinearLayout implements ParentNoDragBaseLinerlayout {

    public ParentNoDragLinerlayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setmBackgroundColor(0);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof BottomButton) {
            ((BottomButton) child).afterAddParent();
        }
    }

    /** 0 is the theme's own colour: white by day, dark grey at night. */
    @Override
    public void setmBackgroundColor(int color) {
        if (color == 0) {
            color = BaseApplication.getAppContext().isNightMode() ? Color.parseColor("#202124") : Color.WHITE;
        }
        setBackgroundColor(color);
    }
}
