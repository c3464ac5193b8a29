package com.norvanex.modulefunc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.modulewebExposed.utils.JavaBridge;
import com.norvanex.geckomainbase.PassWordActivity;
import com.norvanex.geckomainbase.R;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulewebgecko.utils.PassWordUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.Autocomplete;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import browser.ui.activities.HomeActivity;

/**
 * Issue 15: saving a page's login, the password manager behind the device credential, CSV import
 * and the cloud sync of passwords, from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {
    private final ArrayList<ActivityController<?>> started = new ArrayList<>();
    private BackendServer server;

    @After
    public void finish() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        if (server != null) server.stop();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(cond.getAsBoolean());
    }

    private static void press(int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        d.getButton(which).performClick();
        idle();
    }

    private static Autocomplete.LoginEntry login(String origin, String user, String password) {
        return new Autocomplete.LoginEntry.Builder().origin(origin).formActionOrigin(origin)
                .username(user).password(password).build();
    }

    /** Opens the password manager from the start and answers the device credential. */
    private PassWordActivity openManager(HomeActivity home, int answer) {
        shadowOf((KeyguardManager) home.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        IntentUtil.goPassWord(home);
        PassWordActivity a = start(PassWordActivity.class, shadowOf(home).getNextStartedActivity());
        idle();
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, ask.getAction());
        shadowOf(a).receiveResult(ask, answer, null);
        idle();
        return a;
    }

    /** The saved-login rows, laid out so their views exist. */
    private static RecyclerView rows(Activity a) {
        return laidOut(a.findViewById(R.id.rv_settle));
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void pageLoginIsOfferedSavedAndFilledOnTheSiteAgain() {
        HomeActivity home = start(HomeActivity.class, null);
        JavaBridge bridge = new JavaBridge(home);
        bridge.sysonSubmitData("http://127.0.0.1:8123/login", "{\"username\":\"u\",\"password\":\"p\"}");
        idle();
        press(AlertDialog.BUTTON_POSITIVE);
        Autocomplete.LoginEntry[] saved = PassWordUtil.getPw("127.0.0.1");
        assertEquals(1, saved.length);
        assertEquals("u", saved[0].username);
        assertEquals("[{\"username\":\"u\",\"password\":\"p\"}]", bridge.sysloadFormData("127.0.0.1"));

        // the same login again is not offered; "never" on another site keeps it out
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        bridge.sysonSubmitData("http://127.0.0.1:8123/login", "{\"username\":\"u\",\"password\":\"p\"}");
        idle();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        bridge.sysonSubmitData("http://never.example/login", "{\"username\":\"n\",\"password\":\"x\"}");
        idle();
        AlertDialog never = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, never);
        press(AlertDialog.BUTTON_NEUTRAL);
        bridge.sysonSubmitData("http://never.example/login", "{\"username\":\"n2\",\"password\":\"y\"}");
        idle();
        assertSame(never, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, PassWordUtil.getPw("never.example").length);
    }

    @Test
    public void managerAsksForTheCredentialThenListsEditsAndDeletes() {
        HomeActivity home = start(HomeActivity.class, null);
        PassWordUtil.addPw(login("https://a.example", "alice", "pw1"));

        PassWordActivity refused = openManager(home, Activity.RESULT_CANCELED);
        assertTrue(refused.isFinishing());

        PassWordActivity a = openManager(home, Activity.RESULT_OK);
        assertFalse(a.isFinishing());
        a.showPasswords();
        idle();
        RecyclerView rv = rows(a);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("alice", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());

        rv.getChildAt(0).findViewById(R.id.ll_root).performClick();
        idle();
        ViewGroup box = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) box.getChildAt(0)).setText("bob");
        ((EditText) box.getChildAt(1)).setText("pw2");
        press(AlertDialog.BUTTON_POSITIVE);
        Autocomplete.LoginEntry[] saved = PassWordUtil.getPw("a.example");
        assertEquals(1, saved.length);
        assertEquals("bob", saved[0].username);
        assertEquals("pw2", saved[0].password);

        rows(a).getChildAt(0).findViewById(R.id.tv_delete).performClick();
        idle();
        assertEquals(0, PassWordUtil.getPw("a.example").length);
        assertEquals(0, rows(a).getAdapter().getItemCount());
    }

    @Test
    public void csvImportListsGoodRowsAndReportsBadOnes() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        File csv = File.createTempFile("pwcsv", ".csv");
        Files.write(csv.toPath(), ("name,url,username,password\n"
                + "a,https://a.example/login,alice,pw1\n"
                + "b,ftp://b.example/,bob,pw2\n"
                + "c,https://c.example/,,pw3\n"
                + "d,https://d.example/,dave,pw4\n").getBytes(StandardCharsets.UTF_8));
        PassWordActivity a = openManager(home, Activity.RESULT_OK);
        a.importCsv(csv.getPath());
        idle();
        assertEquals(a.getString(R.string.pw_import_result, 2, "[3, 4]"), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(a).getAdapter().getItemCount());
        assertEquals("pw1", PassWordUtil.getPw("a.example")[0].password);
        assertEquals("dave", PassWordUtil.getPw("d.example")[0].username);
        assertEquals(0, PassWordUtil.getPw("b.example").length);
    }

    @Test
    public void cloudSyncUploadsAndRestoresDeletedPasswords() throws Exception {
        server = new BackendServer(0, "user", "secret");
        server.start();
        UserPreferenceDefault.save("MYUSESERVICEv2", server.getBaseUrl());
        HomeActivity home = start(HomeActivity.class, null);

        // not signed in: the app's own error, nothing sent
        AtomicReference<Boolean> result = new AtomicReference<>();
        PasswordCloudSync.enable(home, result::set);
        waitFor(() -> result.get() != null);
        assertEquals(false, result.get());
        assertEquals(home.getString(R.string.password_cloud_login_required), ShadowToast.getTextOfLatestToast());

        AtomicReference<Object> signedIn = new AtomicReference<>();
        ActivityUtils.getInstance().login("user", "secret", false, signedIn::set);
        waitFor(() -> signedIn.get() != null);

        PassWordUtil.addPw(login("https://a.example", "alice", "pw1"));
        PassWordUtil.addPw(login("https://b.example", "bob", "pw2"));
        result.set(null);
        PasswordCloudSync.enable(home, result::set);
        waitFor(() -> result.get() != null);
        assertEquals(true, result.get());
        assertTrue(PasswordCloudSync.isEnabled());

        for (String site : new String[]{"a.example", "b.example"}) {
            for (Autocomplete.LoginEntry e : PassWordUtil.getPw(site)) {
                PassWordUtil.deletePw(e, "MKWVL" + com.norvanex.modulebase.utils.Md5Util.MD5(site));
            }
        }
        assertEquals(0, PassWordUtil.getAll().size());

        // restore today's cloud backup: pick it, confirm
        result.set(null);
        PasswordCloudSync.backupsDialog(home, result::set);
        AtomicReference<RecyclerView> list = new AtomicReference<>();
        waitFor(() -> {
            list.set(home.getWindow().getDecorView().findViewById(R.id.rv_backups));
            return list.get() != null && list.get().getAdapter() != null;
        });
        laidOut(list.get()).getChildAt(0).findViewById(R.id.cl_root).performClick();
        idle();
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> result.get() != null);
        assertEquals(true, result.get());
        assertEquals("pw1", PassWordUtil.getPw("a.example")[0].password);
        assertEquals("bob", PassWordUtil.getPw("b.example")[0].username);
        assertEquals("pw2", PassWordUtil.getPw("b.example")[0].password);
    }
}
