package com.norvanex.modulewebgecko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.norvanex.modulewebgecko.delegate.WebExtensionManager;
import com.norvanex.modulewebgecko.media.MediaNotificationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.MediaSession;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebExtension;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import browser.ui.activities.HomeActivity;
import custom.YjWebView;

/**
 * Pages on the Gecko core, opened from the main screen by a core change.
 */
@RunWith(RobolectricTestRunner.class)
public class GeckoJobsTest {
    private ActivityController<HomeActivity> controller;

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Opens url in a Gecko tab of a started main screen and gives the tab's session. */
    private TabSession openGecko(String url) {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity a = controller.get();
        a.changeCore(url);
        idle();
        YjWebView tab = (YjWebView) a.getCurrentWebView();
        return ((GeckoWebTab) tab.getCurrentChild()).getTabSession();
    }

    @Test
    public void geckoTabOpensPageAndFollowsHistory() {
        TabSession s = openGecko("https://g1.test/");
        HomeActivity a = controller.get();
        assertEquals("https://g1.test/", s.getUri());
        assertEquals("https://g1.test/", a.getCurrentUrl());
        assertEquals(100, s.getProgress());
        assertEquals("https://g1.test/", s.getTitle());
        assertEquals("https://g1.test/", a.getPageTitle());

        s.loadUri("https://g2.test/");
        idle();
        assertEquals("https://g2.test/", a.getCurrentUrl());
        a.onBackPressed();
        idle();
        assertEquals("https://g1.test/", a.getCurrentUrl());
        a.goForward();
        idle();
        assertEquals("https://g2.test/", a.getCurrentUrl());
    }

    @Test
    public void newPdfSwitchesAWebViewPageToGeckoAndSavesTheSessionsPdf() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity a = controller.get();
        a.loadUrl("https://pdf.test/doc");
        idle();
        android.webkit.WebView page = (android.webkit.WebView) ((YjWebView) a.getCurrentWebView()).getCurrentChild();
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://pdf.test/doc", null);
        idle();
        // menu id 6 offers the new PDF and the system print; the new PDF needs the Gecko core
        a.onPrintPage();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertTrue(((YjWebView) a.getCurrentWebView()).getCurrentChild() instanceof GeckoWebTab);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        java.io.File[] pdfs = new java.io.File(com.norvanex.modulefunc.utils.FileUtil.getDownload()).listFiles((dir, name) -> name.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        String body = new String(java.nio.file.Files.readAllBytes(pdfs[0].toPath()), "ISO-8859-1");
        assertTrue(body.startsWith("%PDF") && body.contains("https://pdf.test/doc"));
        boolean listed = false;
        for (com.example.moduledatabase.sql.model.DownloadV2Bean b : new com.example.moduledatabase.sql.DownloadV3ProviderWrapper(null).get()) {
            listed |= pdfs[0].getName().equals(b.getName());
        }
        assertTrue(listed);
    }

    @Test
    public void extensionActionOpensItsPopupSessionInADialog() {
        openGecko("https://g1.test/");
        HomeActivity a = controller.get();
        WebExtension[] ext = new WebExtension[1];
        ((GeckoRuntime) a.getCeckoRuntime()).getWebExtensionController().install("https://addons.test/popup.xpi").accept(e -> ext[0] = e);
        WebExtension.Action action = new WebExtension.Action();
        action.title = "Popup";
        // the engine asks the extension delegate for a session when the action's popup opens
        GeckoSession[] popup = new GeckoSession[1];
        ((WebExtensionManager) a.getTabState()).onOpenPopup(ext[0], action).accept(s -> popup[0] = s);
        idle();
        assertTrue(popup[0].isOpen());
        assertTrue(popup[0] == a.popupSession && a.actionPopupDialog.isShowing());
        a.actionPopupDialog.dismiss();
        idle();
        assertFalse(popup[0].isOpen());
    }

    @Test
    public void mediaInGeckoTabShowsNotificationWhoseButtonReachesTheSession() throws Exception {
        TabSession s = openGecko("https://video.test/");
        // the engine tells the delegate the tab gave it that the page's media plays
        java.lang.reflect.Field f = GeckoSession.class.getDeclaredField("mediaSessionDelegate");
        f.setAccessible(true);
        MediaSession.Delegate d = (MediaSession.Delegate) f.get(s);
        final boolean[] paused = {false};
        MediaSession media = new MediaSession() {
            @Override
            public void pause() {
                paused[0] = true;
            }
        };
        d.onActivated(s, media);
        d.onPlay(s, media);
        idle();

        NotificationManager nm = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("https://video.test/", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pause", n.actions[0].title);

        // its button starts the service, which pauses the tab's media
        android.content.Intent press = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildService(MediaNotificationService.class, press).create().startCommand(0, 1);
        assertTrue(paused[0]);

        d.onDeactivated(s, media);
        idle();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
