// Stand-in for the AnyLayer library (not served): holds a dialog's content, keeps taps on it from
// reaching the background, and lets it be swiped away in the allowed directions.
package per.goweii.anylayer.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    // Direction flags: 1 left, 2 top, 4 right, 8 bottom
    private int direction;
    private Runnable onSwiped;
    private final int slop;
    private float downX, downY;
    private boolean dragging, vertical;

    public SwipeLayout(Context context) {
        super(context);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    public void setOnSwipedListener(Runnable onSwiped) {
        this.onSwiped = onSwiped;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            dragging = false;
            return false;
        }
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        View child = getChildAt(0);
        if (child == null) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Consumed only inside the content, so outside taps reach the background
                return e.getX() >= child.getLeft() && e.getX() < child.getRight()
                        && e.getY() >= child.getTop() && e.getY() < child.getBottom();
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(e)) {
                    if (vertical) {
                        child.setTranslationY(clamp(e.getY() - downY, 2, 8));
                    } else {
                        child.setTranslationX(clamp(e.getX() - downX, 1, 4));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float moved = vertical ? child.getTranslationY() : child.getTranslationX();
                    int size = vertical ? child.getHeight() : child.getWidth();
                    if (Math.abs(moved) > size / 3f && onSwiped != null) {
                        onSwiped.run();
                    } else {
                        child.animate().translationX(0).translationY(0).setDuration(150).start();
                    }
                }
                return true;
        }
        return true;
    }

    private boolean startDrag(MotionEvent e) {
        View child = getChildAt(0);
        if (dragging || direction == 0 || child == null) return dragging;
        float dx = e.getX() - downX, dy = e.getY() - downY;
        boolean v = Math.abs(dy) > Math.abs(dx);
        float d = v ? dy : dx;
        int flag = v ? (d > 0 ? 8 : 2) : (d > 0 ? 4 : 1);
        if (Math.abs(d) <= slop || (direction & flag) == 0
                || canScroll(child, downX - child.getLeft(), downY - child.getTop(), v, d)) {
            return false;
        }
        dragging = true;
        vertical = v;
        downX = e.getX();
        downY = e.getY();
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private float clamp(float d, int negative, int positive) {
        if (d < 0 && (direction & negative) == 0) return 0;
        if (d > 0 && (direction & positive) == 0) return 0;
        return d;
    }

    // True when a view under the finger can still scroll against the drag
    private static boolean canScroll(View v, float x, float y, boolean vertical, float d) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                float cx = x + g.getScrollX() - c.getLeft(), cy = y + g.getScrollY() - c.getTop();
                if (c.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()
                        && canScroll(c, cx, cy, vertical, d)) {
                    return true;
                }
            }
        }
        int dir = d > 0 ? -1 : 1;
        return vertical ? v.canScrollVertically(dir) : v.canScrollHorizontally(dir);
    }
}
