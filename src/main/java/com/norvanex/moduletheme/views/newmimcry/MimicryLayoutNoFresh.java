package com.norvanex.moduletheme.views.newmimcry;

import android.content.Context;
import android.util.AttributeSet;

import com.norvanex.modulebase.views.MimicryLayout;

/** The mimicry frame of the card home page's search box. */
public class MimicryLayoutNoFresh extends MimicryLayout {

    public MimicryLayoutNoFresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
