/*
 * Draws a draggable fast-scroll thumb in the web view's overlay and turns drags on it into
 * vertical scrolls. The state moves between hidden (0), shown (1) and dragging (2) through
 * setState, which switches the view's own vertical scrollbar and starts the slide-and-fade
 * animations. A quick vertical fling on a page more than three screens tall shows the thumb, and a
 * posted runnable hides it about a second after the last reschedule. The host passes touches to
 * onTouchDown and onTouchEvent and layout changes to onLayoutChange, which places the thumb from
 * the current scroll fraction.
 */
package com.norvanex.modulewebgecko;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroupOverlay;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

public class FastScroller {
    private final GeckoInnerWeb webView;
    private final ImageView thumbView;
    /**
     * Padded bounds of the web view; updateContentRect refreshes it and measureThumb reads it to
     * find the thumb's width limit and right edge.
     */
    private final Rect contentRect = new Rect();
    private final Rect thumbRect = new Rect();
    private final int minTouchWidth;
    private final int minTouchHeight;
    private final ViewGroupOverlay overlay;
    private int touchSlop;
    /**
     * Y of the press that landed on the thumb; the slop test for starting a drag measures from
     * this point, not from the previous move.
     */
    private float lastTouchY;
    private static final long tapTimeout = ViewConfiguration.getTapTimeout();
    /**
     * Within this class only its sign is read, so it works as a flag that a press began on the
     * thumb and has not yet become a drag or been released.
     */
    private long tapDeadline = -1L; // non-negative while contact with the thumb has occurred, but not resolved
    private boolean enabled = true;
    /**
     * True in the shown and dragging states; it gates the move handling and thumb repositioning.
     */
    private boolean scrolling = false;
    /**
     * Guards updateThumbPosition against re-entry while it lays out the thumb.
     */
    private boolean updating;
    private AnimatorSet animatorSet;
    private VelocityTracker velocityTracker;

