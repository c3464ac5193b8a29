package com.norvanex.modulecommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.beans.FirefoxTabBean;
import com.norvanex.modulebase.beans.HuLianListBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulecommon.utils.FireFoxAccountHelper;
import com.norvanex.modulefunc.fragment.TabOtherFragment;
import com.norvanex.modulefunc.utils.MutiUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import browser.ui.activities.HomeActivity;
import mozilla.components.browser.storage.sync.SyncClient;
import mozilla.components.browser.storage.sync.Tab;
import mozilla.components.browser.storage.sync.TabEntry;
import mozilla.components.concept.sync.Device;

/**
 * The tab panel's "other devices" page with no Firefox account signed in (the account library's
 * stand-in never signs in).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {
    private ActivityController<HomeActivity> controller;
    private final List<HomeActivityEvent.Type> posted = new ArrayList<>();

    @Subscribe
    public void onHomeEvent(HomeActivityEvent event) {
        posted.add(event.getType());
    }

    @After
    public void finish() {
        EventBus.getDefault().unregister(this);
        MutiUtil.destory();
        if (controller != null) controller.pause().stop().destroy();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Starts the main screen and opens the tab panel on its other-devices page. */
    private TabOtherFragment openOtherDevices() throws InterruptedException {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity a = controller.get();
        EventBus.getDefault().register(this);
        MutiUtil panel = MutiUtil.getInstance(a);
        panel.show();
        panel.showPcTab();
        shadowOf(Looper.getMainLooper()).idle();
        TabOtherFragment page = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabOtherFragment) page = (TabOtherFragment) f;
        }
        assertNotNull(page);
        RecyclerView list = page.mRcvPc;
        waitFor(() -> list.getChildCount() > 0);
        return page;
    }

    @Test
    public void signedOutPageShowsTheSignInPrompt() throws Exception {
        TabOtherFragment page = openOtherDevices();
        assertFalse(FireFoxAccountHelper.isHaveLoginData());
        View empty = page.mRcvPc.getChildAt(0);
        TextView intro = empty.findViewById(R.id.tv_intro);
        assertEquals(page.getString(R.string.no_other_device), intro.getText().toString());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.real_bg).getVisibility());

        empty.findViewById(R.id.tv_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(posted.contains(HomeActivityEvent.Type.SHOWFIREFOXLOGIN));
    }

    @Test
    public void syncNowEndsWithTheSyncFailedMessage() throws Exception {
        // a sign-in code is kept, so the sync bar shows, but the account does not come back
        UserPreference.save("FIREFOXCODE", "code");
        TabOtherFragment page = openOtherDevices();
        org.robolectric.shadows.ShadowToast.reset();
        RecyclerView settle = page.getView().findViewById(R.id.rv_settle);
        Thread.sleep(300); // the panel refreshes the bar's labels from a pool thread
        waitFor(() -> settle.getVisibility() == View.VISIBLE && settle.getChildCount() > 0
                && settle.getChildAdapterPosition(settle.getChildAt(0)) == 0);
        settle.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Field f = TabOtherFragment.class.getDeclaredField("rotationAnimator");
        f.setAccessible(true);
        waitFor(() -> page.getString(R.string.firefox_msg_error).equals(toast()));
        // the spinner stops once the listeners hear the tab sync is over
        waitFor(() -> {
            try {
                ObjectAnimator spin = (ObjectAnimator) f.get(page);
                return spin != null && !spin.isRunning();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void sendTabSaysNoOtherDevice() throws Exception {
        TabOtherFragment page = openOtherDevices();
        FireFoxAccountHelper.getInstance(controller.get()).sendTab("https://example.com/");
        assertEquals(page.getString(R.string.no_other_device), toast());
    }

    @Test
    public void syncedTabsAreReadBackPerDevice() {
        FireFoxAccountHelper helper = FireFoxAccountHelper.getInstance(null);
        helper.syncDevice(List.of(new Device("d1", "Laptop")));
        helper.syncTab(Map.of(new SyncClient("d1"), List.of(new Tab(List.of(
                new TabEntry("Old", "https://a.test/"), new TabEntry("New", "https://b.test/")), 5000L))));
        helper.syncDevice(List.of());

        // the tab panel merges the file written by the sync into its device list
        HuLianListBean list = new HuLianListBean();
        FireFoxAccountHelper.convertStringToMap(FileUtil.readFile(new File(FileUtil.getSyncCache(), "tabs")), list);
        HuLianListBean.DataBean device = list.getData().get(0);
        assertEquals("Laptop", device.getName());
        FirefoxTabBean tab = device.getFirefoxTabBean().get(0);
        assertEquals(5000L, tab.getLastUsed());
        assertEquals("https://b.test/", tab.getFirefoxTabBean().get(1).getUrl());
    }
}
