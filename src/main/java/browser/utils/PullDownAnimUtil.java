/*
 * Adds a pull-down gesture to the home page list. When the list is at its top and the finger moves
 * mainly downward, the RecyclerView follows at half speed, capped at maxDragDp, and fades toward
 * minAlpha. On release it springs back over 300 ms and, if pulled far enough, posts a gestureDown
 * URL event through RainHomeView. The static dragTag and isStartHead are shared by every attached
 * list, while each touch listener keeps its own start point and dragging flag.
 */
package browser.utils;

import com.norvanex.modulebase.utils.ViewUtil;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;


import com.norvanex.rainhome.widget.RainHomeView;

public class PullDownAnimUtil {


    /**
     * dragTag is -1 when idle, 0 once a start point is taken, 1 while pulling and 2 when the
     * gesture is rejected; only ACTION_UP or ACTION_CANCEL sets it back to -1.
     */
    static boolean isStartHead;
    static int dragTag = -1;

    /**
     * The end listener writes the final values directly, so the view finishes exactly at zero
     * offset and full opacity.
     */
    private static void animateBack(View view) {
        view.animate()
                .translationY(0)
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setTranslationY(0);
                        view.setAlpha(1f);
                    }
                })
                .start();
    }

    /**
     * 为首页列表绑定下拉手势
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void attachPullDownListener(Context ctx, RainHomeView homeView,int maxDragDp, float minAlpha, Listener listener) {
        if (ctx == null || homeView == null) return;

        // 从 public 接口获取 RecyclerView
        final RecyclerView recyclerView = homeView.getRecyclerView();

        if (recyclerView == null) return;

        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, normally the main thread.
        final Handler mHandler = new Handler();
        int maxDrag = ViewUtil.dp2px(maxDragDp);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            private float startY = 0;
            private float startX = 0;
            private boolean isDragging = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                try {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            isDragging = false;
                            if (listener != null) listener.onDragStateChanged(false);
                            // Cancels any delayed false report still pending from the previous
                            // drag.
                            mHandler.removeCallbacksAndMessages(null);
                            // Returning false leaves the down event to the RecyclerView, so taps
                            // and normal scrolling still work.
                            return false;

                        case MotionEvent.ACTION_MOVE:
                            float moveY = event.getRawY();
                            float offsetY = moveY - startY;
                            float offsetX = event.getRawX() - startX;

                            // 只要向下滑动就算
                            if (offsetY > 10 && dragTag == 0 ) {

                                // canScrollVertically(-1) is false only when the list cannot
                                // scroll further up, that is, when it is at its top.
                                isStartHead = !recyclerView.canScrollVertically(-1);
                                boolean isLongPress=true;
                                try {
                                    isLongPress = homeView.isLongPressDetected();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // A pull starts only at the top, for a mostly vertical move, with
                                // no long press; otherwise dragTag 2 ignores the rest of this
                                // gesture.
                                if (isStartHead &&  Math.abs(offsetY) > Math.abs(offsetX) &&
                                !isLongPress){
                                    dragTag = 1;
                                }else {
                                    dragTag = 2;
                                }
                            }

                            // While not pulling, the else branch below sets startY to each move's
                            // Y, so the 10 px test compares consecutive move events; startX is set
                            // only here.
                            if (offsetY > 10 && dragTag == -1) {
                                startY = event.getRawY();
                                startX = event.getRawX();
                                dragTag = 0;
                            }
                            if (dragTag == 1) {
                                isDragging = true;
                                if (listener != null) listener.onDragStateChanged(true);

                                // Example: with startY 500 and the finger at 560, the offset is 60
                                // and the translation 30; with maxDrag 240 and minAlpha 0.5, alpha
                                // is 1 - (30/240) * 0.5 = 0.9375.
                                float currentTranslationY = offsetY * 0.5f;

                                if (currentTranslationY > maxDrag) {
                                    currentTranslationY = maxDrag;
                                }
                                if (currentTranslationY < 0) {
                                    currentTranslationY = 0;
                                }

                                recyclerView.setTranslationY(currentTranslationY);
                                float alpha = 1f - (currentTranslationY / maxDrag) * (1f - minAlpha);
                                recyclerView.setAlpha(alpha);
                                // Consuming the move keeps the list from scrolling while it is
                                // pulled.
                                return true;
                            } else {
                                startY = moveY;
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // dragTag重置
                            dragTag = -1;
                            // 已有下拉位移时回弹
                            if (recyclerView.getTranslationY() > 0) {
                                float endY = event.getRawY();
                                // gestureDown fires when the finger ends more than maxDragDp
                                // pixels below startY.
                                if (endY - startY > maxDragDp) {
                                    RainHomeView.onEvent("URL", "ktllq://gestureDown");
                                }

                                animateBack(recyclerView);

                                if (isDragging) {
                                    mHandler.removeCallbacksAndMessages(null);
                                    // The false report waits 800 ms, longer than the 300 ms
                                    // spring-back.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) listener.onDragStateChanged(false);
                                        }
                                    }, 800);
                                }
                                isDragging = false;
                                return true;
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    // 内部回调接口
    public interface Listener {
        /**
         * Called with true on every pulling move, and with false on touch-down or after a drag
         * ends.
         */
        void onDragStateChanged(boolean active);
    }
}
