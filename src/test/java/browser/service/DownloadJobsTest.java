package browser.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulefunc.utils.FileUtil;
import com.norvanex.modulefunc.utils.SnackBarManager;
import com.norvanex.modulemain.R;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import browser.ui.activities.DownloadAdapter;
import browser.ui.activities.DownloadedActivity;
import browser.ui.activities.HomeActivity;

/**
 * Downloads from a page's prompt through the download service into the downloaded list, and the
 * list's open, rename, delete and share actions.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private final byte[] body = "0123456789abcdef".repeat(8192).getBytes();
    private final CountDownLatch gate = new CountDownLatch(1);
    private final AtomicInteger flakyCalls = new AtomicInteger();
    private final AtomicInteger partFailures = new AtomicInteger();
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ActivityController<HomeActivity> controller;
    private ActivityController<DownloadedActivity> list;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // sends the first half, then waits for the test to let the rest through
        server.createContext("/", ex -> {
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                ex.sendResponseHeaders(200, -1);
                ex.close();
                return;
            }
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body, 0, body.length / 2);
            out.flush();
            try {
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            out.write(body, body.length / 2, body.length - body.length / 2);
            ex.close();
        });
        // /broken always fails, /flaky fails its first request only
        server.createContext("/broken", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.createContext("/flaky", ex -> {
            if (flakyCalls.getAndIncrement() == 0) {
                ex.sendResponseHeaders(500, -1);
            } else {
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        // /parts serves ranges; asked up to the last byte it fails twice, the second time late
        // enough for the rest of the file to have come
        server.createContext("/parts", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            String[] fromTo = (range == null ? "bytes=0-" : range).substring(6).split("-", -1);
            int from = Integer.parseInt(fromTo[0]);
            int to = fromTo[1].isEmpty() ? body.length - 1 : Integer.parseInt(fromTo[1]);
            ranges.add(from + "-" + to);
            if (to == body.length - 1 && partFailures.getAndIncrement() < 2) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {
                }
                ex.sendResponseHeaders(500, -1);
            } else {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                ex.sendResponseHeaders(206, to - from + 1);
                ex.getResponseBody().write(body, from, to - from + 1);
            }
            ex.close();
        });
        // /files/report has no extension; the server names it
        server.createContext("/files", ex -> {
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"report.txt\"");
            ex.getResponseHeaders().set("Content-Type", "text/plain");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        clearRecords();
        // the app-wide bus outlives a test; one whose main-thread delivery was cut off when an
        // earlier test's looper was reset delivers nothing more: start on a fresh one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        shadowOf(home).clearStartedServices();
        // free space in the download folder (okdownload checks it before writing)
        ShadowStatFs.registerStats(FileUtil.getDownload(), 10000, 10000, 10000);
    }

    @After
    public void stop() {
        gate.countDown();
        if (list != null) list.pause().stop().destroy();
        controller.pause().stop().destroy();
        idle();
        server.stop(0);
        clearRecords();
    }

    /** The database outlives a test in this process. */
    private static void clearRecords() {
        DownloadService.cancelAll();
        for (DownloadV2Bean bean : new DownloadV3ProviderWrapper(null).get()) {
            DownloadV3ProviderWrapper.delete(bean.getId());
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /** Opens the downloaded list from the main screen's menu. */
    private DownloadedActivity openList() {
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "8"));
        idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DownloadedActivity.class.getName(), intent.getComponent().getClassName());
        list = Robolectric.buildActivity(DownloadedActivity.class, intent).setup();
        return list.get();
    }

    private static RecyclerView rows(DownloadedActivity act) {
        return find(act.getWindow().getDecorView(), RecyclerView.class, null);
    }

    private static List<DownloadV2Bean> shown(DownloadedActivity act) {
        return ((DownloadAdapter) rows(act).getAdapter()).getData();
    }

    /** The row of this file name, laid out again first. */
    private static View row(DownloadedActivity act, String name) {
        RecyclerView rv = rows(act);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        TextView text = find(rv, TextView.class, name);
        return text == null ? null : (View) text.getParent().getParent();
    }

    /** The first view of this type (and text, when given) under root. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row, then the action at this index of its menu. */
    private static void action(DownloadedActivity act, String name, int which) {
        row(act, name).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        idle();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** A finished download record with its file in the download folder. */
    private static DownloadV2Bean saved(String name, String text) throws Exception {
        String dir = FileUtil.getDownload();
        Files.write(new File(dir, name).toPath(), text.getBytes());
        DownloadV2Bean bean = new DownloadV2Bean(0, name, "100", 1, "http://x.test/" + name, "", "",
                dir, "taskComplete", name, "", "", "");
        new DownloadV3ProviderWrapper(null).set(bean);
        return bean;
    }

    /** The download offer's snackbar view with this id, while the offer is shown. */
    private View offer(int id) {
        View decor = home.getWindow().getDecorView();
        View tip = decor.findViewById(com.norvanex.modulebase.R.id.sc_tip);
        return tip != null && tip.getVisibility() == View.VISIBLE ? decor.findViewById(id) : null;
    }

    @Test
    public void confirmedDownloadIsSavedAndListedCancelledOneIsNot() throws Exception {
        DownloadedActivity act = openList();
        home.startDownload(url("a.bin"), "", null, "application/octet-stream", body.length, "", null);
        idle();
        assertEquals(home.getString(R.string.HomeActivity_if_candownload),
                ((TextView) offer(com.norvanex.modulebase.R.id.jepack_snack_bar_msg)).getText().toString());
        offer(com.norvanex.modulebase.R.id.jepack_snack_bar_action1).performClick();
        idle();
        Intent intent = shadowOf(home).getNextStartedService();
        assertEquals("a.bin", intent.getStringExtra("name"));
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);

        // half served: the list shows the running row with its progress
        waitFor(() -> shown(act).size() == 1 && !"0".equals(shown(act).get(0).getPercent()));
        assertEquals("running", shown(act).get(0).getStatus());
        gate.countDown();
        waitFor(() -> "taskComplete".equals(shown(act).get(0).getStatus()));
        DownloadV2Bean done = new DownloadV3ProviderWrapper(null).get().get(0);
        assertEquals("taskComplete", done.getStatus());
        assertArrayEquals(body, Files.readAllBytes(new File(done.getPath(), "a.bin").toPath()));
        ViewGroup texts = (ViewGroup) ((ViewGroup) row(act, "a.bin")).getChildAt(1);
        String shownState = ((TextView) texts.getChildAt(2)).getText().toString();
        assertTrue(shownState, shownState.startsWith(act.getString(R.string.download_success2)));

        // an offer swiped away starts nothing
        home.startDownload(url("b.bin"), "", null, "application/octet-stream", body.length, "", null);
        idle();
        assertNotNull(offer(com.norvanex.modulebase.R.id.jepack_snack_bar_action1));
        SnackBarManager.getInstance().hide();
        idle();
        assertNull(offer(com.norvanex.modulebase.R.id.jepack_snack_bar_action1));
        assertNull(shadowOf(home).getNextStartedService());
        assertEquals(1, new DownloadV3ProviderWrapper(null).get().size());
        assertFalse(new File(done.getPath(), "b.bin").exists());
    }

    @Test
    public void anOfferForAnAddressWithoutExtensionKeepsTheServersName() throws Exception {
        home.startDownload(url("files/report"), "", "attachment; filename=\"report.txt\"", "text/plain",
                body.length, "", null);
        idle();
        offer(com.norvanex.modulebase.R.id.jepack_snack_bar_action1).performClick();
        idle();
        Intent intent = shadowOf(home).getNextStartedService();
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        DownloadV3ProviderWrapper db = new DownloadV3ProviderWrapper(null);
        waitFor(() -> db.getByUrl(url("files/report")) != null
                && "taskComplete".equals(db.getByUrl(url("files/report")).getStatus()));
        DownloadV2Bean done = db.getByUrl(url("files/report"));
        assertEquals("report.txt", done.getName());
        assertArrayEquals(body, Files.readAllBytes(new File(done.getPath(), "report.txt").toPath()));
    }

    @Test
    public void listOpensRenamesDeletesAndBatchDeletes() throws Exception {
        saved("page.html", "<p>hi</p>");
        saved("one.txt", "1");
        saved("two.txt", "2");
        saved("three.txt", "3");
        saved("keep.txt", "k");
        String dir = FileUtil.getDownload();
        DownloadedActivity first = openList();
        waitFor(() -> shown(first).size() == 5);
        // an html file opens in the main screen's tab, and the list closes
        action(first, "page.html", 0);
        waitFor(() -> home.getCurrentUrl() != null && home.getCurrentUrl().endsWith("/page.html"));
        assertTrue(first.isFinishing());
        list.pause().stop().destroy();

        DownloadedActivity act = openList();
        waitFor(() -> shown(act).size() == 5);
        action(act, "one.txt", 1);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        find(rename.getWindow().getDecorView(), EditText.class, null).setText("uno.txt");
        click(rename, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> row(act, "uno.txt") != null);
        assertEquals("1", new String(Files.readAllBytes(new File(dir, "uno.txt").toPath())));
        assertFalse(new File(dir, "one.txt").exists());

        action(act, "page.html", 3);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shown(act).size() == 4);
        assertFalse(new File(dir, "page.html").exists());
        // deleting the record only keeps the file
        action(act, "keep.txt", 3);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        waitFor(() -> shown(act).size() == 3);
        assertTrue(new File(dir, "keep.txt").exists());

        // long press starts selecting; the delete button removes the selected records with their files
        row(act, "two.txt").performLongClick();
        row(act, "three.txt").performClick();
        idle();
        find(act.getWindow().getDecorView(), Button.class, act.getString(R.string.delete)).performClick();
        idle();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shown(act).size() == 1);
        assertEquals("uno.txt", shown(act).get(0).getName());
        assertFalse(new File(dir, "two.txt").exists() || new File(dir, "three.txt").exists());

        find(act.getWindow().getDecorView(), Button.class, act.getString(R.string.dl_clear_all)).performClick();
        idle();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shown(act).isEmpty());
        assertTrue(new DownloadV3ProviderWrapper(null).get().isEmpty());
        assertFalse(new File(dir, "uno.txt").exists());
    }

    @Test
    public void aFailedRequestIsRetriedOnceThenTheDownloadFails() throws Exception {
        gate.countDown();
        DownloadV3ProviderWrapper db = new DownloadV3ProviderWrapper(null);
        DownloadService.start(home, url("flaky"), "f.bin", "", "");
        Intent first = shadowOf(home).getNextStartedService();
        DownloadService service = Robolectric.buildService(DownloadService.class, first).create().get();
        service.onStartCommand(first, 0, 1);
        DownloadService.start(home, url("broken"), "b.bin", "", "");
        service.onStartCommand(shadowOf(home).getNextStartedService(), 0, 2);
        waitFor(() -> db.get().size() == 2 && !"running".equals(db.getByUrl(url("flaky")).getStatus())
                && !"running".equals(db.getByUrl(url("broken")).getStatus()));
        DownloadV2Bean flaky = db.getByUrl(url("flaky"));
        assertEquals("taskComplete", flaky.getStatus());
        assertArrayEquals(body, Files.readAllBytes(new File(flaky.getPath(), "f.bin").toPath()));
        assertEquals("taskFail", db.getByUrl(url("broken")).getStatus());
    }

    @Test
    public void aFailedDownloadIsRestartedInTwoPartsThenResumedFromWhatItHas() throws Exception {
        DownloadV3ProviderWrapper db = new DownloadV3ProviderWrapper(null);
        DownloadService.start(home, url("parts"), "p.bin", "", "");
        Intent intent = shadowOf(home).getNextStartedService();
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        waitFor(() -> db.getByUrl(url("parts")) != null && !"running".equals(db.getByUrl(url("parts")).getStatus()));
        DownloadV2Bean done = db.getByUrl(url("parts"));
        assertEquals(ranges.toString(), "taskComplete", done.getStatus());
        assertArrayEquals(body, Files.readAllBytes(new File(done.getPath(), "p.bin").toPath()));
        // the restart asks for two halves; the resume only for the half that failed
        int half = body.length / 2;
        assertEquals(ranges.toString(), 1, ranges.stream().filter(r -> r.equals("0-" + (half - 1))).count());
        assertEquals(ranges.toString(), 2, ranges.stream().filter(r -> r.equals(half + "-" + (body.length - 1))).count());
    }

    @Test
    public void recordsAreFoundByUrlAmongSameNamedOnes() throws Exception {
        DownloadV3ProviderWrapper db = new DownloadV3ProviderWrapper(null);
        for (String u : new String[]{"http://one.test/x.bin", "http://two.test/x.bin", "data:text/plain,hi"}) {
            db.set(new DownloadV2Bean(0, u, "0", 1, u, "", "", FileUtil.getDownload(), "running", "x.bin", "", "", ""));
        }
        assertEquals("http://two.test/x.bin", db.getByUrlandName("http://two.test/x.bin", "x.bin").getTaskId());
        // long data: urls are stored by their hash and found the same way
        assertEquals("data:text/plain,hi", db.getByUrlandName("data:text/plain,hi", "x.bin").getTaskId());
        assertNull(db.getByUrlandName("http://three.test/x.bin", "x.bin"));
    }

    @Test
    public void sharedFileIsServedToAnotherClient() throws Exception {
        saved("s.txt", "shared bytes");
        DownloadedActivity act = openList();
        waitFor(() -> shown(act).size() == 1);
        action(act, "s.txt", 2);
        String link = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        Matcher m = Pattern.compile("http://[^:]+:(\\d+)(/\\S+)").matcher(link);
        assertTrue(link, m.find());
        try (InputStream in = new URL("http://127.0.0.1:" + m.group(1) + m.group(2)).openStream()) {
            assertEquals("shared bytes", new String(in.readAllBytes()));
        }
        // nothing outside the shared file's folder is served
        Files.write(new File(act.getCacheDir(), "private.txt").toPath(), "secret".getBytes());
        try (InputStream in = new URL("http://127.0.0.1:" + m.group(1)
                + new File(act.getCacheDir(), "private.txt").getAbsolutePath()).openStream()) {
            assertFalse(new String(in.readAllBytes()).contains("secret"));
        }
    }
}
