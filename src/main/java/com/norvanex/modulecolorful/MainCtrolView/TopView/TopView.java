/*
 * Serves as the base for top-bar views and turns their button actions into work on the host
 * activity. Some actions call the activity directly through its HomeActivityImpl interface. Others
 * post HomeActivityEvent messages on the default EventBus, mostly as sticky events, with tab
 * positions sent as strings. Subclasses supply the root layout, the list update and the click
 * listener. getTopHeight reports the root's height and measures the root itself when layout has
 * not yet run.
 */
package com.norvanex.modulecolorful.MainCtrolView.TopView;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.norvanex.modulebase.beans.PlugStatusList;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulecolorful.MainCtrolView.MainViewCtrol;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public abstract class TopView implements MainViewCtrol {
    protected final Activity mContext;

    public LinearLayout mRootView;

    HomeActivityImpl mHomeActivityImpl;

    public int type = -1;

    public TopView(Activity context) {
        mContext = context;
        // The cast throws ClassCastException if the activity does not implement HomeActivityImpl,
        // so only such activities can host a top view.
        this.mHomeActivityImpl = (HomeActivityImpl) mContext;
    }

    protected void doResideShow() {
        // A sticky post is kept by EventBus and also delivered to subscribers that register after
        // it was sent.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.ResideUtil, null));
    }

    protected void goBack() {
        mHomeActivityImpl.goback();
    }

    protected void goForward() {
        mHomeActivityImpl.navigateNext();
    }

    protected void doCollect() {
        mHomeActivityImpl.collectClick();
    }

    protected void goQrcode() {
       // Unlike the other events, the QR code event is posted non-sticky, so only subscribers
       // registered at that moment receive it.
       EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.QRCODE));
    }
    protected void doAdd() {
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.ADDTAB, ""));
    }

    protected void doClearWeb() {
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CLEARTAB, ""));
    }

    protected void doSwitchWeb(int pos) {
        // The position travels as a decimal string; for example, pos 3 is sent as "3".
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, "" + pos));
    }

    protected void doCloseWeb(int pos) {
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB, "" + pos));
    }

    protected void goReadMode() {
        mHomeActivityImpl.readMode();
    }

    protected void goSniffMode() {
        mHomeActivityImpl.SniffVideoView(true,true);
    }

    protected void showLatestHitsoty() {
        mHomeActivityImpl.showLastesttenHistory();
    }

    protected void doFresh() {
        mHomeActivityImpl.fresh();
    }

    protected void doWindows() {
        // Any exception from starting the small window is printed and dropped, so the caller never
        // sees a failure.
        try {
            mHomeActivityImpl.startTinyScreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void doIncognito() {
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DOINCOGIN, ""));
    }

    public abstract void updateList(ArrayList<PlugStatusList> stringList, TopViewOrignal.CallBack cb);

    @Override
    public abstract void setOnClickListener(View.OnClickListener listener);

    @Override
    public int getTopHeight() {
        // A height of 0 is treated as not laid out yet, and -1 is returned only when mRootView is
        // null.
        int height = mRootView != null && mRootView.getHeight() != 0 ? mRootView.getHeight() : -1;
        // not laid out yet: measure the root view to get its height
        if (height == -1 && mRootView != null) {
            // UNSPECIFIED specs let the root take its natural size with no parent limit, so the
            // measured height may differ from the height it gets after layout.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            mRootView.measure(w, h);
            height = mRootView.getMeasuredHeight();
        }
        return height;
    }
}
