package com.norvanex.moduleuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.MiniProgProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.MiniProgramEvent;
import com.example.moduledatabase.utils.UserUtil;
import com.norvanex.modulecommon.activitys.LightApp;
import com.norvanex.modulecommon.activitys.VipActivity;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.moduleuser.ui.activitys.DragActivity;

import backend.BackendServer;
import browser.ui.activities.HomeActivity;
import browser.ui.activities.LightAppSearchActivity;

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
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Home icons synced through the backend, light apps and the paid shortcut maker, from the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeIconSyncAndLightAppTest {
    private BackendServer server;
    private HomeActivity home;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = new BackendServer(0, "user", "secret");
        server.start();
        UserPreferenceDefault.save("MYUSESERVICEv2", server.getBaseUrl());
        UserPreference.save("UserPreference_loginmsg", "");
        home = open(HomeActivity.class, null);
    }

    @After
    public void finish() {
        // the EventBus is app-wide: every screen is destroyed
        for (int i = controllers.size() - 1; i >= 0; i--) controllers.get(i).pause().stop().destroy();
        UserPreference.save("UserPreference_loginmsg", "");
        server.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    // Opens the screen the activity "from" has just started.
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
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

    private void login() throws InterruptedException {
        ActivityUtils.getInstance().login("user", "secret", false, r -> { });
        waitFor(() -> UserUtil.getUserInfo() != null);
    }

    private static LauncherIconBean icon(String url) {
        for (LauncherIconBean b : LauncherProviderWrapper.getStockLuncher()) {
            if (url.equals(b.getUrl())) return b;
        }
        return null;
    }

    private boolean toasted(int text) {
        return home.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    private DragActivity openIcons() {
        home.startActivity(new Intent(home, DragActivity.class));
        return next(home, DragActivity.class);
    }

    @Test
    public void iconsGoUpToTheCloudAndMissingOnesComeBackDown() throws Exception {
        login();
        LauncherProviderWrapper.setToLuncher("Alpha", "https://alpha.test/");
        DragActivity icons = openIcons();
        // the cloud is empty: the icons on this device go up
        icons.findViewById(R.id.tv_sync).performClick();
        waitFor(() -> toasted(R.string.upload_success));

        LauncherProviderWrapper.deleteStockLauncher(icon("https://alpha.test/").getId());
        LauncherProviderWrapper.setToLuncher("Beta", "https://beta.test/");
        ShadowToast.reset();
        icons.findViewById(R.id.tv_sync).performClick();
        // the cloud has one icon this device lacks: asked, yes
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> toasted(R.string.download_local_success));
        assertEquals("Alpha", icon("https://alpha.test/").getTitle().getTitle());
        assertNotNull(icon("https://beta.test/"));
        assertEquals(LauncherProviderWrapper.getStockLuncher().size(),
                ((RecyclerView) icons.findViewById(R.id.rv_icons)).getAdapter().getItemCount());
    }

    @Test
    public void signedOutNothingIsSentAndDecliningKeepsTheLocalIcons() throws Exception {
        DragActivity icons = openIcons();
        icons.findViewById(R.id.tv_sync).performClick();
        waitFor(() -> toasted(R.string.please_login));

        login();
        LauncherProviderWrapper.setToLuncher("Alpha", "https://alpha.test/");
        icons.findViewById(R.id.tv_sync).performClick();
        waitFor(() -> toasted(R.string.upload_success));
        LauncherProviderWrapper.deleteStockLauncher(icon("https://alpha.test/").getId());
        ShadowToast.reset();
        icons.findViewById(R.id.tv_sync).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // no: this device's icons replace the cloud's, so the next sync asks nothing
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> toasted(R.string.upload_success));
        assertNull(icon("https://alpha.test/"));
        ShadowToast.reset();
        icons.findViewById(R.id.tv_sync).performClick();
        waitFor(() -> toasted(R.string.upload_success));
        assertTrue(ShadowDialog.getLatestDialog() == ask);
    }

    private LightAppSearchActivity openLightApps() {
        home.startActivity(new Intent(home, LightAppSearchActivity.class));
        return next(home, LightAppSearchActivity.class);
    }

    private static String name(ListView list, int i) {
        return ((MiniProgramEvent) list.getAdapter().getItem(i)).getName();
    }

    @Test
    public void lightAppsAreListedFromTheServerSearchedAndOpened() throws Exception {
        server.addLightApp("Notes", "https://notes.test/", "Take notes");
        server.addLightApp("Maps", "https://maps.test/", "Find places");
        LightAppSearchActivity apps = openLightApps();
        ListView list = apps.findViewById(com.norvanex.modulemain.R.id.app_settle);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Notes", name(list, 0));

        ((EditText) apps.findViewById(com.norvanex.modulemain.R.id.et_search)).setText("Map");
        apps.findViewById(com.norvanex.modulemain.R.id.tv_cancel).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && "Maps".equals(name(list, 0)));

        list.performItemClick(null, 0, 0);
        LightApp app = next(apps, LightApp.class);
        WebView page = (WebView) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://maps.test/", shadowOf(page).getLastLoadedUrl());
        // an opened light app is kept on the device
        assertEquals("Maps", MiniProgProviderWrapper.get().get(0).getMiniProgramEvent().getName());
    }

    @Test
    public void theDesktopShortcutMakerStaysShutWhileUnpaid() throws Exception {
        login();
        server.addLightApp("Notes", "https://notes.test/", "Take notes");
        LightAppSearchActivity apps = openLightApps();
        ListView list = apps.findViewById(com.norvanex.modulemain.R.id.app_settle);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // long press, "add to the desktop"
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        VipActivity vip = next(apps, VipActivity.class);
        waitFor(() -> toasted(com.norvanex.modulecommon.R.string.you_are_not_vip));
        assertTrue(vip.isFinishing());
    }
}
