package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.utils.UserUtil;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulecommon.activitys.VipActivity;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulemain.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import browser.ui.activities.settle.BackupSettleActivity;
import browser.ui.activities.settle.base.SimpleListv2Activity;
import custom.QrScanHelper;

/**
 * From the main screen: a backup written to a file and restored from it, the paid
 * desktop shortcut maker, and the site toolbox's QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupFileShortcutAndQrTest {
    private final List<ActivityController<?>> started = new ArrayList<>();
    private BackendServer server;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        server = new BackendServer(0, "user", "secret");
        server.start();
        UserPreferenceDefault.save("MYUSESERVICEv2", server.getBaseUrl());
        home = open(HomeActivity.class, null);
        shadowOf(home).getNextStartedActivity(); // the guide
    }

    @After
    public void finish() {
        for (int i = started.size() - 1; i >= 0; i--) started.get(i).pause().stop().destroy();
        server.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    private static void clickRow(SimpleListv2Activity a, int pos) {
        ListView list = a.listView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SettleActivityBean) list.getAdapter().getItem(i)).getPos() == pos) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + pos);
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && (!(v instanceof ImageView) || ((ImageView) v).getDrawable() instanceof BitmapDrawable)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aBackupFileWrittenFromTheScreenBringsTheSettingsBack() throws Exception {
        home.onOpenSettings();
        SettingsActivity settings = next(home, SettingsActivity.class);
        clickRow(settings, 7);
        BackupSettleActivity backup = next(settings, BackupSettleActivity.class);
        File dir = new File(backup.getFilesDir(), "backup");

        UserPreference.save("backup_probe", "before");
        clickRow(backup, 1);
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the file is written, then a folder is asked for to keep a copy in
        waitFor(() -> shadowOf(backup).peekNextStartedActivityForResult() != null);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(backup).getNextStartedActivityForResult().intent.getAction());
        File[] files = dir.listFiles();
        assertEquals(1, files.length);

        UserPreference.save("backup_probe", "after");
        clickRow(backup, 2);
        Intent pick = shadowOf(backup).getNextStartedActivityForResult().intent;
        AlertDialog before = latest();
        shadowOf(backup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(files[0])));
        waitFor(() -> latest() != before && latest().isShowing());
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "before".equals(UserPreference.read("backup_probe", "")));
    }

    @Test
    public void aPayingUserMakesADesktopShortcutForALightApp() throws Exception {
        ActivityUtils.getInstance().login("user", "secret", false, r -> { });
        waitFor(() -> UserUtil.getUserInfo() != null);
        server.setPaid(true);
        server.addLightApp("Notes", "https://notes.test/", "Take notes");
        home.startActivity(new Intent(home, LightAppSearchActivity.class));
        LightAppSearchActivity apps = next(home, LightAppSearchActivity.class);
        ListView list = apps.findViewById(R.id.app_settle);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // long press, "add to the desktop"
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        VipActivity vip = next(apps, VipActivity.class);
        ShadowWindowManagerImpl windows = Shadow.extract(vip.getSystemService(Activity.WINDOW_SERVICE));
        waitFor(() -> maker(windows) != null);
        View maker = maker(windows);
        assertEquals("https://notes.test/", ((EditText) maker.findViewById(com.norvanex.modulecommon.R.id.et_url)).getText().toString());
        ((EditText) maker.findViewById(com.norvanex.modulecommon.R.id.item_title)).setText("My notes");
        maker.findViewById(com.norvanex.modulecommon.R.id.tv_ok).performClick();
        List<ShortcutInfo> pinned = vip.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("My notes", pinned.get(0).getShortLabel().toString());
        assertEquals("https://notes.test/", pinned.get(0).getIntent().getDataString());
    }

    @Test
    public void theSiteToolboxShowsAQrCodeThatLeadsToThePage() throws Exception {
        home.loadUrl("https://site.test/qr");
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.iv_safe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clickText(home.getWindow().getDecorView(), home.getString(R.string.safe_act_qr)));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageView.class) != null);
        ImageView image = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageView.class);
        Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
        String link = QrScanHelper.decodeQrBitmap(home, qr);
        assertNotNull(link);
        // the link the server made leads to the page
        HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
        c.setInstanceFollowRedirects(false);
        assertEquals("https://site.test/qr", c.getHeaderField("Location"));
    }

    // The window holding the shortcut maker (its mode choice is in no other layout), null while none does.
    private static View maker(ShadowWindowManagerImpl windows) {
        for (View v : windows.getViews()) {
            if (v.findViewById(com.norvanex.modulecommon.R.id.rg_mode) != null) return v;
        }
        return null;
    }

    // Clicks the view showing text inside root.
    private static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) return v.performClick();
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
