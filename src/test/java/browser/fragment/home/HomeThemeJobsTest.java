package browser.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.huawei.hms.hmsscankit.ScanQrcodeActivity;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulemain.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import browser.ui.activities.HomeActivity;

/**
 * The home page of the main screen: the theme the setting names, its day/night colours, the
 * search box of the card theme, and the side menu's entries.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeThemeJobsTest {
    private ActivityController<HomeActivity> controller;
    private HomeActivity a;

    private void start(HomeTheme theme) {
        UserPreferenceDefault.save("SHOWGUIDE", false);
        UserPreferenceDefault.save("hometheme", theme.getState());
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        a = controller.get();
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a menu id as the menus do. */
    private static void menu(int id) {
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, String.valueOf(id)));
        idle();
    }

    private int boxColor() {
        return ((GradientDrawable) a.findViewById(R.id.ll_view).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void homePageShowsTheChosenThemeAndAThemeChange() {
        start(HomeTheme.NEWMIMICRY);
        assertTrue(a.homeFragment instanceof NeTheme);
        assertEquals(View.VISIBLE, a.getHomeView().getVisibility());
        assertTrue(a.findViewById(R.id.et_home_search).isShown());

        // the settings screen's theme change
        UserPreferenceDefault.save("hometheme", HomeTheme.QUARK.getState());
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
        idle();
        assertTrue(a.homeFragment instanceof QuarkTheme);
        assertNull(a.findViewById(R.id.et_home_search));
        assertTrue(a.findViewById(R.id.iv_home_right).isShown());

        // a web page covers it, going home shows it again
        a.loadUrl("https://one.test/");
        assertEquals(View.GONE, a.getHomeView().getVisibility());
        a.navigateToHome();
        assertEquals(View.VISIBLE, a.getHomeView().getVisibility());
    }

    @Test
    public void dayNightSwitchRecoloursTheHomePage() {
        start(HomeTheme.NEWMIMICRY);
        menu(7);
        boolean night = BaseApplication.getAppContext().isNightMode();
        assertEquals(a.getColor(night ? R.color.nightgray : R.color.daygray), boxColor());
        menu(7);
        assertEquals(a.getColor(night ? R.color.daygray : R.color.nightgray), boxColor());
    }

    @Test
    public void theCardThemesSearchBoxListsSuggestionsAndSearches() throws Exception {
        BackendServer server = new BackendServer(0, "user", "secret");
        server.start();
        try {
            server.putFile("/suggest", "apple\napricot\nbanana");
            UserPreferenceDefault.save("MYUSESERVICEv2", server.getBaseUrl());
            start(HomeTheme.NEWMIMICRY);
            EditText box = a.findViewById(R.id.et_home_search);
            box.requestFocus();
            box.setText("ap");
            ListView list = a.findViewById(R.id.homepage_Lt);
            View shown = a.findViewById(R.id.ml_lt1);
            long end = System.currentTimeMillis() + 5000;
            while (shown.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertEquals(View.VISIBLE, shown.getVisibility());
            List<Object> names = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(list.getAdapter().getItem(i));
            assertTrue(names.toString(), names.contains("apple") && names.contains("apricot") && !names.contains("banana"));

            a.findViewById(R.id.iv_home_right).performClick();
            idle();
            assertTrue(a.getCurrentUrl(), a.getCurrentUrl().contains("ap"));
            assertEquals(View.GONE, a.getHomeView().getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void quarkFrameIsWhiteAtNightAndItsCameraButtonScans() {
        start(HomeTheme.QUARK);
        UserPreferenceDefault.save("bg", "");
        UserPreferenceDefault.setKuanColor(Color.BLACK);
        if (!BaseApplication.getAppContext().isNightMode()) menu(7);
        ImageView right = a.findViewById(R.id.iv_home_right);
        assertEquals(R.drawable.home_camera_white, shadowOf(right.getDrawable()).getCreatedFromResId());
        menu(7);
        assertEquals(R.drawable.home_camera, shadowOf(right.getDrawable()).getCreatedFromResId());

        // the home page without a search box scans a QR code with its right button
        shadowOf(a).clearNextStartedActivities();
        right.performClick();
        assertEquals(ScanQrcodeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sideMenuEntriesLoadAndOneRunsItsAction() {
        start(HomeTheme.OLD);
        menu(26);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(menu);
        assertEquals(13, menu.getListView().getAdapter().getCount());
        assertEquals(a.getString(R.string.Main_MenuOpenNewTab), menu.getListView().getAdapter().getItem(0));
        shadowOf(menu).clickOnItem(0);
        idle();
        assertEquals(2, a.getTabManager().size());
    }
}
