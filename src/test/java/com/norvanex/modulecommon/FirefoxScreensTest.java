package com.norvanex.modulecommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import browser.ui.activities.HomeActivity;
import browser.ui.activities.settle.FirefoxSettleActivity;

/**
 * The tab panel's Firefox account events on the main screen: the account screen, and the sign-in
 * that the account library's stand-in refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class FirefoxScreensTest {
    private ActivityController<HomeActivity> controller;

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    private HomeActivity start() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        return controller.get();
    }

    private static void waitForToast(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settleEventOpensTheAccountScreen() {
        HomeActivity a = start();
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SHOWFIREFOXSETTLE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FirefoxSettleActivity.class.getName(), next.getComponent().getClassName());

        // signed out: the state row and the sign-in button
        FirefoxSettleActivity settle = Robolectric.buildActivity(FirefoxSettleActivity.class, next).setup().get();
        ListAdapter rows = settle.listView.getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals(a.getString(R.string.nologin), ((SettleActivityBean) rows.getItem(0)).getIntro());
        assertEquals(a.getString(R.string.please_login), ((SettleActivityBean) rows.getItem(1)).getName());
    }

    @Test
    public void loginEventShowsTheFailureMessage() throws Exception {
        HomeActivity a = start();
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SHOWFIREFOXLOGIN));
        waitForToast(a.getString(R.string.login_fail));
        // no sign-in page was opened
        assertEquals(1, a.getTabManager().size());
    }

    @Test
    public void accountScreenSignInIsRefusedAndCloses() throws Exception {
        HomeActivity a = start();
        FirefoxSettleActivity settle = Robolectric.buildActivity(FirefoxSettleActivity.class).setup().get();
        ListView list = settle.listView;
        list.performItemClick(null, 1, 0);
        assertTrue(settle.isFinishing());
        waitForToast(a.getString(R.string.login_fail));
    }
}
