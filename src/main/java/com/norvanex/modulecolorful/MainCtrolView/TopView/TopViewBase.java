/*
 * Abstract base for a top bar attached to an Activity that must implement BrowserHost, because the
 * constructor casts it. Tab actions go out as sticky EventBus HomeActivityEvents (ADDTAB,
 * DELETETAB and SELECTPAGE with the index as a string, and ResideUtil), the QR code request as a
 * plain event, and the other helpers call the host directly. Subclasses supply the container, the
 * plug list and the click listener, and getTopHeight measures the container.
 */
package com.norvanex.modulecolorful.MainCtrolView.TopView;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.norvanex.modulebase.beans.PlugStatusList;
import com.norvanex.modulebase.events.HomeActivityEvent;

import ec.TopViewContract;

import java.util.ArrayList;

import web.callbacks.BrowserHost;


public abstract class TopViewBase implements TopViewContract {
    public LinearLayout container;
    protected final Activity activity;
    BrowserHost host;
    public int currentIndex = -1;

    public TopViewBase(Activity activity) {
        this.activity = activity;
        this.host = (BrowserHost) activity;
    }

    protected void addTab() {
        // Sticky posting keeps the latest event of this type in EventBus, so a subscriber that
        // registers later still receives it.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.ADDTAB, ""));
    }

    protected void deleteTab(int index) {
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB, index + ""));
    }

    protected void reloadTabs() {
        host.stopFindMode();
    }

    protected void refreshBar() {
        host.reloadPage();
    }

    /**
     * Uses the laid-out height when there is one; before layout, when the height is 0, it measures
     * with UNSPECIFIED specs to get the natural height. It returns -1 only when container is null.
     */
    @Override
    public int getTopHeight() {
        int w = -1;
        if (container != null && container.getHeight() != 0) {
            w = container.getHeight();
        }
        if (w == -1 && container != null) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
            );

            int heightSpec = View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
            );
            container.measure(widthSpec, heightSpec);
            w = container.getMeasuredHeight();
        }
        return w;
    }

    protected void showResideUtil() {
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.ResideUtil, null));
    }

    protected void selectPage(int index) {
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, index + ""));
    }

    protected void hideBar() {
        host.clearTabData();
    }

    protected void showSearch() {
        host.hideFullScreenView();
    }

    protected void scanQrCode() {
        // Posted non-sticky, so only subscribers registered at this moment receive it.
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.QRCODE));

    }

    protected void openHistory() {
        host.onSearchBoxFocus();
    }

    protected void showMenu() {
        host.showMenu(true, true);
    }

    public abstract void setPlugs(ArrayList<PlugStatusList> plugs, BaseTopView.PlugClickCallback callback);

    @Override
    public abstract void setOnClickListener(final View.OnClickListener l);

}
