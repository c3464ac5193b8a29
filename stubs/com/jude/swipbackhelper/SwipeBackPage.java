// Stand-in for the jude SwipeBackHelper library (not served): a strip on the left edge of the
// window; dragging it right slides the activity's content and past a third of the width finishes
// the activity.
package com.jude.swipbackhelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackPage {

    private final View edge;

    @SuppressLint("ClickableViewAccessibility")
    SwipeBackPage(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        edge = new View(activity);
        int width = (int) (16 * activity.getResources().getDisplayMetrics().density);
        decor.addView(edge, new FrameLayout.LayoutParams(width,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        edge.setOnTouchListener(new View.OnTouchListener() {
            float downX;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                View content = decor.getChildAt(0);
                float dx = Math.max(0, e.getRawX() - downX);
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = e.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        content.setTranslationX(dx);
                        break;
                    default:
                        if (dx > decor.getWidth() / 3f) {
                            activity.finish();
                            activity.overridePendingTransition(0, 0);
                        } else {
                            content.animate().translationX(0).setDuration(150).start();
                        }
                }
                return true;
            }
        });
    }

    /** True leaves every touch to the page, with no swipe-back. */
    public SwipeBackPage setDisallowInterceptTouchEvent(boolean disallow) {
        edge.setVisibility(disallow ? View.GONE : View.VISIBLE);
        return this;
    }
}
