/*
 * Implements a floating control ball. The user can swipe it in one of four directions to run an
 * action, or long-press it and drag it to one of five docked spots. onTouchEvent runs a small
 * state machine. ACTION_DOWN starts a 600 ms long-press timer. ACTION_MOVE either drags freely
 * (isMoving) or locks one swipe direction into actionType and previews that direction's icon.
 * ACTION_UP either snaps the ball to a docking spot or runs the swipe action through BookmarkSync.
 * The docked spot is kept in mPosition, saved under HOMEBOTTOMBALLPLACE and applied as
 * RelativeLayout rules by firstShow.
 */
package browser.view;

import com.norvanex.modulebase.utils.ViewUtil;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.ToastUtil;
import ac.ActionIds;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvanex.modulemain.R;


import o8.BookmarkSync;

public class HomeCtrolBall extends ImageView {
    //底部小球的位置
    //0 底部居中，1 左下，2 右下，3 左侧居中，4 右侧居中
    private int mPosition = -1;

    //是否处于拖动状态
    private boolean isMoving = false;

    /**
     * Raw screen coordinates of the ACTION_DOWN point; every later delta and translation in the
     * gesture is measured from here, not from the previous event.
     */
    private int lastX;
    private int lastY;

    private Context mContext;

    //震动组件
    private Vibrator mVibrator;
    private long mDownTime;
    /**
     * Bound to the looper of the constructing thread; it only ever carries the pending long-press
     * runnable, which is dropped on swipe lock, release and cancel.
     */
    Handler downTimeHandler = new Handler();

    public HomeCtrolBall(Context context) {
        super(context);
        init(context);

    }

    public HomeCtrolBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeCtrolBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private long[] mPattern = {
            0, //start immediately
            100 //毫秒数
    };

    /**
     * Gesture state for one touch: -1 none yet, 0 up, 1 down, 2 left, 3 right, all locked during
     * ACTION_MOVE, and 4 for a short release movement that runs nothing.
     */
    int actionType = -1;

    private void init(Context context) {
        mContext = context;
        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }


    /**
     * Distance in pixels past which a swipe previews its icon; each ACTION_DOWN resets it to 50
     * dp, so 60 only holds before the first touch.
     */
    int startSecondPoint = 60;

