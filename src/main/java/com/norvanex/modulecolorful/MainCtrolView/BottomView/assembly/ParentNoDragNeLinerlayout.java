package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.ViewUtil;

/**
 * The button row of the raised ("mimicry") theme: a floating rounded card with a shadow.
 */
public class ParentNoDragNeLinerlayout extends ParentNoDragLinerlayout {

    public ParentNoDragNeLinerlayout(Context context) {
        super(context);
        setElevation(ViewUtil.dp2px(6));
    }

    @Override
    public void setmBackgroundColor(int color) {
        if (color == 0) {
            color = BaseApplication.getAppContext().isNightMode() ? Color.parseColor("#202124") : Color.parseColor("#F0F0F3");
        }
        GradientDrawable card = new GradientDrawable();
        card.setColor(color);
        card.setCornerRadius(ViewUtil.dp2px(18));
        setBackground(card);
    }
}
