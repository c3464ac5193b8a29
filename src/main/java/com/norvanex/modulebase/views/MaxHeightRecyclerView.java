/*
 * A RecyclerView that caps its measured height at a maxHeight attribute. When maxHeight is
 * positive, the parent's height spec is replaced with AT_MOST of that value. The one-argument
 * constructor skips attribute reading, so maxHeight stays 0 there and no cap applies.
 */
package com.norvanex.modulebase.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.R;

public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // The default is the current field value, 0. A match_parent or wrap_content value comes
        // back as -1 or -2, which onMeasure treats as no cap.
        this.maxHeight = typedArray.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight,
                maxHeight);
        typedArray.recycle();
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        try {
            // Example: with maxHeight 400 and a parent spec of EXACTLY 1000, the list is measured
            // with AT_MOST 400 and stays within 400 px. The parent's mode is dropped as well.
            int newHeightSpec = maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightSpec;
            super.onMeasure(widthSpec, newHeightSpec);
        } catch (Exception e) {

        }
    }
}
