/*
 * A BaseTopView that keeps all base behaviour and only adds the context constructor.
 */
package com.norvanex.modulecolorful.MainCtrolView.TopView;

import android.content.Context;

public class DefaultTopView extends BaseTopView {
    public DefaultTopView(Context context) {
        super(context);
    }
}
