package browser.ui.activities.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.beans.TwoStringBean;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.moduleadblock.AdBlocker;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulefunc.utils.AppSettings;
import com.norvanex.modulemain.R;
import com.norvanex.moduleplayer.sysplayer.SuperPlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import browser.ui.activities.GuideActivity;
import browser.ui.activities.HomeActivity;
import browser.ui.activities.SettingsActivity;
import browser.ui.activities.settle.base.SimpleListv2Activity;
import browser.utils.BottomKeyUtil;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * Settings, the first-run guide, per-site permissions, ad block and backup, from the
 * program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private final ArrayList<ActivityController<?>> started = new ArrayList<>();

    @After
    public void finish() {
        // the EventBus is app-wide: every screen started here unregisters
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    private HomeActivity home() {
        return start(HomeActivity.class, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the pool threads' posts to the UI until cond holds. */
    static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(cond.getAsBoolean());
    }

    /** Clicks the settings row whose bean has the given pos. */
    static void clickRow(SimpleListv2Activity a, int pos) {
        ListView list = a.listView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SettleActivityBean) list.getAdapter().getItem(i)).getPos() == pos) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + pos);
    }

    static void pickItem(int index) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        shadowOf(d).clickOnItem(index);
        idle();
    }

    private static void listViews(View v, ArrayList<ListView> out) {
        if (v instanceof ListView && v.getId() == R.id.lv_all) out.add((ListView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) listViews(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The web view showing url. */
    private static WebView findWebView(View v, String url) {
        if (v instanceof WebView && url.equals(((WebView) v).getUrl())) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i), url);
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void firstRunShowsTheGuideOnce() {
        HomeActivity home = home();
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        start(GuideActivity.class, guide).finish();
        assertFalse(UserPreferenceDefault.read("SHOWGUIDE", true));

        Intent next = shadowOf(home()).getNextStartedActivity();
        assertTrue(next == null || !GuideActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void settingsChangeUserAgentAndThemeAndTheyLast() {
        HomeActivity home = home();
        shadowOf(home).getNextStartedActivity(); // the guide
        home.onOpenSettings();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = start(SettingsActivity.class, intent);

        clickRow(settings, 4);
        pickItem(1);
        String pc = UaCustomProviderWrapper.read(settings).get(1).getValue();
        assertEquals(pc, UaCustomProviderWrapper.getSelectString());

        clickRow(settings, 3);
        pickItem(3);
        assertEquals(3, UserPreferenceDefault.getHomeTheme());

        // a fresh start reads the same; its pages go out with the chosen agent
        HomeActivity again = home();
        assertEquals(3, UserPreferenceDefault.getHomeTheme());
        again.loadUrl("https://example.com/");
        idle();
        WebView page = findWebView(again.getWindow().getDecorView(), "https://example.com/");
        assertEquals(pc, page.getSettings().getUserAgentString());
    }

    @Test
    public void bottomKeyGestureGetsAnAction() throws Exception {
        HomeActivity home = home();
        BottomKeyUtil.getInstance(home).showMenu(BottomTools.key_back, "Back");
        ArrayList<ListView> lists = new ArrayList<>();
        waitFor(() -> {
            lists.clear();
            listViews(home.getWindow().getDecorView(), lists);
            return lists.size() == 1 && lists.get(0).getAdapter() != null && lists.get(0).getCount() == 5;
        });
        // row 2: swipe left
        lists.get(0).performItemClick(null, 2, 2);
        waitFor(() -> {
            lists.clear();
            listViews(home.getWindow().getDecorView(), lists);
            return lists.size() == 2 && lists.get(1).getAdapter() != null && lists.get(1).getCount() > 1;
        });
        SettleActivityBean action = (SettleActivityBean) lists.get(1).getAdapter().getItem(1);
        lists.get(1).performItemClick(null, 1, 1);
        idle();
        assertEquals(action.getPos(), UserPreference.read("CUTOMBOTTOM_" + BottomTools.key_back + "_" + BottomTools.settle_left, -1));
        assertEquals(action.getName(), BottomKeyUtil.getSavedTitle(BottomTools.key_back, BottomTools.settle_left, home));
    }

    @Test
    public void sitePermissionAppliesToThatSiteOnlyAndResets() {
        home();
        SinglePowerActivity power = start(SinglePowerActivity.class,
                new Intent(BaseApplication.getAppContext(), SinglePowerActivity.class).putExtra("host", "a.example"));
        clickRow(power, 7); // copy
        pickItem(1); // deny
        assertEquals(PowerBean.Status.deny, PowerProviderWrapper.getCopyStatus("a.example"));
        assertEquals(PowerBean.Status.ask, PowerProviderWrapper.getCopyStatus("b.example"));

        clickRow(power, 100);
        assertEquals(PowerBean.Status.ask, PowerProviderWrapper.getCopyStatus("a.example"));
        assertEquals(-1, PowerProviderWrapper.getItem("a.example").getId());
    }

    /** The web view of https://news.example/, opened on a new main screen. */
    private WebView newsPage() {
        HomeActivity home = home();
        home.loadUrl("https://news.example/");
        idle();
        return findWebView(home.getWindow().getDecorView(), "https://news.example/");
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void adBlockFiltersPageRequestsButNotOnWhitelistedSites() {
        WebView page = newsPage();
        WebViewClient client = shadowOf(page).getWebViewClient();
        AdBlocker ad = AdBlocker.getInstance();
        ad.set("track.example");
        WebResourceResponse blocked = client.shouldInterceptRequest(page, request("https://cdn.track.example/t.js"));
        assertEquals("text/plain", blocked.getMimeType());

        ad.addWhite("news.example");
        assertNull(client.shouldInterceptRequest(page, request("https://cdn.track.example/t.js")));
        ad.deleteWhite("news.example");
        ad.delete("track.example");
    }

    @Test
    public void extensionProxyServesOnlyItsLocalAddress() throws Exception {
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write("data".getBytes());
            ex.close();
        });
        site.start();
        try {
            WebView page = newsPage();
            WebViewClient client = shadowOf(page).getWebViewClient();
            String local = "http://127.0.0.1:" + site.getAddress().getPort();
            String target = URLEncoder.encode(local + "/data", "utf-8");
            assertNull(client.shouldInterceptRequest(page, request("https://news.example/?127.0.0.1&yjdata=" + target)));
            WebResourceResponse proxied = client.shouldInterceptRequest(page, request(local + "/?yjdata=" + target));
            assertEquals("data", new String(proxied.getData().readAllBytes()));
        } finally {
            site.stop(0);
        }
    }

    @Test
    public void alwaysAllowingACertificateErrorHoldsForThatSiteOnlyAndALoginPromptCanBeCancelled() {
        WebView page = newsPage();
        WebViewClient client = shadowOf(page).getWebViewClient();
        ArrayList<String> answers = new ArrayList<>();
        client.onReceivedSslError(page, sslHandler(answers), new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, "https://old.example/"));
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        client.onReceivedSslError(page, sslHandler(answers), new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, "https://old.example/a"));
        assertEquals(Arrays.asList("proceed", "proceed"), answers);
        client.onReceivedSslError(page, sslHandler(answers), new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, "https://other.example/"));
        idle();
        assertEquals(2, answers.size());

        client.onReceivedHttpAuthRequest(page, new HttpAuthHandler() {
            @Override
            public void cancel() {
                answers.add("auth cancel");
            }
        }, "news.example", "realm");
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("auth cancel", answers.get(2));
    }

    private static SslErrorHandler sslHandler(ArrayList<String> answers) {
        return new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
    }

    @Test
    public void adBlockRulesCoverSubdomainsAndUrlPrefixesAndLast() {
        AdBlocker ad = AdBlocker.getInstance();
        ad.set("https://ads.example/banner");
        ad.set("track.example");
        assertEquals("ads.example/banner", ad.isAd("https://news.example/", "https://ads.example/banner/1.js"));
        assertEquals("track.example", ad.isAd("https://news.example/", "https://cdn.track.example/t.js"));
        assertNull(ad.isAd("https://news.example/", "https://ads.example/other.js"));
        // the user's rules survive a restart of the blocker
        ad.destory();
        assertNotNull(AdBlocker.getInstance().isAd("https://news.example/", "https://track.example/x"));
    }

    @Test
    public void backupExportsAndRestoresSettingsAndData() throws Exception {
        home();
        UserPreference.save("backup_probe", "before");
        PowerProviderWrapper.add("a.example", "a.example", "COPY", 1);
        BackupSettleActivity backup = start(BackupSettleActivity.class, null);
        String path = backup.exportBackup();
        assertNotNull(path);

        UserPreference.save("backup_probe", "after");
        PowerProviderWrapper.delete(PowerProviderWrapper.getItem("a.example").getId());
        assertEquals(PowerBean.Status.ask, PowerProviderWrapper.getCopyStatus("a.example"));

        backup.restoreBackup(new HashSet<>(Arrays.asList("settings", "data")), path);
        home();
        assertEquals("before", UserPreference.read("backup_probe", ""));
        com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().updatePowerSettle();
        assertEquals(PowerBean.Status.deny, PowerProviderWrapper.getCopyStatus("a.example"));

        // a backup with a store that can't be read restores none, and shows the error, not the restart
        java.io.File broken = new java.io.File(backup.getCacheDir(), "broken.back");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(broken))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("prefs.json"));
            zip.write("{\"mmkv.default\":{\"backup_probe\":[\"String\",\"broken\"]},\"other\":{\"n\":[\"Integer\",\"x\"]}}".getBytes());
        }
        backup.restoreBackup(new HashSet<>(Arrays.asList("settings")), broken.getPath());
        backup.onRestoreFinished();
        idle();
        assertEquals("before", UserPreference.read("backup_probe", ""));
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith(backup.getString(R.string.webdav_error)));
    }

    @Test
    public void deletingACustomUserAgentKeepsTheSelectedOne() {
        home();
        int first = UaCustomProviderWrapper.add(new TwoStringBean("one", "UA-one"));
        int second = UaCustomProviderWrapper.add(new TwoStringBean("two", "UA-two"));
        UaCustomProviderWrapper.setSelectOne(second);
        UaCustomProviderWrapper.delete(first);
        assertEquals("UA-two", UaCustomProviderWrapper.getSelectString());
        assertEquals("two", UaCustomProviderWrapper.read(BaseApplication.getAppContext()).get(UaCustomProviderWrapper.getSelectOne()).getName());

        // dropping the selected one falls back to the first preset
        UaCustomProviderWrapper.delete(UaCustomProviderWrapper.getSelectOne());
        assertEquals(0, UaCustomProviderWrapper.getSelectOne());
    }

    /**
     * Clicks a row with this id put first in the guide's list (the guide lists few of the rows its
     * click switch handles) and waits for the rebuild the click starts.
     */
    @SuppressWarnings("unchecked")
    private static void clickGuideRow(GuideActivity guide, ListView list, int id) throws Exception {
        java.lang.reflect.Field f = GuideActivity.class.getDeclaredField("settleItems");
        f.setAccessible(true);
        ((ArrayList<SettleActivityBean>) f.get(guide)).set(0, new SettleActivityBean(id, "row", SettleAdapter.SettleItemType.BUTTOM, ""));
        awaitRebuild(list, () -> list.performItemClick(null, 0, 0));
    }

    /** Runs action and waits until the list is bound again. */
    private static void awaitRebuild(ListView list, Runnable action) throws Exception {
        int[] changes = {0};
        DataSetObserver o = new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        };
        list.getAdapter().registerDataSetObserver(o);
        action.run();
        waitFor(() -> changes[0] > 0);
        list.getAdapter().unregisterDataSetObserver(o);
    }

    @Test
    public void guideRowsChangeWhatTheAppReadsAndItsVideoPagePlays() throws Exception {
        String demo = "https://media.example/demo.mp4";
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(demo), new ShadowMediaPlayer.MediaInfo(60000, 0));
        HomeActivity home = home();
        GuideActivity guide = start(GuideActivity.class, shadowOf(home).getNextStartedActivity());
        // the pages are built 100 ms in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ViewPager pager = guide.findViewById(R.id.main_vpGuiding);
        pager.setCurrentItem(3);
        idle();
        ListView list = guide.findViewById(R.id.lv_settle);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        // 1: video sniffing, read by the page's sniffer
        boolean sniff = AppAllUseUtil.getInstance().isOpenvideoSniffer();
        clickGuideRow(guide, list, 1);
        assertEquals(!sniff, AppAllUseUtil.getInstance().isOpenvideoSniffer());

        // 35: picture loading; "no pictures" is what pages then load with
        clickGuideRow(guide, list, 35);
        awaitRebuild(list, () -> pickItem(2));
        assertTrue(AppSettings.getInstance().isNoImageMode());

        // 51: back to the home-style page; the video page beside it plays the demo
        clickGuideRow(guide, list, 51);
        assertEquals(1, pager.getCurrentItem());
        guide.findViewById(R.id.iv_video).performClick();
        idle();
        assertTrue(((SuperPlayerView) guide.findViewById(R.id.spv_video)).isPlaying());
    }
}