    /**
     * Applies mPosition as layout rules, reading the saved spot (default 0) only while mPosition
     * is still -1. The cast throws ClassCastException unless the parent is a RelativeLayout.
     */
    public void firstShow() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) HomeCtrolBall.this.getLayoutParams();
        if (mPosition == -1)
            mPosition = UserPreference.read("HOMEBOTTOMBALLPLACE", 0);
        // All five alignment rules are cleared first so a rule from the previous spot cannot
        // combine with the new one; a value outside 0 to 4 adds no rule, leaving the default
        // top-left placement.
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        switch (mPosition) {
            case 0:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 1:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 2:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 3:
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 4:
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }
        HomeCtrolBall.this.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                startSecondPoint = ViewUtil.dp2px(50.0F);
                mDownTime = System.currentTimeMillis();
                // 长按后进入拖动状态
                downTimeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isMoving = true;
                        ToastUtil.show(HomeCtrolBall.this.getContext().getString(R.string.start_drag));
                        try {
                            HomeCtrolBall.this.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 600);
                // Cleared per gesture so a direction locked in an earlier touch cannot carry over.
                actionType = -1;
            }
            break;
            case MotionEvent.ACTION_MOVE:
                if (isMoving) {
                    // Translation is the total offset from the down point, so the ball follows the
                    // finger relative to its docked spot without incremental tracking.
                    float dx = event.getRawX() - lastX;
                    float dy = event.getRawY() - lastY;
                    HomeCtrolBall.this.setTranslationX(dx);
                    HomeCtrolBall.this.setTranslationY(dy);
                } else {
                    float x = event.getRawX();
                    float y = event.getRawY();
                    float dx = x - lastX;
                    float dy = y - lastY;
                    // The dominant axis picks the branch; the first time its offset passes 30 px
                    // the direction is locked and the long-press timer is cancelled, so a swipe
                    // cannot turn into a drag. Example: dy = -45, dx = 10 gives actionType 0.
                    if (Math.abs(dy) > Math.abs(dx)) {
                        if (Math.abs(dy) > 30 && actionType == -1) {
                            downTimeHandler.removeCallbacksAndMessages(null);
                            if (dy > 0)
                                actionType = 1;
                            else
                                actionType = 0;
                        }
                        // Only the locked axis moves the ball; after a vertical lock, later
                        // horizontal-dominant moves neither change actionType nor translate X.
                        if (actionType == 0 || actionType == 1)
                            HomeCtrolBall.this.setTranslationY(dy);
                    } else {
                        if (Math.abs(dx) > 30 & actionType == -1) {
                            downTimeHandler.removeCallbacksAndMessages(null);
                            if (dx > 0)
                                actionType = 3;
                            else
                                actionType = 2;
                        }
                        if (actionType == 2 || actionType == 3)
                            HomeCtrolBall.this.setTranslationX(dx);
                    }

                    // Past the threshold the icon switches to the one set for this swipe; a result
                    // of 0 or less keeps the current image.
                    if (Math.abs(dy) > startSecondPoint || Math.abs(dx) > startSecondPoint) {
                        int imageId = -1;

                        switch (actionType) {
                            case 0:
                                imageId = ActionIds.SWIPE_UP;
                                break;
                            case 1:
                                imageId = ActionIds.SWIPE_DOWN;
                                break;
                            case 2:
                                imageId = ActionIds.SWIPE_LEFT;
                                break;
                            case 3: {
                                imageId = ActionIds.SWIPE_RIGHT;
                            }
                            break;
                        }

                        int imageRes = BookmarkSync.getActionIcon(ActionIds.HOME_BALL, imageId, mContext);

                        if (imageRes > 0) {
                            HomeCtrolBall.this.setImageResource(imageRes);
                            HomeCtrolBall.this.setColorFilter(-1);
                        }

                    }
                }
                break;
            case MotionEvent.ACTION_UP: {
                // 根据手指抬起的位置确定小球位置或执行手势动作
                downTimeHandler.removeCallbacksAndMessages(null);
                float x = event.getRawX();
                float y = event.getRawY();

                if (isMoving) {
                    // The screen is cut into a 3x3 grid. On 1080x1920, divide = 360 and
                    // divideHeight = 640, so a release at (100, 1500) is left column, bottom row,
                    // giving spot 1. The middle column above the bottom row, or exactly on a grid
                    // line, keeps the old spot. mContext must be an Activity here.
                    int divide = ViewUtil.getScreenWidth(mContext) / 3;
                    int divideHeight = ViewUtil.getSceenHeight((Activity) mContext) / 3;
                    // 默认位置返回同位置
                    int currPosition = mPosition;
                    if (x < divide && y > divideHeight * 2) {
                        currPosition = 1;
                    } else if (x < divide && y < divideHeight * 2) {
                        currPosition = 3;
                    } else if (x < divide * 2 && x > divide && y > divideHeight * 2) {
                        currPosition = 0;
                    } else if (x > divide * 2 && y > divideHeight * 2) {
                        currPosition = 2;
                    } else if (x > divide * 2 && y < divideHeight * 2) {
                        currPosition = 4;
                    }
                    mPosition = currPosition;
                    // Saved before firstShow applies it; since mPosition is already set, firstShow
                    // does not read the preference back.
                    UserPreference.save("HOMEBOTTOMBALLPLACE", currPosition);

                    firstShow();
                } else {
                    int imageId = -1;
                    // 小幅移动记为 actionType 4
                    if (Math.abs(x - lastX) < startSecondPoint && Math.abs(y - lastY) < startSecondPoint) {
                        // A release within the threshold but more than 20 px from the start
                        // becomes 4, which maps to no action. Example: a threshold of 150 px with
                        // dy = -100 turns a locked 0 into 4, so the short swipe is dropped.
                        if (Math.abs(x - lastX) > 20 || Math.abs(y - lastY) > 20) {
                            actionType = 4;
                        }
                    }
                    switch (actionType) {
                        case 0:
                            imageId = ActionIds.SWIPE_UP;
                            break;
                        case 1:
                            imageId = ActionIds.SWIPE_DOWN;
                            break;
                        case 2:
                            imageId = ActionIds.SWIPE_LEFT;
                            break;
                        case 3: {
                            imageId = ActionIds.SWIPE_RIGHT;
                        }
                        break;
                    }

                    if (imageId != -1)
                        BookmarkSync.runAction(ActionIds.HOME_BALL, imageId);

                }

                // Both branches restore translation and the default icon: a drag lands through the
                // new layout rules, and a swipe springs back.
                HomeCtrolBall.this.setTranslationX(0);
                HomeCtrolBall.this.setTranslationY(0);
                HomeCtrolBall.this.setImageResource(R.drawable.bottom_showmore);

                // Consuming the release after a drag or any set actionType stops
                // super.onTouchEvent from reporting a click; a plain tap falls through to it.
                if (isMoving || actionType != -1) {
                    isMoving = false;
                    return true;
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the pending long press and drag state and restores the view without
                // running any action.
                downTimeHandler.removeCallbacksAndMessages(null);
                isMoving = false;
                HomeCtrolBall.this.setTranslationX(0);
                HomeCtrolBall.this.setTranslationY(0);
                HomeCtrolBall.this.setImageResource(R.drawable.bottom_showmore);
                break;
        }
        // While dragging every event is consumed so the base ImageView handling never sees it.
        if (isMoving) {
            return true;
        }
        return super.onTouchEvent(event);
    }


}
