package com.norvanex.modulebase.views.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The thin page-load bar: grows smoothly to the given progress and hides itself at 100. */
public class AnimatedProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float shown;
    private int progress;

    public AnimatedProgressBar(Context context) {
        this(context, null);
    }

    public AnimatedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int value) {
        value = Math.max(0, Math.min(100, value));
        if (value < progress) shown = 0;
        progress = value;
        setVisibility(value >= 100 ? GONE : VISIBLE);
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(shown, value).setDuration(200);
        animator.addUpdateListener(a -> {
            shown = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * shown / 100f, getHeight(), paint);
    }
}
