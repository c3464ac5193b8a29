package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.norvanex.modulebase.utils.ViewUtil;

/**
 * Centre button of the raised ("mimicry") theme: the title on a raised pill.
 */
public class CenterNeButton extends CenterButton {

    public CenterNeButton(Context context) {
        super(context);
        GradientDrawable pill = new GradientDrawable();
        pill.setColor(Color.parseColor("#F0F0F3"));
        pill.setCornerRadius(ViewUtil.dp2px(16));
        setBackground(pill);
        setElevation(ViewUtil.dp2px(3));
        setPadding(ViewUtil.dp2px(8), ViewUtil.dp2px(6), ViewUtil.dp2px(8), ViewUtil.dp2px(6));
    }
}
