package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly;

import android.content.Context;

import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulecolorful.R;

/**
 * Centre button of the search-bar theme: a wide search box.
 */
public class CenterQuarkButton extends CenterButton {

    public CenterQuarkButton(Context context) {
        super(context);
        setBackgroundResource(R.drawable.shape_search_bar);
        setPadding(ViewUtil.dp2px(12), ViewUtil.dp2px(8), ViewUtil.dp2px(12), ViewUtil.dp2px(8));
    }

    @Override
    public float getWeight() {
        return 2;
    }
}
