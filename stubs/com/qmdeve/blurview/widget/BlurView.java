// Stand-in for the qmdeve BlurView library (not served): a plain FrameLayout backdrop for its
// children, coloured by its background.
package com.qmdeve.blurview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
