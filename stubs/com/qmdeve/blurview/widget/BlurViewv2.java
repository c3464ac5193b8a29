// Stand-in for the qmdeve BlurView library (not served): the backdrop with a dark night tint.
package com.qmdeve.blurview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class BlurViewv2 extends BlurView {

    public BlurViewv2(Context context) {
        super(context);
    }

    public BlurViewv2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNight() {
        setBackgroundColor(0xE61E1E1E);
    }
}
