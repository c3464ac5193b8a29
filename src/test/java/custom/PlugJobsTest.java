package custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.MySptProviderWrapper;
import com.example.moduledatabase.sql.model.MySptBean;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.globalvariable.JsBridge;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulewebgecko.R;
import com.norvanex.moduleuser.ui.activitys.SupportJSActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendServer;
import browser.ui.activities.HomeActivity;
import browser.utils.ResideUtil;

/**
 * Jobs from the main screen: the extension manager (install from a file, list, switch
 * off and on, uninstall), a paid extension that stays locked, and a user script from a .user.js URL.
 * Several user scripts, each given to its own pages and not when switched off, also
 * after a restart; two extensions, each switched on and off on its own.
 */
@RunWith(RobolectricTestRunner.class)
// a tall screen, so the manager lays out a row for each extension
@Config(shadows = PlugJobsTest.RecordingWebView.class, qualifiers = "w400dp-h1600dp")
public class PlugJobsTest {
    /** Keeps every script a web view is given (Robolectric keeps only the last). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    private BackendServer server;
    private HttpServer files;
    private final Map<String, byte[]> served = new HashMap<>();
    private ActivityController<HomeActivity> home;
    private HomeActivity a;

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
        a = home.get();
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

    private static List<WebExtension> installed() {
        GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        List<WebExtension> out = new ArrayList<>();
        runtime.getWebExtensionController().list().accept(out::addAll);
        return out;
    }

    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || root instanceof TextView
                && ((TextView) root).getText().toString().contains(text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Loads url to its end; every script the page was given, joined. */
    private String pageScripts(String url) {
        RecordingWebView.scripts.clear();
        a.loadUrl(url);
        shadowOf(Looper.getMainLooper()).idle();
        // the engine's report (the page-load callbacks also run timed page scripts afterwards)
        a.onPageFinished(url);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return String.join("\n", RecordingWebView.scripts);
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
    }

    private File xpi(String name, String version) throws Exception {
        File file = new File(BaseApplication.getAppContext().getCacheDir(), name.replace(' ', '_') + ".xpi");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(("{\"manifest_version\":2,\"name\":\"" + name + "\",\"version\":\"" + version + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Menu of the extension popup (top bar plug button) → manager → "Install" → the file picked. */
    private PlugActivity installFromFile(File pkg) {
        a.showPlug();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(com.norvanex.modulemain.R.id.iv_web_ignore).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("custom.PlugActivity", open.getComponent().getClassName());
        PlugActivity plug = Robolectric.buildActivity(PlugActivity.class, open).setup().get();
        find(plug.getWindow().getDecorView(), TextView.class, plug.getString(R.string.install_light)).performClick();
        Intent pick = shadowOf(plug).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(plug).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pkg)));
        return plug;
    }

