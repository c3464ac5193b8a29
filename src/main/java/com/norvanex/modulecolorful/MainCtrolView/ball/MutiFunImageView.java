package com.norvanex.modulecolorful.MainCtrolView.ball;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.modulecolorful.MainCtrolView.MutiFunView;

import org.greenrobot.eventbus.EventBus;

/**
 * A bar button with gestures: a tap clicks it; long press, double tap and swipes run the menu
 * action the user chose for this key (BottomTools.key_*) and gesture (BottomTools.settle_*),
 * saved as "CUTOMBOTTOM_key_gesture" (see BottomKeyUtil).
 */
public class MutiFunImageView extends ImageButton implements MutiFunView {
    protected Context mContext;
    private int mAction = -1;
    private final GestureDetector mDetector;

    public MutiFunImageView(Context context) {
        this(context, null);
    }

    public MutiFunImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MutiFunImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return runGesture(BottomTools.settle_double) || performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                runGesture(BottomTools.settle_onlong);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) > Math.abs(vy)) {
                    return runGesture(vx < 0 ? BottomTools.settle_left : BottomTools.settle_right);
                }
                return runGesture(vy < 0 ? BottomTools.settle_up : BottomTools.settle_down);
            }
        });
    }

    /** Posts the menu action saved for this key and gesture; false when none is set. */
    private boolean runGesture(int gesture) {
        int id = mAction < 0 ? -1 : UserPreference.read("CUTOMBOTTOM_" + mAction + "_" + gesture, -1);
        if (id == -1) {
            return false;
        }
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, id + ""));
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector alone handles touches, so a tap clicks only once.
        return mDetector.onTouchEvent(event);
    }

    @Override
    public void setRotation(int i) {
        super.setRotation(i);
    }

    /** The tap action; the same slot as setOnClickListener, the last one set wins. */
    @Override
    public void onSingleTapUp(OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
    }

    /** The bar key (BottomTools.key_*) whose saved gestures this button runs; -1 for none. */
    @Override
    public void seAction(int action) {
        mAction = action;
    }
}
