package com.norvanex.modulewebgecko;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.WebExtension;

/**
 * The one GeckoView the tabs share. It remembers the last touch, the page scroll reported by
 * Gecko, the page height told by the built-in extension, and which tab shows in it now.
 */
public class GeckoInnerWeb extends GeckoView {
    public FastScroller mFastScroller;
    public int touchX;
    public int touchY;
    private int pointerCount;
    private boolean longPressDealed;
    private int myScrollY;
    private int verticalScrollRange;
    private WebExtension.Port port;
    private GeckoWebTab parentCtrol;

    public GeckoInnerWeb(Context context) {
        super(context);
        mFastScroller = new FastScroller(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        pointerCount = ev.getPointerCount();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = (int) ev.getX();
            touchY = (int) ev.getY();
            longPressDealed = false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && longPressDealed) {
            // the long press opened a menu, so the lift must not click the page
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mFastScroller.onTouchDown(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mFastScroller.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mFastScroller.onLayoutChange(left, top, right, bottom);
    }

    public int getPointerCount() {
        return pointerCount;
    }

    public void setLongPressDealed(boolean dealed) {
        longPressDealed = dealed;
    }

    public int getMyScrollY() {
        return myScrollY;
    }

    public void setMyScrollY(int y) {
        myScrollY = y;
    }

    // the page height the extension reported, or the view height before it did
    public int getVerticalScrollRange() {
        return verticalScrollRange > 0 ? verticalScrollRange : getHeight();
    }

    public void setVerticalScrollRange(int range) {
        verticalScrollRange = range;
    }

    public int getHorizontalScrollOffset() {
        return getScrollX();
    }

    public void setPort(WebExtension.Port port) {
        this.port = port;
    }

    public void setGeckoWebViewCorol(GeckoWebTab tab) {
        parentCtrol = tab;
    }

    public void setPSession(GeckoWebTab tab) {
        parentCtrol = tab;
        setSession(tab.getTabSession());
    }

    public GeckoWebTab getParentCtrol() {
        return parentCtrol;
    }

    /** Takes the view out of the tab frame holding it, so it can be added again (on top). */
    public void clearParent() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    // asks the page script for a full-page picture; it answers with a CAPTURELONGPIC message
    public void captureLongPic() throws JSONException {
        if (port == null) {
            throw new IllegalStateException("no page port");
        }
        JSONObject message = new JSONObject();
        message.put("type", "CAPTURELONGPIC");
        port.postMessage(message);
    }
}
