package com.norvanex.modulefunc.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.utils.UserUtil;
import com.example.modulewebExposed.utils.JavaBridge;
import com.google.gson.Gson;
import com.norvanex.geckomainbase.PassWordActivity;
import com.norvanex.geckomainbase.R;
import com.norvanex.modulebase.beans.BackUpBean;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.moduleuser.ui.activitys.LoginActivity;
import com.norvanex.modulewebgecko.GeckoWebTab;
import com.norvanex.modulewebgecko.utils.PassWordUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.Autocomplete;
import org.mozilla.geckoview.TabSession;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.BackendServer;
import browser.ui.activities.HomeActivity;
import custom.YjWebView;

/**
 * Saving a page's login, the password manager behind the device credential, CSV import
 * and the cloud sync of passwords; never-saved sites, logins on Gecko pages, the first
 * cloud sync of passwords, binding a phone and changing the avatar. All from the program's start.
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
        home.loadUrl("http://127.0.0.1:8123/login");
        idle();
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
    public void csvImportKeepsCommasAndQuotesInsideQuotedPasswords() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        File csv = File.createTempFile("pwcsv", ".csv");
        Files.write(csv.toPath(), ("name,url,username,password\n"
                + "e,https://e.example/,erin,\"p,w5\"\n"
                + "f,https://f.example/,fay,\"say \"\"hi\"\"\"\n").getBytes(StandardCharsets.UTF_8));
        PassWordActivity a = openManager(home, Activity.RESULT_OK);
        a.importCsv(csv.getPath());
        idle();
        assertEquals("p,w5", PassWordUtil.getPw("e.example")[0].password);
        assertEquals("say \"hi\"", PassWordUtil.getPw("f.example")[0].password);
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

    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    /** Waits for a dialog other than before and gives it. */
    private static AlertDialog nextDialog(AlertDialog before) throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void startServerSignedIn() throws Exception {
        server = new BackendServer(0, "user", "secret");
        server.start();
        UserPreferenceDefault.save("MYUSESERVICEv2", server.getBaseUrl());
        AtomicReference<Object> cookie = new AtomicReference<>();
        ActivityUtils.getInstance().login("user", "secret", false, cookie::set);
        waitFor(() -> cookie.get() != null);
    }

    /** Opens url in a Gecko tab of the main screen and gives the tab's session. */
    private static TabSession openGecko(HomeActivity home, String url) throws InterruptedException {
        home.changeCore(url);
        waitFor(() -> ((YjWebView) home.getCurrentWebView()).getCurrentChild() instanceof GeckoWebTab);
        return ((GeckoWebTab) ((YjWebView) home.getCurrentWebView()).getCurrentChild()).getTabSession();
    }

    /** The page sends login: gives the save prompt that Gecko's prompt delegate shows. */
    private static AlertDialog submit(TabSession s, Autocomplete.LoginEntry login) throws InterruptedException {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        s.submitLogin(login);
        return nextDialog(before);
    }

    @Test
    public void neverSavedSitesAreListedAndOneRemovedIsOfferedAgain() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        // "never" on a WebView page and on a Gecko page
        JavaBridge bridge = new JavaBridge(home);
        bridge.sysonSubmitData("http://never1.example/login", "{\"username\":\"a\",\"password\":\"x\"}");
        idle();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        TabSession s = openGecko(home, "https://never2.example/");
        AlertDialog prompt = submit(s, login("https://never2.example", "b", "y"));
        shadowOf(prompt).getView().findViewById(R.id.tv_no_alert).performClick();
        idle();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> PassWordUtil.getBlockList().size() == 2);

        PassWordActivity a = openManager(home, Activity.RESULT_OK);
        ListView top = a.findViewById(R.id.lv_top_settle);
        int never = -1;
        for (int i = 0; i < top.getAdapter().getCount(); i++) {
            SettleActivityBean row = (SettleActivityBean) top.getAdapter().getItem(i);
            if (row.getPos() == 2) never = i;
            // the cloud switch says what it does
            if (row.getPos() == 7) assertEquals("Cloud sync", row.getName());
        }
        top.performItemClick(null, never, never);
        idle();
        RecyclerView rows = laidOut(a.findViewById(R.id.rv_settle));
        assertEquals(2, rows.getAdapter().getItemCount());
        ArrayList<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_url)).getText().toString());
        }
        int removed = shown.indexOf("http://never1.example");
        assertEquals("https://never2.example", shown.get(1 - removed));

        rows.getChildAt(removed).findViewById(R.id.tv_delete).performClick();
        idle();
        assertEquals(1, laidOut(a.findViewById(R.id.rv_settle)).getAdapter().getItemCount());
        assertEquals(Arrays.asList("https://never2.example"), PassWordUtil.getBlockList());
        // the removed site is offered saving again
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        bridge.sysonSubmitData("http://never1.example/login", "{\"username\":\"a\",\"password\":\"x\"}");
        idle();
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void geckoLoginSavedOnConfirmIsOfferedOnTheSiteAndFilledWhenPicked() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        TabSession s = openGecko(home, "https://site.example/login");
        press(submit(s, login("https://site.example", "ann", "pw1")), AlertDialog.BUTTON_POSITIVE);
        press(submit(s, login("https://site.example", "bob", "pw2")), AlertDialog.BUTTON_POSITIVE);
        // cancelled: not stored
        press(submit(s, login("https://site.example", "carl", "pw3")), AlertDialog.BUTTON_NEGATIVE);
        Autocomplete.LoginEntry[] saved = PassWordUtil.getPw("site.example");
        assertEquals(2, saved.length);
        assertEquals("ann", saved[0].username);
        assertEquals("bob", saved[1].username);

        // a login field asks: the saved logins are listed, the one picked is filled in
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AtomicReference<Object[]> filled = new AtomicReference<>();
        s.focusLoginField().accept(e -> filled.set(new Object[]{e}));
        AlertDialog list = nextDialog(before);
        assertEquals(home.getString(R.string.pw_list_tip), shadowOf(list).getTitle().toString());
        RecyclerView rv = laidOut(shadowOf(list).getView().findViewById(R.id.rv_pw));
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("bob", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_nickname)).getText().toString());
        // a short password is masked too
        assertEquals("p*****2", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_pw)).getText().toString());
        rv.getChildAt(1).findViewById(R.id.ll_root).performClick();
        idle();
        assertEquals("pw2", ((Autocomplete.LoginEntry) filled.get()[0]).password);

        // closed without a pick: nothing is filled
        filled.set(null);
        s.focusLoginField().accept(e -> filled.set(new Object[]{e}));
        list = nextDialog(list);
        list.dismiss();
        idle();
        assertNull(filled.get()[0]);
    }

    @Test
    public void firstCloudSyncFromTheGeckoPromptUploadsThenTheNextMerges() throws Exception {
        startServerSignedIn();
        HomeActivity home = start(HomeActivity.class, null);
        TabSession s = openGecko(home, "https://one.example/");
        AlertDialog prompt = submit(s, login("https://one.example", "ann", "pw1"));
        CheckBox cloud = shadowOf(prompt).getView().findViewById(R.id.cb_yun);
        cloud.setChecked(true);
        press(prompt, AlertDialog.BUTTON_POSITIVE);
        String[] backup = new String[1];
        waitFor(() -> cloudHas(backup, "one.example"));

        // the next save downloads the backup, merges and uploads both
        press(submit(s, login("https://two.example", "bob", "pw2")), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> cloudHas(backup, "two.example"));
        assertTrue(cloudHas(backup, "one.example"));
    }

    @Test
    public void aCloudBackupThatCannotBeMergedIsNotOverwritten() throws Exception {
        startServerSignedIn();
        // a backup without the never-save list
        AtomicReference<Boolean> stored = new AtomicReference<>(false);
        ActivityUtils.getInstance().uploadPasswordBackup("{\"mPwList\":{}}", r -> stored.set(true));
        waitFor(stored::get);
        HomeActivity home = start(HomeActivity.class, null);
        TabSession s = openGecko(home, "https://one.example/");
        AlertDialog prompt = submit(s, login("https://one.example", "ann", "pw1"));
        ((CheckBox) shadowOf(prompt).getView().findViewById(R.id.cb_yun)).setChecked(true);
        press(prompt, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> home.getString(R.string.pass_sys_fail).equals(ShadowToast.getTextOfLatestToast()));
        String[] backup = new String[1];
        assertFalse(cloudHas(backup, "one.example"));
        assertEquals("{\"mPwList\":{}}", backup[0]);
    }

    /** Whether the cloud backup holds logins of site; the backup text goes to out[0]. */
    private static boolean cloudHas(String[] out, String site) {
        AtomicReference<Object> got = new AtomicReference<>();
        ActivityUtils.getInstance().downloadPasswordBackup(new ActivityUtils.CloudCallback() {
            @Override
            public void onSuccess(Object result) {
                got.set(result);
            }

            @Override
            public void onFail() {
                got.set("");
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (got.get() == null && System.currentTimeMillis() < end) Thread.yield();
        out[0] = String.valueOf(got.get());
        if (!out[0].startsWith("{")) return false;
        BackUpBean b = new Gson().fromJson(out[0], BackUpBean.class);
        return b.mPwList.containsKey(Md5Util.MD5(site));
    }

    /** The user centre of a signed-in user, with its profile loaded. */
    private LoginActivity userCentre() throws Exception {
        startServerSignedIn();
        HomeActivity home = start(HomeActivity.class, null);
        IntentUtil.goLogin(home, null);
        LoginActivity account = start(LoginActivity.class, shadowOf(home).getNextStartedActivity());
        TextView name = account.findViewById(com.norvanex.moduleuser.R.id.tv_nickname);
        waitFor(() -> "user".equals(name.getText().toString()));
        return account;
    }

    @Test
    public void bindPhoneRefusesAWrongCodeAndBindsTheRightOne() throws Exception {
        LoginActivity account = userCentre();
        account.findViewById(com.norvanex.moduleuser.R.id.iv_phone).performClick();
        idle();
        View layer = account.getWindow().getDecorView();
        ((EditText) layer.findViewById(com.norvanex.moduleuser.R.id.et_phone)).setText("13800000000");
        layer.findViewById(com.norvanex.moduleuser.R.id.tv_getcode).performClick();
        waitFor(() -> server.lastCode() != null);
        String code = server.lastCode();

        EditText codeInput = layer.findViewById(com.norvanex.moduleuser.R.id.et_code);
        codeInput.setText(code.equals("000000") ? "111111" : "000000");
        layer.findViewById(com.norvanex.moduleuser.R.id.tv_sure).performClick();
        String wrong = account.getString(com.norvanex.moduleuser.R.string.code_error);
        waitFor(() -> wrong.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        codeInput.setText(code);
        layer.findViewById(com.norvanex.moduleuser.R.id.tv_sure).performClick();
        String bound = account.getString(com.norvanex.moduleuser.R.string.bind_success);
        waitFor(() -> bound.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        AtomicReference<Object> checked = new AtomicReference<>();
        ActivityUtils.getInstance().checkLogin(checked::set, UserUtil.getUserInfo());
        waitFor(() -> checked.get() != null);
        assertEquals("13800000000", UserUtil.getUserInfo().getTel());
    }

    /** Width over height of the image the avatar view shows, 0 while it shows none loaded. */
    private static float avatarShape(ImageView avatar) {
        Drawable d = avatar.getDrawable();
        if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        return b == null || shadowOf(b).getCreatedFromResId() != -1 ? 0 : (float) b.getWidth() / b.getHeight();
    }

    @Test
    public void pickedImagesBecomeTheAvatarInTurn() throws Exception {
        LoginActivity account = userCentre();
        ImageView avatar = account.findViewById(com.norvanex.moduleuser.R.id.civ_head);
        for (int width : new int[]{7, 9}) {
            File png = new File(account.getCacheDir(), "head" + width + ".png");
            ImageIO.write(new BufferedImage(width, 5, BufferedImage.TYPE_INT_RGB), "png", png);
            // the picker closed without a pick: nothing changes
            String before = UserUtil.getUserInfo().getImg();
            account.findViewById(com.norvanex.moduleuser.R.id.tv_edithead).performClick();
            Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
            shadowOf(account).receiveResult(pick, Activity.RESULT_CANCELED, null);
            assertEquals(before, UserUtil.getUserInfo().getImg());

            account.findViewById(com.norvanex.moduleuser.R.id.tv_edithead).performClick();
            pick = shadowOf(account).getNextStartedActivityForResult().intent;
            shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            // the stand-in keeps the upload, the profile points at it and the user centre shows it
            waitFor(() -> UserUtil.getUserInfo().getImg().startsWith("http") && !UserUtil.getUserInfo().getImg().equals(before));
            String img = UserUtil.getUserInfo().getImg();
            try (InputStream in = new URL(img).openStream()) {
                assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
            }
            // the profile check the change starts has stored it (a later pick then can't race it)
            waitFor(() -> UserPreference.read("UserPreference_loginmsg", "").replace("\\/", "/").contains(img));
            waitFor(() -> Math.abs(avatarShape(avatar) - width / 5f) < 0.05f);
        }
    }
}
