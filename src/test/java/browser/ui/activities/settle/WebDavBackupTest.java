package browser.ui.activities.settle;

import static browser.ui.activities.settle.SettingsJobsTest.clickRow;
import static browser.ui.activities.settle.SettingsJobsTest.pickItem;
import static browser.ui.activities.settle.SettingsJobsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulemain.R;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.authenticator.BasicAuthenticator;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.LoginConfig;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import browser.ui.activities.HomeActivity;
import browser.ui.activities.SettingsActivity;

/**
 * The backup screen against a WebDAV share on 127.0.0.1, served by Tomcat's
 * WebdavServlet (test dependency org.apache.tomcat.embed:tomcat-embed-core).
 */
@RunWith(RobolectricTestRunner.class)
public class WebDavBackupTest {
    private final ArrayList<ActivityController<?>> started = new ArrayList<>();

    @After
    public void finish() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** A WebDAV share /backup/ on 127.0.0.1 (Tomcat's WebdavServlet) for user u, password p. */
    private static Tomcat webDav(File dir) throws Exception {
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(dir.getPath());
        tomcat.getConnector().setPort(0);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        File root = new File(dir, "dav");
        new File(root, "backup").mkdirs();
        Context ctx = tomcat.addContext("", root.getPath());
        Wrapper servlet = Tomcat.addServlet(ctx, "dav", new WebdavServlet());
        servlet.addInitParameter("readonly", "false");
        servlet.addInitParameter("listings", "true");
        ctx.addServletMappingDecoded("/*", "dav");
        tomcat.addUser("u", "p");
        tomcat.addRole("u", "dav");
        LoginConfig login = new LoginConfig();
        login.setAuthMethod("BASIC");
        ctx.setLoginConfig(login);
        ctx.getPipeline().addValve(new BasicAuthenticator());
        SecurityConstraint all = new SecurityConstraint();
        all.addAuthRole("dav");
        SecurityCollection paths = new SecurityCollection();
        paths.addPattern("/*");
        all.addCollection(paths);
        ctx.addConstraint(all);
        tomcat.start();
        return tomcat;
    }

    private static void waitForToast(String start) throws InterruptedException {
        try {
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(start));
        } catch (AssertionError e) {
            throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast() + ", wanted: " + start);
        }
    }

    @Test
    public void backupGoesThroughWebDavAndAWrongPasswordShowsTheError() throws Exception {
        Tomcat dav = webDav(java.nio.file.Files.createTempDirectory("dav").toFile());
        try {
            HomeActivity home = start(HomeActivity.class, null);
            shadowOf(home).getNextStartedActivity(); // the guide
            home.onOpenSettings();
            SettingsActivity settings = start(SettingsActivity.class, shadowOf(home).getNextStartedActivity());
            clickRow(settings, 7);
            BackupSettleActivity backup = start(BackupSettleActivity.class, shadowOf(settings).getNextStartedActivity());

            String url = "http://127.0.0.1:" + dav.getConnector().getLocalPort() + "/backup/";
            for (String password : new String[]{"wrong", "p"}) {
                clickRow(backup, 3);
                ViewGroup box = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
                ((EditText) box.getChildAt(0)).setText(url);
                ((EditText) box.getChildAt(1)).setText("u");
                ((EditText) box.getChildAt(2)).setText(password);
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                waitForToast(backup.getString(password.equals("p")
                        ? R.string.webdav_config_validate_success : R.string.webdav_error));
            }

            UserPreference.save("backup_probe", "before");
            clickRow(backup, 4);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitForToast(backup.getString(R.string.out_put_success) + url);

            UserPreference.save("backup_probe", "after");
            clickRow(backup, 5);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null
                    && ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() == 1);
            pickItem(0);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE) != null
                    && ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() == 2);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> "before".equals(UserPreference.read("backup_probe", "")));
        } finally {
            dav.stop();
            dav.destroy();
        }
    }
}
