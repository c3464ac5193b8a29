package com.norvanex.rainhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.HomePosBlockWrapper;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;
import com.norvanex.modulecommon.views.IconPopupWindow;
import com.norvanex.modulerainhome.R;
import com.norvanex.moduleuser.utils.MyUtils;
import com.norvanex.rainhome.widget.WeatherDialog;

import backend.BackendServer;
import browser.ui.activities.HomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The home screen's icons and weather, from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeIconsAndWeatherTest {
    private BackendServer server;
    private ActivityController<HomeActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(0, "user", "secret");
        server.start();
        UserPreferenceDefault.save("MYUSESERVICEv2", server.getBaseUrl());
    }

    @After
    public void finish() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    private HomeActivity start() {
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        return controller.get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    // Clicks the view showing text inside root.
    private static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) return v.performClick();
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static LauncherIconBean icon(String url) {
        for (LauncherIconBean b : MyUtils.sortData(LauncherProviderWrapper.getStockLuncher())) {
            if (url.equals(b.getUrl())) return b;
        }
        return null;
    }

    public static class GridRefresh {
        final CountDownLatch done = new CountDownLatch(1);

        @Subscribe
        public void onRefresh(UpdateGridFirstEvent e) {
            done.countDown();
        }
    }

    @Test
    public void weatherShowsTheServersDaysAndAnUnknownCityTheAppsMessage() throws Exception {
        server.putFile("/weather/Paris", "[{\"wendu1\":\"12\",\"wendu2\":\"4\",\"wea1\":\"Rain\",\"week1\":\"Mon\",\"date\":\"1\"},"
                + "{\"wendu1\":\"15\",\"wendu2\":\"6\",\"wea1\":\"Sun\",\"week1\":\"Tue\",\"date\":\"2\"}]");
        UserPreferenceDefault.save("weather-custom-location", "Paris");
        HomeActivity a = start();
        new WeatherDialog().show2(a);
        TextView today = a.findViewById(R.id.tv_today_temp);
        // with two days the second one is today
        waitFor(() -> "15".contentEquals(today.getText()));
        assertEquals("Paris", ((TextView) a.findViewById(R.id.tv_location)).getText().toString());
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.ll_forecast_list)).getChildCount());

        UserPreferenceDefault.save("weather-custom-location", "Atlantis");
        new WeatherDialog().show2(a);
        waitFor(() -> a.getString(R.string.error_get_weather, "unknown city").equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void iconsAreAddedEditedMovedAndDeletedAndKeptAcrossRestarts() throws Exception {
        HomeActivity a = start();
        a.loadUrl("https://site.test/page");
        waitFor(() -> true);
        LauncherProviderWrapper.setToLuncher("Other", "https://other.test/");
        // add: the page's toolbox, "add to home", a name
        a.shareCurrentPage();
        waitFor(() -> true);
        assertTrue(clickText(a.getWindow().getDecorView(), a.getString(com.norvanex.modulefunc.R.string.safe_act_shortcut)));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText box = (EditText) shadowOf(name).getView();
        box.setText("Site");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> icon("https://site.test/page") != null);
        assertEquals("Site", icon("https://site.test/page").getTitle().getTitle());

        // edit the name in the icon's dialog
        IconPopupWindow edit = new IconPopupWindow(a, icon("https://site.test/page"), null, 0);
        edit.showPopupWindow();
        ((EditText) edit.mMDrawercontentView.findViewById(com.norvanex.modulecommon.R.id.item_title)).setText("Renamed");
        edit.mMDrawercontentView.findViewById(com.norvanex.modulecommon.R.id.tv_ok).performClick();
        assertEquals("Renamed", icon("https://site.test/page").getTitle().getTitle());

        // move: the new icon first
        ArrayList<LauncherIconBean> order = new ArrayList<>();
        order.add(icon("https://site.test/page"));
        order.add(icon("https://other.test/"));
        HomePosBlockWrapper.clear();
        HomePosBlockWrapper.setAll(order);

        a = start();
        ArrayList<LauncherIconBean> after = MyUtils.sortData(LauncherProviderWrapper.getStockLuncher());
        assertEquals("Renamed", after.get(0).getTitle().getTitle());
        assertEquals("Other", after.get(1).getTitle().getTitle());

        // delete, after a yes
        IconPopupWindow del = new IconPopupWindow(a, after.get(0), null, 0);
        del.showPopupWindow();
        Dialog named = ShadowDialog.getLatestDialog();
        del.mMDrawercontentView.findViewById(com.norvanex.modulecommon.R.id.tv_delete).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != named);
        // the delete runs on a pool thread and then asks the grid to refresh
        GridRefresh refresh = new GridRefresh();
        EventBus.getDefault().register(refresh);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(refresh.done.await(5, TimeUnit.SECONDS));
        EventBus.getDefault().unregister(refresh);
        assertNull(icon("https://site.test/page"));
        assertEquals("Other", MyUtils.sortData(LauncherProviderWrapper.getStockLuncher()).get(0).getTitle().getTitle());
    }
}
