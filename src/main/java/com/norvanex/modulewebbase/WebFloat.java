package com.norvanex.modulewebbase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvanex.modulebase.views.GestureLayout;

/**
 * Floating window that shows a tab over other apps. The tab is added to the child with id
 * R.id.gesture_layout; dragging the bar moves the window, its close button ends the float.
 */
public class WebFloat extends FrameLayout {
    private static final int BAR_HEIGHT_DP = 28;

    private final WindowManager.LayoutParams mParams;
    private Callback mCallback;
    private float mDownX;
    private float mDownY;
    private int mStartX;
    private int mStartY;

    public WebFloat(Context context, WindowManager.LayoutParams params, WindowManager windowManager) {
        this(context, params, windowManager, false);
    }

    /** keepAlive: an invisible window that only keeps the page running, without bar. */
    public WebFloat(Context context, WindowManager.LayoutParams params, WindowManager windowManager, boolean keepAlive) {
        super(context);
        mParams = params;
        int bar = keepAlive ? 0 : (int) (BAR_HEIGHT_DP * getResources().getDisplayMetrics().density);
        GestureLayout content = new GestureLayout(context);
        content.setId(R.id.gesture_layout);
        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.topMargin = bar;
        addView(content, contentParams);
        if (!keepAlive) {
            setBackgroundColor(Color.BLACK);
            TextView close = new TextView(context);
            close.setText("\u2715");
            close.setTextColor(Color.WHITE);
            close.setGravity(Gravity.CENTER);
            close.setOnClickListener(v -> {
                if (mCallback != null) mCallback.onClose();
            });
            addView(close, new LayoutParams(bar, bar, Gravity.END | Gravity.TOP));
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /** Touches on the bar drag the window. */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getAction() == MotionEvent.ACTION_DOWN && ev.getY() < getChildAt(0).getTop()
                && ev.getX() < getChildAt(getChildCount() - 1).getLeft() && startDrag(ev)
                || super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return startDrag(ev);
            case MotionEvent.ACTION_MOVE:
                if (mCallback != null) {
                    mCallback.onMove(mStartX + (int) (ev.getRawX() - mDownX), mStartY + (int) (ev.getRawY() - mDownY));
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean startDrag(MotionEvent ev) {
        mDownX = ev.getRawX();
        mDownY = ev.getRawY();
        mStartX = mParams.x;
        mStartY = mParams.y;
        return true;
    }

    public interface Callback {
        void onMove(int x, int y);

        void onClose();
    }
}