    @Test
    public void managerInstallsListsSwitchesAndUninstallsAnExtension() throws Exception {
        PlugActivity plug = installFromFile(xpi("Test Ext", "2.5"));
        // the store has no copy (code 2): the file itself is installed and listed
        await(() -> plug.getInstalledExtensions().size() == 1);
        assertEquals("Test Ext", plug.getInstalledExtensions().get(0).name);
        assertEquals("2.5", plug.getInstalledExtensions().get(0).version);
        View row = plug.getWindow().getDecorView();
        await(() -> find(row, TextView.class, "Test Ext") != null);

        CompoundButton toggle = plug.findViewById(R.id.sb_open);
        toggle.setPressed(true);
        toggle.performClick();
        await(() -> !installed().get(0).metaData.enabled);
        toggle.setPressed(true);
        toggle.performClick();
        await(() -> installed().get(0).metaData.enabled);

        plug.findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> installed().isEmpty() && plug.getInstalledExtensions().isEmpty());
    }

    @Test
    public void paidExtensionAsksToPayAndIsNotInstalled() throws Exception {
        server.addPlugin(1, "Paid Ext", "Paid Ext", "1.0", "http://127.0.0.1:" + files.getAddress().getPort() + "/paid.xpi");
        // the store's copy is at hand, so only the purchase check keeps it out
        served.put("/paid.xpi", java.nio.file.Files.readAllBytes(xpi("Paid Ext", "3.0").toPath()));
        installFromFile(xpi("Paid Ext", "1.0"));
        await(() -> dialog() != null && dialog().isShowing());
        assertEquals(a.getString(R.string.plug_09), shadowOf(dialog()).getMessage().toString());
        // continue: the store hands the file only to paying users
        press(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(installed().isEmpty());

        // a paying user is offered the store's copy instead, which is downloaded and installed
        server.setPaid(true);
        installFromFile(xpi("Paid Ext", "1.0"));
        await(() -> dialog().isShowing() && a.getString(R.string.plug_138).equals(shadowOf(dialog()).getMessage().toString()));
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> installed().size() == 1 && "3.0".equals(installed().get(0).metaData.version));
    }

    @Test
    public void greasyforkPagesGoToTheMirrorWhenItIsOn() throws Exception {
        String mirror = JsBridge.decodedString;
        JsBridge.enabledFlag = true;
        try {
            a.onPageStarted("https://greasyfork.org/en/scripts/1");
            await(() -> a.getCurrentUrl().equals("https://" + mirror + "/en/scripts/1"));
            a.onPageStarted("https://update.greasyfork.org/scripts/1/code.js");
            await(() -> a.getCurrentUrl().equals("https://update." + mirror + "/scripts/1/code.js"));
            a.onPageStarted("https://update.greasyfork.org/");
            await(() -> a.getCurrentUrl().startsWith("https://" + mirror));
        } finally {
            JsBridge.enabledFlag = false;
        }
    }

    @Test
    public void userScriptFromUrlIsPromptedSavedListedInjectedAndRemoved() throws Exception {
        String script = "// ==UserScript==\n// @name Hello Script\n// @version 1.0\n"
                + "// @match https://match.test/*\n// ==/UserScript==\nconsole.log('hello');\n";
        served.put("/hello.user.js", script.getBytes(StandardCharsets.UTF_8));
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/hello.user.js";
        a.loadUrl(url);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((WebView) a.webView.getCurrentChild()).performSuccessfulPageLoadClientCallbacks();
        await(() -> dialog() != null && dialog().isShowing());
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("Hello Script"));
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> MySptProviderWrapper.get().size() == 1);
        MySptBean saved = MySptProviderWrapper.get().get(0);
        assertEquals(script, saved.getDetail().getJsconttent());

        // listed by the script manager the menu opens
        ResideUtil.get(a).getMenu().openScripts();
        Intent open = shadowOf(a).getNextStartedActivity();
        SupportJSActivity manager = Robolectric.buildActivity(SupportJSActivity.class, open).setup().get();
        assertEquals(1, manager.listView.getAdapter().getCount());
        assertEquals("Hello Script", ((SettleActivityBean) manager.listView.getAdapter().getItem(0)).getName());

        // a matching page is given the script, another page is not
        assertFalse(pageScripts("https://other.test/").contains("console.log('hello')"));
        assertTrue(pageScripts("https://match.test/page").contains("console.log('hello')"));

        // removed from the manager: no longer stored nor injected
        manager.listView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(dialog()).clickOnItem(1);
        assertTrue(MySptProviderWrapper.get().isEmpty());
        assertEquals(0, manager.listView.getAdapter().getCount());
        assertFalse(pageScripts("https://match.test/again").contains("console.log('hello')"));
    }

    /** A .user.js address loaded and its install prompt confirmed. */
    private void install(String name, String script) throws Exception {
        served.put("/" + name + ".user.js", script.getBytes(StandardCharsets.UTF_8));
        int before = MySptProviderWrapper.get().size();
        a.loadUrl("http://127.0.0.1:" + files.getAddress().getPort() + "/" + name + ".user.js");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((WebView) a.webView.getCurrentChild()).performSuccessfulPageLoadClientCallbacks();
        await(() -> dialog() != null && dialog().isShowing());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> MySptProviderWrapper.get().size() == before + 1);
        ShadowAlertDialog.reset();
    }

    @Test
    public void eachPageGetsItsScriptsWhateverElseIsInstalledAndNoneSwitchedOff() throws Exception {
        install("plain", "console.log('plain');\n");
        install("red", "// ==UserScript==\n// @name Red\n// @match https://red.test/*\n// ==/UserScript==\nconsole.log('red');\n");
        install("blue", "// ==UserScript==\n// @name Blue\n// @match https://blue.test/*\n// ==/UserScript==\nconsole.log('blue');\n");
        // no header: no pattern, every page
        String red = pageScripts("https://red.test/a");
        assertTrue(red.contains("'red'") && red.contains("'plain'") && !red.contains("'blue'"));
        String blue = pageScripts("https://blue.test/b");
        assertTrue(blue.contains("'blue'") && blue.contains("'plain'") && !blue.contains("'red'"));
        String green = pageScripts("https://green.test/");
        assertTrue(green.contains("'plain'") && !green.contains("'red'") && !green.contains("'blue'"));

        // Red switched off in the script manager
        ResideUtil.get(a).getMenu().openScripts();
        SupportJSActivity manager = Robolectric.buildActivity(SupportJSActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        for (int i = 0; i < manager.listView.getAdapter().getCount(); i++) {
            if ("Red".equals(((SettleActivityBean) manager.listView.getAdapter().getItem(i)).getName())) {
                manager.listView.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(dialog()).clickOnItem(0);
        assertFalse(pageScripts("https://red.test/a").contains("'red'"));
        assertTrue(pageScripts("https://blue.test/b").contains("'blue'"));

        // a restart (nothing in memory): the scripts switched on come back from the store
        home.pause().stop().destroy();
        AppAllUseUtil.getInstance().getJScode_list().clear();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        a = home.get();
        assertTrue(pageScripts("https://blue.test/c").contains("'blue'"));
        assertFalse(pageScripts("https://red.test/c").contains("'red'"));
    }

    private static boolean enabled(String id) {
        for (WebExtension e : installed()) {
            if (e.id.equals(id)) return e.metaData.enabled;
        }
        throw new AssertionError("not installed: " + id);
    }

    /** The manager's "Install" with pkg picked; waits out the install's restart of the extension. */
    private void install(PlugActivity plug, File pkg, int count) throws Exception {
        find(plug.getWindow().getDecorView(), TextView.class, plug.getString(R.string.install_light)).performClick();
        Intent pick = shadowOf(plug).getNextStartedActivityForResult().intent;
        shadowOf(plug).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pkg)));
        await(() -> installed().size() == count);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    /** The switch on the row of the extension named name, pressed as a tap does. */
    private static void toggle(PlugActivity plug, String name) {
        // a layout that an earlier pass left pending is done now, so each row is there
        View root = plug.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        View row = find(root, TextView.class, name);

        while (row.findViewById(R.id.sb_open) == null) row = (View) row.getParent();
        CompoundButton sw = row.findViewById(R.id.sb_open);
        sw.setPressed(true);
        sw.performClick();
        sw.setPressed(false);
        // the list is laid out again on the next frames
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void installingAnExtensionLeavesTheOthersAndEachSwitchTurnsItsOwnOnAndOff() throws Exception {
        a.showPlug();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(com.norvanex.modulemain.R.id.iv_web_ignore).performClick();
        PlugActivity plug = Robolectric.buildActivity(PlugActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        install(plug, xpi("Alpha", "1.0"), 1);
        install(plug, xpi("Beta", "1.0"), 2);
        assertTrue(enabled("Alpha") && enabled("Beta"));

        toggle(plug, "Alpha");
        assertTrue(!enabled("Alpha") && enabled("Beta"));
        toggle(plug, "Alpha");
        assertTrue(enabled("Alpha") && enabled("Beta"));
        toggle(plug, "Beta");
        assertTrue(enabled("Alpha") && !enabled("Beta"));
    }
}
