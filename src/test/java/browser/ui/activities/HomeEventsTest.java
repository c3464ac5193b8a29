package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.CustomBottom;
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
import java.util.concurrent.TimeUnit;

import browser.utils.ResideUtil;

/**
 * Events other screens post to the main screen (HomeActivityEvent), and the day/night mode kept
 * over a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeEventsTest {
    private final ArrayList<ActivityController<?>> started = new ArrayList<>();
    private HomeActivity a;

    private void start() {
        com.example.moduledatabase.sp.UserPreferenceDefault.save("SHOWGUIDE", false);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        started.add(c);
        a = c.get();
    }

    @After
    public void finish() {
        // the EventBus is app-wide: every screen started here unregisters
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** Opens url in the current tab; its WebView reports the load and the title. */
    private WebView load(String url, String title) {
        a.loadUrl(url);
        idle();
        WebView page = (WebView) a.webView.getCurrentChild();
        shadowOf(page).pushEntryToHistory(url);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, title);
        idle();
        return page;
    }

    @Test
    public void theSiteIconOfTheTopBarOpensTheSiteToolbox() {
        start();
        load("https://site.test/", "Site");
        a.findViewById(R.id.iv_safe).performClick();
        idle();
        assertEquals("https://site.test/", ((android.widget.TextView) a.findViewById(R.id.tv_safe_url)).getText().toString());
    }

    @Test
    public void messagesPostedFromAnotherThreadShowAsToasts() throws Exception {
        start();
        Thread t = new Thread(() -> com.norvanex.modulebase.utils.ToastUtil.showEventBus("Sync failed"));
        t.start();
        t.join();
        idle();
        assertEquals("Sync failed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themeSettingRebuildsTheBottomBarAndAnOpenSideMenu() {
        start();
        a.dispatchMenuAction(26);
        idle();
        AlertDialog side = ShadowAlertDialog.getLatestAlertDialog();
        View oldBar = a.menuBar.getView();
        assertTrue(((CustomBottom) a.menuBar).isNeLayout());

        // settings → theme → OLD posts RELOADHOME, RELOAOTTOM and CHANGERESIDEMENU
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        started.add(c);
        ListView list = c.get().listView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SettleActivityBean) list.getAdapter().getItem(i)).getPos() == 3) list.performItemClick(null, i, i);
        }
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();

        assertNull(oldBar.getParent());
        assertTrue(a.menuBar.getView().getParent() == a.getActivityRootView());
        assertFalse(((CustomBottom) a.menuBar).isNeLayout());
        assertFalse(side.isShowing());
        assertTrue(ResideUtil.get(a).isShowing());
    }

    @Test
    public void savedBookmarkShowsTheStar() {
        start();
        load("https://star.test/", "Star");
        ImageView star = a.findViewById(R.id.iv_collect);
        assertEquals(R.drawable.top_collect, shadowOf(star.getDrawable()).getCreatedFromResId());
        a.dispatchMenuAction(47);
        idle();
        a.findViewById(R.id.tv_save).performClick();
        idle();
        assertEquals(R.drawable.top_collected, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void newTextSizeReloadsThePage() {
        start();
        WebView page = load("https://text.test/", "Text");
        // the guide's text size dialog, on OK
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.UPDATEFONTSIZE));
        idle();
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void installedExtensionOpensTheExtensionWindow() {
        start();
        assertNull(a.findViewById(R.id.iv_web_ignore));
        // PlugUtil, after an install, on "go"
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SHOWPLUG));
        idle();
        assertNotNull(a.findViewById(R.id.iv_web_ignore));
    }

    @Test
    public void scriptMenuOpensTheExtensionWindowUnlessUserScriptsAreChosen() {
        start();
        a.dispatchMenuAction(37);
        idle();
        assertNotNull(a.findViewById(R.id.iv_web_ignore));
        com.example.moduledatabase.sp.UserPreferenceDefault.save("SCRIPTMANAGER", 1);
        a.dispatchMenuAction(37);
        assertEquals("com.norvanex.moduleuser.ui.activitys.SupportJSActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        com.example.moduledatabase.sp.UserPreferenceDefault.save("SCRIPTMANAGER", 0);
    }

    @Test
    public void nightModeIsKeptOverARestart() {
        start();
        a.dispatchMenuAction(7);
        idle();
        assertTrue(BaseApplication.getAppContext().isNightMode());
        started.remove(0).pause().stop().destroy();
        // a new process starts in day mode
        BaseApplication.getAppContext().setNightMode(false);
        start();
        assertTrue(BaseApplication.getAppContext().isNightMode());
        assertEquals(0, ((CustomBottom) a.menuBar).getType());
    }
}
