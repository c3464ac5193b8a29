// Stand-in for the AnyLayer library (not served): lays out one child at a position the user can
// drag, and snaps it to the allowed edges on release.
package per.goweii.anylayer.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DragLayout extends FrameLayout {

    // Edge flags: 1 left, 2 top, 4 right, 8 bottom
    private int snapEdge;
    private boolean outside;
    private float percentX, percentY;
    private boolean placed;
    private int childLeft, childTop;
    private OnDragListener onDragListener, customOnDragListener;
    private final int slop;
    private float downX, downY;
    private int startLeft, startTop;
    private View target;
    private boolean dragging;

    public DragLayout(Context context) {
        super(context);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSnapEdge(int snapEdge) {
        this.snapEdge = snapEdge;
    }

    /** Lets the child be dragged past the padding, up to this layout's own edges. */
    public void setOutside(boolean outside) {
        this.outside = outside;
    }

    /** Start position as 0..1 shares of the free room inside the padding. */
    public void setStartPercent(float x, float y) {
        percentX = Math.max(0, Math.min(1, x));
        percentY = Math.max(0, Math.min(1, y));
    }

    public void setOnDragListener(OnDragListener listener) {
        onDragListener = listener;
    }

    public void setCustomOnDragListener(OnDragListener listener) {
        customOnDragListener = listener;
    }

    public int getViewLeftMinInside(View v) {
        return getPaddingLeft();
    }

    public int getViewLeftMaxInside(View v) {
        return getWidth() - getPaddingRight() - v.getMeasuredWidth();
    }

    public int getViewTopMinInside(View v) {
        return getPaddingTop();
    }

    public int getViewTopMaxInside(View v) {
        return getHeight() - getPaddingBottom() - v.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View v = getChildAt(0);
        if (v == null) return;
        if (!placed && getWidth() > 0) {
            placed = true;
            childLeft = (int) (getViewLeftMinInside(v) + (getViewLeftMaxInside(v) - getViewLeftMinInside(v)) * percentX);
            childTop = (int) (getViewTopMinInside(v) + (getViewTopMaxInside(v) - getViewTopMinInside(v)) * percentY);
        }
        // Kept within the bounds when this layout's size changes
        clamp(v, childLeft, childTop, !outside);
        v.layout(childLeft, childTop, childLeft + v.getMeasuredWidth(), childTop + v.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View v = getChildAt(0);
            boolean hit = v != null && e.getX() >= v.getLeft() && e.getX() < v.getRight()
                    && e.getY() >= v.getTop() && e.getY() < v.getBottom();
            target = hit ? v : null;
            dragging = false;
            downX = e.getRawX();
            downY = e.getRawY();
            return false;
        }
        return startDrag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Touches away from the child pass through to the views below
        if (target == null) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (startDrag(e)) {
                    moveTo(startLeft + (int) (e.getRawX() - downX), startTop + (int) (e.getRawY() - downY), !outside);
                    fire(1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    fire(2);
                    snap();
                }
                target = null;
                break;
        }
        return true;
    }

    private boolean startDrag(MotionEvent e) {
        if (!dragging && target != null && e.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(e.getRawX() - downX, e.getRawY() - downY) > slop) {
            dragging = true;
            startLeft = target.getLeft();
            startTop = target.getTop();
            getParent().requestDisallowInterceptTouchEvent(true);
            fire(0);
        }
        return dragging;
    }

    private void moveTo(int l, int t, boolean inside) {
        View v = getChildAt(0);
        clamp(v, l, t, inside);
        v.offsetLeftAndRight(childLeft - v.getLeft());
        v.offsetTopAndBottom(childTop - v.getTop());
    }

    private void clamp(View v, int l, int t, boolean inside) {
        childLeft = Math.max(inside ? getViewLeftMinInside(v) : 0,
                Math.min(l, inside ? getViewLeftMaxInside(v) : getWidth() - v.getMeasuredWidth()));
        childTop = Math.max(inside ? getViewTopMinInside(v) : 0,
                Math.min(t, inside ? getViewTopMaxInside(v) : getHeight() - v.getMeasuredHeight()));
    }

    // Moves back inside the padding and onto the nearest allowed edge
    private void snap() {
        View v = getChildAt(0);
        int l = Math.max(getViewLeftMinInside(v), Math.min(v.getLeft(), getViewLeftMaxInside(v)));
        int t = Math.max(getViewTopMinInside(v), Math.min(v.getTop(), getViewTopMaxInside(v)));
        int[] gaps = {l - getViewLeftMinInside(v), t - getViewTopMinInside(v),
                getViewLeftMaxInside(v) - l, getViewTopMaxInside(v) - t};
        int best = -1;
        for (int i = 0; i < 4; i++) {
            if ((snapEdge & (1 << i)) != 0 && (best < 0 || gaps[i] < gaps[best])) best = i;
        }
        if (best == 0) l = getViewLeftMinInside(v);
        if (best == 1) t = getViewTopMinInside(v);
        if (best == 2) l = getViewLeftMaxInside(v);
        if (best == 3) t = getViewTopMaxInside(v);
        final int fromL = v.getLeft(), fromT = v.getTop(), toL = l, toT = t;
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        a.addUpdateListener(an -> {
            float f = (float) an.getAnimatedValue();
            moveTo(fromL + (int) ((toL - fromL) * f), fromT + (int) ((toT - fromT) * f), false);
            if (f == 1f) fire(3);
        });
        a.start();
    }

    // 0 start, 1 dragging, 2 release, 3 end
    private void fire(int stage) {
        View v = getChildAt(0);
        for (OnDragListener l : new OnDragListener[]{onDragListener, customOnDragListener}) {
            if (l == null) continue;
            if (stage == 0) l.onDragStart(v);
            if (stage == 1) l.onDragging(v);
            if (stage == 2) l.onDragRelease(v);
            if (stage == 3) l.onDragEnd(v);
        }
    }

    public interface OnDragListener {
        void onDragStart(View child);

        void onDragging(View child);

        void onDragRelease(View child);

        void onDragEnd(View child);
    }
}
