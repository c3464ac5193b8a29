/*
 * Draws a horizontal bar filled from the left whose width is the progress percentage of the
 * measured width. Attribute values are read once at construction. setCurProgress animates progress
 * linearly by writing the field on every frame and invalidating, while setNormalProgress jumps to
 * the value at once. onMeasure stores the width that onDraw scales. The max value is stored and
 * returned, but drawing divides by 100 and does not read max.
 */
package com.norvanex.modulebase.views;


import com.norvanex.modulebase.utils.ViewUtil;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.norvanex.modulebase.R;

public class HProgressBarLoading extends View {
    /**
     * Defaults to 10 from attributes, but only getMax reads it.
     */
    private int max;
    private int progress;
    private int progressColor;
    /**
     * In pixels; defaults to 10 px.
     */
    private int progressHeight;
    private Paint paint;
    private Context context;
    private int measuredWidth;
    private int measuredHeight;
    private ValueAnimator progressAnimator;

    public HProgressBarLoading(Context context) {
        this(context, null);
    }

    public HProgressBarLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HProgressBarLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before initAttributes runs, because that method reads the context field.
        this.context = context;
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // With null attrs, as passed by the one-argument constructor, every getter below falls
        // back to its given default.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.hprogress);
        this.max = ta.getInt(R.styleable.hprogress_max, 10);
        this.progress = ta.getInt(R.styleable.hprogress_progress, 0);
        this.progressHeight =
                ta.getDimensionPixelSize(R.styleable.hprogress_progressHeight, 10);
        this.progressColor = ta.getColor(R.styleable.hprogress_progressColor,
                Color.parseColor("#007aff"));
        // The TypedArray must not be read after recycle, so all values are copied out first.
        ta.recycle();

        // Created once and reused by every onDraw call.
        paint = new Paint();
        paint.setColor(progressColor);
    }

    public int getCurProgress() {
        return this.progress;
    }

    public int getMax() {
        return this.max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a measured width of 600 and progress of 40 give 600 × 0.4 = 240 px. Progress
        // above 100 draws wider than the measured width.
        float drawProgressWidth = measuredWidth * (progress / 100f);
        // The bar is progressHeight tall from the top edge, whatever height the view itself has.
        RectF rectF = new RectF(0, 0, drawProgressWidth, progressHeight);
        // Both corner radii are 10 px.
        canvas.drawRoundRect(rectF, 10f, 10f, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // EXACTLY and UNSPECIFIED take the spec size. AT_MOST uses a fixed 300 dp, even when the
        // parent offers less.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            this.measuredWidth = width;
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            this.measuredWidth = ViewUtil.dp2px(300f);
        } else if (widthSpecMode == MeasureSpec.UNSPECIFIED) {
            this.measuredWidth = width;
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            this.measuredHeight = height;
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            // progressHeight is already in pixels here and is used as is. With
            // UNSPECIFIED height, measuredHeight keeps its previous value, which is 0 on the first
            // pass.
            this.measuredHeight = progressHeight;
        }


        // Overrides the size super.onMeasure set, so only the values chosen above apply.
        this.setMeasuredDimension(measuredWidth, measuredHeight);

    }

    /**
     * A bar at 100 restarts from 0, so each new load animates up from empty. Each call starts a
     * separate animator and cancels the earlier one. The callback argument is never used.
     */
    public void setCurProgress(int progress, long duration, AnimationCallback animationCallback) {
        // Cancelling stops the earlier animator's updates, so two animators never write progress
        // at the same time.
        if (this.progressAnimator != null) {
            this.progressAnimator.cancel();
        }
        if (this.progress == 100) {
            this.progress = 0;
        }
        // Example: from 30 to a target of 80 over 500 ms, the integers rise linearly from 30 to
        // 80. Because the start is the current field value, a call made mid-animation continues
        // from wherever the cancelled one stopped.
        ValueAnimator animator = ValueAnimator.ofInt(this.progress, progress);
        this.progressAnimator = animator;
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes each frame's integer into the field that onDraw reads, and postInvalidate
                // schedules the redraw.
                HProgressBarLoading.this.progress = (Integer) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.start();
        // This listener is attached after start, and all its callbacks are empty.
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Does not redraw and does not change how the bar is drawn.
     */
    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Sets progress without animating. A running animator is not cancelled, so its next frame
     * overwrites this value.
     */
    public void setNormalProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }


    /**
     * Empty; it serves only as the type of the callback parameter of setCurProgress.
     */
    public interface AnimationCallback {
    }
}
