package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulemain.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import custom.QrScanHelper;

/**
 * The page tools of the main screen: screenshots and sharing (the share panel, menu id 12), the
 * prompt for links to other apps, QR codes.
 */
@RunWith(RobolectricTestRunner.class)
public class PageToolsJobsTest {
    private ActivityController<HomeActivity> controller;
    private HomeActivity a;
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = new BackendServer(0, "user", "secret");
        server.start();
        UserPreferenceDefault.save("MYUSESERVICEv2", server.getBaseUrl());
        UserPreferenceDefault.save("SHOWGUIDE", false);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        a = controller.get();
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /**
     * Opens url in a WebView whose engine behaves as a real one once the page is loaded: it takes
     * the frame it is laid out in and reports the page's contentHeight (CSS px).
     */
    private WebView load(String url, int contentHeight) throws Exception {
        a.loadUrl(url);
        waitFor(() -> url.equals(a.lastUrl)); // the page's LoadUrlTask (another thread) has posted its tip hide
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) a.webView.getCurrentChild();
        Object engine = ReflectionHelpers.getField(page, "mProvider");
        Class<?> engineType = Class.forName("android.webkit.WebViewProvider");
        Class<?> viewType = Class.forName("android.webkit.WebViewProvider$ViewDelegate");
        Object views = engineType.getMethod("getViewDelegate").invoke(engine);
        Class<?> accessType = Class.forName("android.webkit.WebView$PrivateAccess");
        Object access = ReflectionHelpers.callConstructor(accessType, ReflectionHelpers.ClassParameter.from(WebView.class, page));
        Method superSetFrame = accessType.getMethod("super_setFrame", int.class, int.class, int.class, int.class);
        Object viewProxy = Proxy.newProxyInstance(viewType.getClassLoader(), new Class<?>[]{viewType},
                (p, m, args) -> m.getName().equals("setFrame") ? superSetFrame.invoke(access, args) : m.invoke(views, args));
        ReflectionHelpers.setField(page, "mProvider", Proxy.newProxyInstance(engineType.getClassLoader(), new Class<?>[]{engineType},
                (p, m, args) -> m.getName().equals("getContentHeight") ? contentHeight
                        : m.getName().equals("getViewDelegate") ? viewProxy : m.invoke(engine, args)));
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 600);
        return page;
    }

    /** Picks the share panel's row with this label. */
    private void share(int label) throws InterruptedException {
        a.dispatchMenuAction(12);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row).getText().toString().equals(a.getString(label))) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + a.getString(label));
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** The image file a started share chooser carries (saved in the app's cache folder). */
    private byte[] sharedFile() throws Exception {
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = shadowOf(a).getNextStartedActivity()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File dir = a.getExternalCacheDir() != null ? a.getExternalCacheDir() : a.getCacheDir();
        return Files.readAllBytes(new File(dir, uri.getLastPathSegment()).toPath());
    }

    @Test
    public void longAndVisibleAreaScreenshotsAreSavedAndShared() throws Exception {
        WebView page = load("https://one.test/long", 2000);
        share(R.string.bar_screenshot);
        byte[] image = sharedFile();
        assertTrue(image.length > 0);
        float density = a.getResources().getDisplayMetrics().density;
        assertEquals((int) (2000 * density), android.graphics.BitmapFactory.decodeByteArray(image, 0, image.length).getHeight());

        // the visible part of the page, through the same save and share
        a.webView.captureBitmap(new BitmapSaveCallback(new ShareItemListener(a)), 1);
        image = sharedFile();
        assertEquals(page.getHeight(), android.graphics.BitmapFactory.decodeByteArray(image, 0, image.length).getHeight());
    }

    @Test
    public void thePageLinkIsShared() throws Exception {
        load("https://one.test/page", 0);
        share(R.string.Main_MenuShareLinkUrl);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://one.test/page", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aLinkForAnotherAppAsksFirst() throws Exception {
        load("https://one.test/", 0);
        assertTrue(a.onExternalApplicationUrl("tel:123"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        TextView ask = a.getWindow().getDecorView().findViewById(R.id.jepack_snack_bar_msg);
        assertEquals(a.getString(R.string.HomeActivity_if_openapp), ask.getText().toString());
        a.getWindow().getDecorView().findViewById(R.id.jepack_snack_bar_action1).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("tel:123", open.getDataString());
    }

    @Test
    public void theLinkForAnotherAppCanBeCopiedInstead() throws Exception {
        load("https://one.test/", 0);
        a.onExternalApplicationUrl("tel:123");
        shadowOf(Looper.getMainLooper()).idle();
        a.getWindow().getDecorView().findViewById(R.id.jepack_snack_bar_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ClipboardManager clips = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("tel:123", clips.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aLinkNoAppOpensEndsInAnError() throws Exception {
        load("https://one.test/", 0);
        shadowOf(a.getApplication()).checkActivities(true);
        a.onExternalApplicationUrl("market://details?id=none");
        shadowOf(Looper.getMainLooper()).idle();
        a.getWindow().getDecorView().findViewById(R.id.jepack_snack_bar_action1).performClick();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.error), shadowOf(error).getTitle().toString());
        assertEquals("market://details?id=none", shadowOf(error).getMessage().toString());
    }

    @Test
    public void theCloudLinkOfThePageComesAsAQrCode() throws Exception {
        boolean[] in = new boolean[1];
        ActivityUtils.getInstance().login("user", "secret", false, r -> in[0] = true);
        waitFor(() -> in[0]);
        load("https://one.test/qr", 0);
        share(R.string.safe_act_qr);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && findImage(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Bitmap qr = ((BitmapDrawable) findImage(box).getDrawable()).getBitmap();
        String link = QrScanHelper.decodeQrBitmap(a, qr);
        assertNotNull(link);
        // the link the server made leads to the page
        HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
        c.setInstanceFollowRedirects(false);
        assertEquals("https://one.test/qr", c.getHeaderField("Location"));
    }

    private static ImageView findImage(View v) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) return (ImageView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView l = findImage(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void theScanButtonOpensTheScanner() {
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.QRCODE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals("com.huawei.hms.hmsscankit.ScanQrcodeActivity", scan.getComponent().getClassName());
    }
}
