/*
 * Operations a multi-purpose control must offer: visibility, rotation, single-tap and click
 * listeners, an image resource, and an integer action.
 */
package com.norvanex.modulecolorful.MainCtrolView;

import android.view.View;

public interface MutiFunView {

    void setVisibility(int visibility);

    void setRotation(int i);

    void onSingleTapUp(View.OnClickListener onClickListener);

    void setOnClickListener(View.OnClickListener onClickListener);

    void setImageResource(int resId);

    void seAction(int actionTYPE_SHOW);
}
