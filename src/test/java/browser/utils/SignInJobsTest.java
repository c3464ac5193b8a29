package browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.utils.UserUtil;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulefunc.utils.HlUtil;
import com.norvanex.modulemain.R;
import com.norvanex.moduleplayer.activitys.ToogetherPlayActivity;
import com.norvanex.moduleuser.ui.activitys.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import browser.ui.activities.HomeActivity;

/**
 * The account: signing in through the login layer, the token refresh loop and a
 * VIP-only action, from the program's start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    private final ArrayList<ActivityController<?>> started = new ArrayList<>();
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(0, "user", "secret");
        server.start();
        UserPreferenceDefault.save("MYUSESERVICEv2", server.getBaseUrl());
    }

    @After
    public void finish() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        server.stop();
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

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Whether a TextView under v shows text. */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void signIn() throws InterruptedException {
        AtomicReference<Object> cookie = new AtomicReference<>();
        ActivityUtils.getInstance().login("user", "secret", false, cookie::set);
        waitFor(() -> cookie.get() != null);
    }

    @Test
    public void loginLayerChecksFieldsRefusesAWrongPasswordAndShowsTheName() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIRECTLOGIN));
        idle();
        View layer = LoginScreenUtil.mInstance.mLoginLayer.getContentView();

        // an empty account is refused by the screen before anything is sent
        tap(layer, R.id.btn_account_next);
        TextView error = layer.findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(home.getString(R.string.cannotnull), error.getText().toString());

        ((EditText) layer.findViewById(R.id.edit_userName)).setText("user");
        tap(layer, R.id.ll_agreement);
        tap(layer, R.id.btn_account_next);
        waitFor(() -> layer.findViewById(R.id.view_password).getVisibility() == View.VISIBLE);

        tap(layer, R.id.btn_login);
        assertEquals(home.getString(R.string.cannotnull), error.getText().toString());

        ((EditText) layer.findViewById(R.id.edit_password)).setText("wrong");
        tap(layer, R.id.btn_login);
        String wrong = home.getString(R.string.pw_wrong);
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && shows(d.getWindow().getDecorView(), wrong);
        });
        assertNull(UserUtil.getUserInfo());

        ((EditText) layer.findViewById(R.id.edit_password)).setText("secret");
        tap(layer, R.id.btn_login);
        waitFor(() -> LoginScreenUtil.mInstance == null && UserUtil.getUserInfo() != null);

        IntentUtil.goLogin(home, null);
        LoginActivity account = start(LoginActivity.class, shadowOf(home).getNextStartedActivity());
        TextView name = account.findViewById(R.id.tv_nickname);
        waitFor(() -> "user".equals(name.getText().toString()));
    }

    @Test
    public void tokenRefreshLoopStopsOnPauseAndLogOutAndRestartsOnResume() throws Exception {
        signIn();
        UserPreference.save("HULIANSERVICE", true);
        UserPreference.save("HULIANTOKEN", "stale");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        started.add(c);
        // the stand-in answers a stale token with "reloadtoken": the loop fetches a new one
        waitFor(() -> HlUtil.token != null && !HlUtil.token.equals("stale"));

        c.pause();
        HlUtil.token = "stale";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(300);
        idle();
        assertEquals("stale", HlUtil.token);

        c.resume();
        waitFor(() -> !HlUtil.token.equals("stale"));

        // menu action 27 signs out of the interconnect: paused and resumed, the loop stays off
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "27"));
        idle();
        HlUtil.token = "stale";
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(300);
        idle();
        assertEquals("stale", HlUtil.token);
    }

    @Test
    public void watchTogetherNeedsVipAndDoesNotRunUnpaid() throws Exception {
        signIn();
        String video = "https://video.example/v.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ToogetherPlayActivity a = start(ToogetherPlayActivity.class,
                new Intent().putExtra("togetherurl", video));
        String needVip = a.getString(R.string.you_are_not_vip);
        waitFor(() -> needVip.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(a.seeVipKeyUrl);
    }
}
