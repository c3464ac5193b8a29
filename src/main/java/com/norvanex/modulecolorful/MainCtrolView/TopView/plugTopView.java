package com.norvanex.modulecolorful.MainCtrolView.TopView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.norvanex.modulebase.utils.ViewUtil;

/**
 * A pinned plugin in the top bar: its icon left of its name.
 */
class plugTopView extends TextView {

    plugTopView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(ViewUtil.dp2px(4), 0, ViewUtil.dp2px(4), 0);
        setCompoundDrawablePadding(ViewUtil.dp2px(2));
    }

    /** The id names the plugin for accessibility. */
    void setIcon(Bitmap icon, String id) {
        setContentDescription(id);
        if (icon == null) {
            setCompoundDrawables(null, null, null, null);
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), icon);
        int size = ViewUtil.dp2px(18);
        drawable.setBounds(0, 0, size, size);
        setCompoundDrawables(drawable, null, null, null);
    }
}
