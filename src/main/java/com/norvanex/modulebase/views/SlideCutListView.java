package com.norvanex.modulebase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows are removed by a sideways swipe over a third of its width; the listener is told
 * the row the swipe started on and its direction.
 */
public class SlideCutListView extends ListView {

    public enum RemoveDirection {
        RIGHT, LEFT
    }

    public interface RemoveListener {
        void removeItem(RemoveDirection direction, int position);
    }

    private RemoveListener removeListener;
    private float downX;
    private int downPosition = INVALID_POSITION;

    public SlideCutListView(Context context) {
        super(context);
    }

    public SlideCutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (removeListener != null && downPosition != INVALID_POSITION && Math.abs(dx) > getWidth() / 3f) {
                removeListener.removeItem(dx > 0 ? RemoveDirection.RIGHT : RemoveDirection.LEFT, downPosition);
                // the swipe is no click on the row
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(ev);
    }
}
