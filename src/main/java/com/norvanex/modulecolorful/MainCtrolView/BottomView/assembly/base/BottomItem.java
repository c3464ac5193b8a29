/*
 * Contract for a weighted bottom-bar item backed by a TextView: callers set its text, weight,
 * centered and full flags and compound drawables, and it has an afterAddParent hook.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * 底部栏item接口
 */
public interface BottomItem {
    Context getContext();

    float getWeight();

    void setWeight(float weight);

    CharSequence getText();

    void setText(CharSequence text);

    void setCenter(boolean isCenter);

    void setFull(boolean isFull);

    void afterAddParent();

    void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom);

    TextView getView();
}
