package com.norvanex.geckomainbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulewebgecko.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendServer;
import browser.ui.activities.HomeActivity;
import browser.ui.activities.settle.PlugSettleActivity;

/**
 * The crash handler the app installs (report, restart, a second crash handed on) and updating the
 * installed extensions from the extension settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashAndUpdateJobsTest {
    private BackendServer server;
    private HttpServer files;
    private final Map<String, byte[]> served = new HashMap<>();
    private ActivityController<HomeActivity> home;

    @Before
    public void start() throws Exception {
        server = new BackendServer(0, "user", "secret");
        server.start();
        UserPreferenceDefault.save("MYUSESERVICEv2", server.getBaseUrl());
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", ex -> {
            byte[] body = served.get(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            ex.close();
        });
        files.start();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
    }

    @After
    public void stop() {
        home.pause().stop().destroy();
        files.stop(0);
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void crash(RuntimeException e) throws InterruptedException {
        Thread t = new Thread(() -> {
            throw e;
        });
        t.start();
        t.join();
    }

    private static String report(Application app) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        }
        return "";
    }

    @Test
    public void crashIsReportedAndTheAppStartsAgainButASecondOneGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app installs it as it starts
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // install keeps the first handler of the process: start this app's own, chained to a recorder
        Field instance = CrashHandler.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            CrashHandler.install(app);
            crash(new IllegalStateException("first crash"));
            await(() -> report(app).contains("first crash"));
            assertTrue(report(app).startsWith("App Version: "));
            // the restore: the main screen is started again in a new task
            List<String> started = new ArrayList<>();
            await(() -> {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) started.add(next.getComponent().getClassName());
                return started.contains(HomeActivity.class.getName());
            });
            assertTrue(handedOn.isEmpty());

            // within three seconds: the previous handler gets it
            crash(new IllegalStateException("second crash"));
            assertEquals("second crash", handedOn.get(0).getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }

    private static byte[] extension(String version) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(("{\"manifest_version\":2,\"name\":\"Upd Ext\",\"version\":\"" + version
                    + "\",\"browser_specific_settings\":{\"gecko\":{\"id\":\"upd@test\"}}}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static List<WebExtension> installed() {
        GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        List<WebExtension> out = new ArrayList<>();
        runtime.getWebExtensionController().list().accept(out::addAll);
        return out;
    }

    /** Extension window → settings → "update": the extension is updated from its own update server. */
    @Test
    public void updateAllDownloadsAndInstallsTheNewerVersion() throws Exception {
        String base = "http://127.0.0.1:" + files.getAddress().getPort();
        served.put("/ext.crx", extension("2.0"));
        served.put("/update", ("<gupdate><app appid=\"crxid1\"><updatecheck codebase=\"" + base
                + "/ext.crx\" version=\"2.0\"/></app></gupdate>").getBytes(StandardCharsets.UTF_8));
        java.io.File old = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "old.crx");
        java.nio.file.Files.write(old.toPath(), extension("1.0"));
        GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        runtime.getWebExtensionController().install("file://" + old.getAbsolutePath())
                .accept(ext -> ext.metaData.creatorName = base + "/update");
        // its store id (kept by a restored backup); the backend does not know the extension
        UserPreference.save("GECKOID2CRXID", "{\"upd@test\":\"crxid1\"}");

        PlugSettleActivity settle = updateAll();
        await(() -> "2.0".equals(installed().get(0).metaData.version));
        assertEquals(1, installed().size());
        awaitMessage(settle.getString(R.string.have_update) + "Upd Ext、");
    }

    /** An extension neither the backend nor an update server knows: the run ends with "up to date". */
    @Test
    public void updateAllOfAnUnknownExtensionEndsUpToDate() throws Exception {
        java.io.File old = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "old.crx");
        java.nio.file.Files.write(old.toPath(), extension("1.0"));
        GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        runtime.getWebExtensionController().install("file://" + old.getAbsolutePath());

        PlugSettleActivity settle = updateAll();
        awaitMessage(settle.getString(R.string.no_plug_update));
        assertEquals("1.0", installed().get(0).metaData.version);
    }

    /** Extension window → settings → "update". */
    private PlugSettleActivity updateAll() {
        HomeActivity a = home.get();
        a.showPlug();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(com.norvanex.modulemain.R.id.iv_settle).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        PlugSettleActivity settle = Robolectric.buildActivity(PlugSettleActivity.class, open).setup().get();
        ListView list = settle.listView;
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        return settle;
    }

    private static void awaitMessage(String message) throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }
}
