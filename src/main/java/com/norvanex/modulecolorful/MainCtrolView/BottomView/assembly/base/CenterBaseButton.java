/*
 * Declares the TextView-like operations a center bottom button offers: text, weight, compound
 * drawables, context and direct access to its TextView.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public interface CenterBaseButton {
     CharSequence getText();
     void setText(CharSequence text);
     float getWeight();
     void setCompoundDrawablesWithIntrinsicBounds(Drawable left,Drawable top,Drawable right,Drawable bottom);
     Context getContext();
     TextView getView();
}
