package com.norvanex.geckomainbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulewebgecko.delegate.WebExtensionManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import browser.ui.activities.HomeActivity;

/**
 * Extensions pinned in the plug window show on the main screen's top bar.
 */
@RunWith(RobolectricTestRunner.class)
public class PinnedExtensionsTest {
    private ActivityController<HomeActivity> home;
    private HomeActivity a;
    private WebExtensionManager manager;
    private WebExtension.Action action;
    private boolean clicked;

    @Before
    public void start() throws Exception {
        UserPreference.save("foxpx", "");
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        a = home.get();
        manager = (WebExtensionManager) a.getTabState();
        WebExtension[] ext = new WebExtension[1];
        ((GeckoRuntime) a.getCeckoRuntime()).getWebExtensionController().install("https://addons.test/pin.xpi").accept(e -> ext[0] = e);
        action = new WebExtension.Action() {
            @Override
            public void click() {
                clicked = true;
            }
        };
        action.title = "Pin Ext";
        action.badgeText = "Pin";
        action.enabled = true;
        // the engine reports the extension's toolbar action
        manager.onBrowserAction(ext[0], null, action);
        await(() -> manager.plugMenuBeans.size() == 1);
        // the top bar's first refresh (icons are fetched for a second) lands before the tests pin
        settle();
    }

    @After
    public void stop() {
        home.pause().stop().destroy();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        }
    }

    /** The extension's icon on the top bar (named by the extension's id), or null. */
    private TextView topIcon() {
        ArrayList<View> found = new ArrayList<>();
        a.findViewById(com.norvanex.modulecolorful.R.id.ll_plugs)
                .findViewsWithText(found, manager.plugMenuBeans.get(0).getExtension().id, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    /** Top bar plug button → the extension's row → its pin button. */
    private void pressPin() throws InterruptedException {
        a.showPlug();
        // the window lists the extensions once its worker has read the pins
        settle();
        a.findViewById(com.norvanex.modulemain.R.id.iv_ding).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pinningShowsTheIconAndATapRunsTheAction() throws Exception {
        pressPin();
        assertEquals("Pin", topIcon().getText().toString());
        topIcon().performClick();
        assertTrue(clicked);
    }

    @Test
    public void unpinningRemovesTheIconAndPinningAgainBringsItBack() throws Exception {
        pressPin();
        pressPin();
        assertEquals(null, topIcon());
        assertEquals("[]", UserPreference.read("foxpx", ""));
        pressPin();
        assertEquals("Pin", topIcon().getText().toString());
    }

    @Test
    public void freshFoxRefreshesThePinnedIcons() throws Exception {
        pressPin();
        // the extension's badge changed; the app tells the main screen to refresh its extensions
        action.badgeText = "7";
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
        await(() -> topIcon() != null && "7".equals(topIcon().getText().toString()));
    }

    @Test
    public void freezingTurnsTheExtensionOffAndUnfreezingTurnsItBackOn() throws Exception {
        WebExtension ext = manager.plugMenuBeans.get(0).getExtension();
        a.showPlug();
        settle();
        a.findViewById(com.norvanex.modulemain.R.id.iv_frozzen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !ext.metaData.enabled);
        // the user closed no extension by hand before
        a.findViewById(com.norvanex.modulemain.R.id.tv_frotip).performClick();
        await(() -> ext.metaData.enabled && UserPreference.read("TEMPFROZZ", "").isEmpty());
    }
}
