package com.norvanex.modulebase.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The LinearLayout twin of MimicryLayout: rounded background filled with the inner colour. */
public class MimicryLinnerLayout extends LinearLayout {

    private final GradientDrawable background = new GradientDrawable();

    public MimicryLinnerLayout(Context context) {
        this(context, null);
    }

    public MimicryLinnerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setCornerRadius(12 * context.getResources().getDisplayMetrics().density);
        setBackground(background);
    }

    public void setInnerColor(int color) {
        background.setColor(color);
        invalidate();
    }
}
