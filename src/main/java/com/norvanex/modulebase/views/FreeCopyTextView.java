package com.norvanex.modulebase.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text can be selected and copied freely.
 */
public class FreeCopyTextView extends AppCompatTextView {
    public FreeCopyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextIsSelectable(true);
    }
}
