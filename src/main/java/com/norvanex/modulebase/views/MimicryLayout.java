package com.norvanex.modulebase.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame with a rounded, filled background whose fill follows the day/night colour. */
public class MimicryLayout extends FrameLayout {

    private final GradientDrawable background = new GradientDrawable();

    public MimicryLayout(Context context) {
        this(context, null);
    }

    public MimicryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setCornerRadius(12 * context.getResources().getDisplayMetrics().density);
        setBackground(background);
    }

    public void setInnerColor(int color) {
        background.setColor(color);
        invalidate();
    }
}
