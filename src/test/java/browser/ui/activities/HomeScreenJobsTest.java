package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.norvanex.moduleadblock.AdBlocker;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.CustomBottom;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The main screen's jobs beyond HomeActivityTest: navigation, the menu ids, day/night,
 * the top bar following page loads, keyboard shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenJobsTest {
    private ActivityController<HomeActivity> controller;
    private HomeActivity a;

    private void start() {
        // past the first-run guide, so the next started activity is the menu's
        com.example.moduledatabase.sp.UserPreferenceDefault.save("SHOWGUIDE", false);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        a = controller.get();
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** Opens url in the current tab and lets its Android WebView report the load. */
    private WebView load(String url) {
        a.loadUrl(url);
        idle();
        WebView page = (WebView) a.webView.getCurrentChild();
        shadowOf(page).pushEntryToHistory(url);
        reported(page);
        return page;
    }

    /** The page's WebView tells its client that the page on screen (re)started and finished. */
    private void reported(WebView page) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, page.getUrl(), null);
        client.onPageFinished(page, page.getUrl());
        idle();
    }

    private void menu(int id) {
        a.dispatchMenuAction(id);
        idle();
    }

    private Intent nextStarted() {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void backForwardRefreshAndHome() {
        start();
        WebView page = load("https://one.test/");
        load("https://two.test/");
        a.findViewById(R.id.iv_goback).performClick();
        idle();
        assertEquals("https://one.test/", a.getCurrentUrl());
        a.findViewById(R.id.iv_goforward).performClick();
        reported(page);
        assertEquals("https://two.test/", a.getCurrentUrl());
        menu(15);
        assertEquals("https://one.test/", a.getCurrentUrl());
        a.findViewById(R.id.iv_fresh).performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        a.findViewById(R.id.iv_home).performClick();
        idle();
        assertEquals(HomeActivity.HOME_URL, a.getCurrentUrl());
    }

    @Test
    public void topBarFollowsPageLoads() {
        start();
        WebView page = load("https://one.test/");
        // the page loads the next one itself; its WebView reports start and finish, then the title
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        page.loadUrl("https://two.test/");
        idle();
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Two");
        assertEquals("https://two.test/", a.getCurrentUrl());
        assertEquals("https://two.test/", ((TextView) a.findViewById(R.id.tv_url)).getText().toString());
        assertEquals("Two", a.getPageTitle());
        assertEquals("Two", a.getOmniboxText());
        assertEquals("Two", a.menuBar.getText());
    }

    @Test
    public void tabMenuIdsAndTheTabStrip() {
        start();
        RecyclerView strip = a.findViewById(R.id.rv_muti);
        menu(21);
        menu(13);
        assertEquals(3, a.getTabManager().size());
        assertEquals(3, strip.getAdapter().getItemCount());
        menu(16);
        assertEquals(1, a.getTabManager().indexOfCurrentTab());
        menu(17);
        menu(17);
        assertEquals(0, a.getTabManager().indexOfCurrentTab());
        menu(54);
        assertEquals(2, a.getTabManager().size());
        assertEquals(2, strip.getAdapter().getItemCount());
        a.clearTabData();
        assertEquals(1, a.getTabManager().size());
        assertEquals(1, strip.getAdapter().getItemCount());
    }

    @Test
    public void menuIdsThatOpenScreens() {
        start();
        menu(8);
        assertEquals("browser.ui.activities.DownloadedActivity", nextStarted().getComponent().getClassName());
        menu(14);
        assertEquals("browser.ui.activities.SettingsActivity", nextStarted().getComponent().getClassName());
        menu(1);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        load("https://one.test/a");
        menu(45);
        Intent site = nextStarted();
        assertEquals("browser.ui.activities.settle.SinglePowerActivity", site.getComponent().getClassName());
        assertEquals("one.test", site.getStringExtra("host"));
    }

    @Test
    public void pageMenuIdsOnTheHomePageOnlyTellTheUser() {
        start();
        String goWeb = a.getString(R.string.ad_please_go_web);
        menu(46);
        assertFalse(browser.view.FindBarHelper.get(a).isShowing());
        assertEquals(goWeb, ShadowToast.getTextOfLatestToast());
        menu(52);
        assertEquals(goWeb, ShadowToast.getTextOfLatestToast());
        menu(9);
        assertEquals(a.getString(R.string.open_fail_later), ShadowToast.getTextOfLatestToast());
        // the ad whitelist has no site here: its settings open
        menu(50);
        assertEquals("com.norvanex.moduleadblockview.SettingsActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void pageToolMenuIds() {
        start();
        WebView page = load("https://one.test/");
        boolean pc = UaCustomProviderWrapper.isPc();
        menu(5);
        assertNotEquals(pc, UaCustomProviderWrapper.isPc());
        assertTrue(page.getSettings().getUserAgentString(), page.getSettings().getUserAgentString().contains("Windows") != pc);

        menu(44);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        String ua = page.getSettings().getUserAgentString();
        shadowOf(picker).clickOnItem(0);
        assertNotEquals(ua, page.getSettings().getUserAgentString());

        menu(11);
        assertTrue(shadowOf(page).getReloadInvocations() > 0);
        menu(23);
        assertEquals(a.getString(com.example.moduledatabase.R.string.web_to_top), ShadowToast.getTextOfLatestToast());
        menu(24);
        assertEquals(a.getString(com.example.moduledatabase.R.string.web_to_bottom), ShadowToast.getTextOfLatestToast());

        boolean big = AppAllUseUtil.getInstance().isBigTxt();
        menu(52);
        assertNotEquals(big, AppAllUseUtil.getInstance().isBigTxt());

        menu(9);
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"page text\"");
        assertEquals("page text", a.getReadList().get(0).getContent());

        android.view.ViewGroup content = a.findViewById(android.R.id.content);
        int views = content.getChildCount();
        menu(10);
        assertEquals(views + 1, content.getChildCount());

        menu(46);
        assertTrue(browser.view.FindBarHelper.get(a).isShowing());
    }

    @Test
    public void panelAndDialogMenuIds() {
        start();
        load("https://one.test/");
        menu(2);
        assertTrue(a.historyPanel.isLayerShowing());
        menu(3);
        assertTrue(a.bookmarkPanel.isLayerShowing());
        // as a screen of their own, bookmarks are asked for with index 1 and history with none
        com.example.moduledatabase.sp.UserPreference.save("BOOKMARK_HISTORY_COMPONENTv2", 1);
        menu(3);
        BookmarksHistoryActivity screen = Robolectric.buildActivity(BookmarksHistoryActivity.class, nextStarted()).setup().get();
        assertTrue(screen.getBookmarkLayer().isLayerShowing() && screen.getHistoryLayer() == null);
        menu(2);
        screen = Robolectric.buildActivity(BookmarksHistoryActivity.class, nextStarted()).setup().get();
        assertTrue(screen.getHistoryLayer().isLayerShowing() && screen.getBookmarkLayer() == null);
        com.example.moduledatabase.sp.UserPreference.save("BOOKMARK_HISTORY_COMPONENTv2", 0);

        menu(47);
        a.findViewById(R.id.tv_save).performClick();
        assertTrue(com.example.moduledatabase.sql.NewBookmarksProviderWrapper.getByHUrl("https://one.test/"));

        menu(50);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(AdBlocker.getInstance().isWhite("one.test"));

        menu(34);
        assertEquals("https://one.test/", ((TextView) a.findViewById(R.id.tv_safe_url)).getText().toString());

        menu(26);
        assertTrue(browser.utils.ResideUtil.get(a).isShowing());
        menu(25);
        assertTrue(a.findViewById(com.norvanex.moduleuser.R.id.et_search).isShown());

        menu(35);
        assertTrue(a.isIncognito());

        menu(33);
        assertTrue(a.isFullScreenMode());
        assertEquals(View.GONE, a.menuBar.getView().getVisibility());
        menu(33);
        assertFalse(a.isFullScreenMode());
        assertEquals(View.VISIBLE, a.menuBar.getView().getVisibility());
    }

    @Test
    public void dayNightSwitch() {
        start();
        boolean night = BaseApplication.getAppContext().isNightMode();
        menu(7);
        assertNotEquals(night, BaseApplication.getAppContext().isNightMode());
        assertEquals(night ? 1 : 0, ((CustomBottom) a.menuBar).getType());
        menu(7);
        assertEquals(night, BaseApplication.getAppContext().isNightMode());
        assertEquals(night ? 0 : 1, ((CustomBottom) a.menuBar).getType());
    }

    private void key(int code, int meta) {
        a.onKeyDown(code, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta));
        idle();
    }

    @Test
    public void keyboardShortcutsRunTheirMenuIds() {
        start();
        WebView page = load("https://one.test/");
        key(KeyEvent.KEYCODE_F, KeyEvent.META_CTRL_ON);
        assertTrue(browser.view.FindBarHelper.get(a).isShowing());
        key(KeyEvent.KEYCODE_R, KeyEvent.META_CTRL_ON);
        assertEquals(1, shadowOf(page).getReloadInvocations());
        key(KeyEvent.KEYCODE_D, KeyEvent.META_CTRL_ON);
        assertNotNull(a.findViewById(R.id.tv_save));
        key(KeyEvent.KEYCODE_N, KeyEvent.META_CTRL_ON);
        assertEquals(2, a.getTabManager().size());
        key(KeyEvent.KEYCODE_PAGE_UP, KeyEvent.META_CTRL_ON);
        assertEquals(0, a.getTabManager().indexOfCurrentTab());
        key(KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent.META_CTRL_ON);
        assertEquals(1, a.getTabManager().indexOfCurrentTab());
        key(KeyEvent.KEYCODE_W, KeyEvent.META_CTRL_ON);
        assertEquals(1, a.getTabManager().size());
        key(KeyEvent.KEYCODE_D, KeyEvent.META_ALT_ON);
        assertTrue(a.findViewById(com.norvanex.moduleuser.R.id.et_search).isShown());
        key(KeyEvent.KEYCODE_E, KeyEvent.META_ALT_ON);
        assertTrue(browser.utils.ResideUtil.get(a).isShowing());
    }
}