    /**
     * Posted by scheduleHide and cancelled at the start of every setState call, so any state
     * change drops a pending hide.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setState(0);
        }
    };

    private void layoutView(View v, Rect out) {
        final int r = out.right;
        final int l = out.left;
        final int b = out.bottom;
        final int t = out.top;
        v.layout(l, t, r, b);
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public FastScroller(GeckoInnerWeb webView) {
        Context ctx = webView.getContext();
        this.webView = webView;
        final ViewConfiguration configuration = ViewConfiguration.get(ctx);
        this.touchSlop = configuration.getScaledTouchSlop();
        final ImageView thumb = thumbView = new ImageView(ctx);
        thumb.setImageResource(R.drawable.scrollbar_drag);
        thumb.setEnabled(true);
        thumb.setOnTouchListener(new ImageView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch delivered to the thumb view itself.
                return true;
            }
        });

        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The thumb lives in the overlay, so it is drawn over the web content without being a
        // child in its layout.
        ViewGroupOverlay overlay = this.overlay = webView.getOverlay();
        overlay.add(thumb);
        Resources resources = ctx.getResources();
        // Minimum touch-target sizes; the hit tests widen the thumb's area when the drawable is
        // smaller than these.
        minTouchWidth = resources.getDimensionPixelOffset(R.dimen.fast_scroller_minimum_width_touch_target);
        minTouchHeight = resources.getDimensionPixelOffset(R.dimen.fast_scroller_minimum_height_touch_target);
        scheduleHide();
    }

    private void beginDrag() {
        tapDeadline = -1L;
        setState(2);
    }

    private float computeScrollForTouch(MotionEvent event) {
        final GeckoInnerWeb view = webView;
        // Example: with a height of 1000 and no padding, a touch at y 250 gives a fraction of
        // 0.25, and with a scroll range of 5000 the result is 0.25 * 4000 = 1000.
        final int contentHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        final float y = event.getY();
        float fraction;
        if (y < 0.0f) {
            fraction = 0.0f;
        } else if (y > contentHeight) {
            fraction = 1.0f;
        } else {
            fraction = y / contentHeight;
        }
        return fraction * (webView.getVerticalScrollRange() - contentHeight);
    }

    private void clearTapDeadline() {
        tapDeadline = -1L;
    }

    private boolean isEnabled() {
        return enabled;
    }

    private boolean isInsideThumb(final float x, final float y) {
        return isInThumbX(x) && isInThumbY(y);
    }

    private float getScrollFraction() {
        final GeckoInnerWeb innerWeb = webView;
        // Scroll position divided by the maximum scroll; the result is capped at 1 but not floored
        // at 0.
        float f = innerWeb.getMyScrollY() * 1.0f / (innerWeb.getVerticalScrollRange() - innerWeb.getHeight());
        return f > 1.0F ? 1.0F : f;
    }

    private boolean isInThumbX(float x) {
        final ImageView thumbView = this.thumbView;
        float tx = thumbView.getTranslationX();
        float left = thumbView.getLeft() + tx;
        float right = thumbView.getRight() + tx;
        // Extra width added only on the left when the thumb is narrower than the minimum; x has no
        // right bound, so anything from that left edge to the right passes.
        float minTouchSize = minTouchWidth - (right - left);
        if (minTouchSize <= 0) {
            minTouchSize = 0;
        }
        final float clampedLeft = thumbView.getLeft();
        return x >= clampedLeft - minTouchSize;
    }

    private boolean isInThumbY(float y) {
        final ImageView thumbView = this.thumbView;
        float tx = thumbView.getTranslationY();
        float top = tx;
        float bottom = top + thumbView.getHeight();
        // Any shortfall from the minimum height is split evenly above and below the thumb's
        // translated span.
        float minTouchSize = minTouchHeight - (bottom - top);
        float threshold = 0;
        if (minTouchSize > 0)
            threshold = minTouchSize / 2;
        return y >= top - threshold && y <= bottom + threshold;
    }

    private void layoutThumb() {
        final Rect out = thumbRect;
        // With no track view and no padding, the thumb is measured against the content width and
        // placed at the top-right corner of the content rect; its vertical place comes from
        // translationY.
        measureThumb(thumbView, null, null, out);
        layoutView(thumbView, out);
    }

    private void measureThumb(View v, View trackView, Rect padding, Rect out) {
        int paddingLeft, paddingTop, paddingRight;
        if (padding == null) {
            paddingLeft = 0;
            paddingTop = 0;
            paddingRight = 0;
        } else {
            paddingLeft = padding.left;
            paddingTop = padding.top;
            paddingRight = padding.right;
        }
        Rect tmpRect = contentRect;
        int maxWidth = trackView != null ? trackView.getLeft() : tmpRect.width();
        maxWidth -= paddingLeft;
        maxWidth -= paddingRight;

        int widthSize = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        int heightSize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        v.measure(widthSize, heightSize);

        int width = Math.min(maxWidth, v.getMeasuredWidth());
        int height = v.getMeasuredHeight();

        final int right;
        if (trackView != null) {
            right = trackView.getLeft();
        } else {
            right = tmpRect.right;
        }

        // The thumb's right edge sits on the content's right edge, and its width is capped at the
        // available width.
        final int l = right - paddingRight - width;
        final int t = paddingTop;
        final int r = l + width;
        final int b = t + height;
        out.set(l, t, r, b);
    }

    private void scheduleHide() {
        // Removing before posting keeps only one pending hide, so every call restarts the
        // one-second delay.
        webView.removeCallbacks(hideRunnable);
        webView.postDelayed(hideRunnable, 1000);
    }

    private void scrollToY(float y) {
        final GeckoInnerWeb outerView = webView;
        outerView.scrollTo(outerView.getScrollX(), (int) y);
    }


    // 0: hidden, 1: shown, 2: dragging
    private int state;

    private void setState(int state) {
        // Runs even when the state is unchanged, so setState with the current state cancels a
        // pending hide without doing anything else.
        webView.removeCallbacks(hideRunnable);
        if (state == this.state) {
            return;
        }
        switch (state) {
            case 0:
                scrolling = false;
                // While hidden the web view's own scrollbar is shown; in the shown and dragging
                // states it is turned off.
                webView.setVerticalScrollBarEnabled(true);
                fadeOut();
                break;
            case 1:
                scrolling = true;
                webView.setVerticalScrollBarEnabled(false);
                fadeIn();
                break;
            case 2:
                scrolling = true;
                // Entering a drag stops any running fade but leaves the scrollbar setting from the
                // shown state.
                cancelAnimation();
                break;
        }
        this.state = state;
    }

    private void activate() {
        if (!scrolling) {
            setState(1);
        }
    }

    private void armTapDeadline() {
        tapDeadline = SystemClock.uptimeMillis() + tapTimeout;
    }

    private void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    private void fadeOut() {
        if (animatorSet != null)
            animatorSet.cancel();

        final View thumbView = this.thumbView;

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(thumbView, View.ALPHA, 0.0f);
        float width = thumbView.getWidth();
        float left = thumbView.getTranslationX();
        // Slides the thumb right by its own width from its current translation while fading it out
        // over 224 ms.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(thumbView, View.TRANSLATION_X, left, width + left);

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(224);
        animatorSet.setInterpolator(new PathInterpolator(0.44f, 0, 0.34f, 1));
        animatorSet.playTogether(alphaAnimator, translationAnimator);
        animatorSet.start();
    }

    private void fadeIn() {
        if (animatorSet != null)
            animatorSet.cancel();

        final View thumbView = this.thumbView;

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(thumbView, View.ALPHA, 1.0f);
        float width = thumbView.getWidth();
        float left = thumbView.getTranslationX();
        // Reverses the fade-out slide, moving back by one width from its current translation while
        // fading in; with a 6 ms duration it shows almost at once.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(thumbView, View.TRANSLATION_X, width + left, left);

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(6);
        animatorSet.playTogether(alphaAnimator, translationAnimator);
        animatorSet.start();
    }

    private void updateContentRect() {
        final GeckoInnerWeb view = webView;
        final Rect contentRect = this.contentRect;
        contentRect.left = 0;
        contentRect.top = 0;
        contentRect.right = view.getWidth();
        contentRect.bottom = view.getHeight();

        contentRect.left += view.getPaddingLeft();
        contentRect.top += view.getPaddingTop();
        contentRect.right -= view.getPaddingRight();
        contentRect.bottom -= view.getPaddingBottom();
    }

    float thumbVelocity, thumbOffset;

    private void updateThumbPosition() {
        // Does nothing while hidden, so the thumb is only repositioned in the shown and dragging
        // states.
        if (!scrolling || updating || !isEnabled()) {
            return;
        }
        updating = true;
        updateContentRect();
        layoutThumb();

        Rect thumbRect = new Rect();
        webView.getDrawingRect(thumbRect);

        final float scrollFraction = getScrollFraction();
        // Target offset is the content height minus the thumb height, times the scroll fraction:
        // with content 1000, thumb 100 and fraction 0.5 it is 450, so the thumb's bottom meets the
        // content bottom at fraction 1.
        float scrollTarget = (webView.getHeight() - webView.getPaddingTop() - webView.getPaddingBottom()) * (scrollFraction) - (thumbView.getHeight()) * scrollFraction;
        if (scrollTarget < 0) {
            scrollTarget = 0;
        }

        final ImageView thumbView = this.thumbView;

        // move the thumb halfway towards its target on each update
        float currVel = (thumbVelocity + (scrollTarget - thumbOffset)) / 2;
        // Starting at offset 0 with velocity 0 and target 450, the first update moves 225; the
        // next has velocity 225 plus 225 remaining, halved to 225, reaching 450.
        thumbVelocity = currVel;
        thumbView.setTranslationY(thumbOffset + currVel);
        thumbOffset += currVel;
        // Shifts the thumb horizontally by the web view's horizontal scroll offset.
        thumbView.setTranslationX(webView.getHorizontalScrollOffset());
        updating = false;
        if (state == 1) {
            // Each layout pass while shown pushes the hide back another second; while dragging no
            // hide is scheduled.
            scheduleHide();
        }
    }

    public boolean onTouchDown(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        // Returns true only for a press that lands within the thumb's touch area while it is shown
        // or dragging; that press records the start point and arms the tap flag.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (!isScrolling()) {
                return false;
            }
            if (!isInsideThumb(ev.getX(), ev.getY())) {
                return false;
            }
            lastTouchY = ev.getY();
            armTapDeadline();
            return true;
        }
        return false;
    }

    public void onLayoutChange(int left, int top, int right, int bottom) {
        updateThumbPosition();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Re-setting the shown state cancels the pending hide, so the thumb stays up while
                // a finger is down.
                if (state == 1) {
                    setState(1);
                }
                // A press already claimed by onTouchDown is consumed here as well.
                if (tapDeadline >= 0) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                if (!isScrolling()) {
                    return false;
                }
                if (tapDeadline >= 0) {
                    // Only vertical travel beyond the touch slop from the press point turns a
                    // press on the thumb into a drag.
                    if (Math.abs(ev.getY() - lastTouchY) > touchSlop) {
                        beginDrag();
                    }
                }
                if (state == 2) {
                    final float targetPosition = computeScrollForTouch(ev);
                    // Negative targets, possible when the scroll range is smaller than the content
                    // height, are clamped to the top.
                    scrollToY(targetPosition < 0.0f ? 0.0f : targetPosition);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    // Velocity in pixels per second; a fling of at least 6666 while hidden on a
                    // page more than three view heights tall shows the thumb.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = Math.abs(velocityTracker.getYVelocity());
                    if (velocity >= 6666 && state == 0 && webView.getVerticalScrollRange() > 3 * webView.getHeight()) {
                        activate();
                    }
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                clearTapDeadline();
                if (state == 2) {
                    // Leaving a drag returns to shown, and the hide must be posted again because
                    // setState removed it.
                    setState(1);
                    scheduleHide();
                    return true;
                }
                if (state == 1) {
                    scheduleHide();
                }
                break;
            // A cancel drops the tracker and the tap flag but leaves the state as it is, including
            // dragging.
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                clearTapDeadline();
                break;
        }
        return false;
    }
}
