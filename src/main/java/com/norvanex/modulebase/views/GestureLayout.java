package com.norvanex.modulebase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The frame that holds the current tab's view on the main screen. */
public class GestureLayout extends FrameLayout {

    public GestureLayout(Context context) {
        super(context);
    }

    public GestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
