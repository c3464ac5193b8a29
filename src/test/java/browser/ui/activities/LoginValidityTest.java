package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.utils.UserUtil;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * A saved login is checked by the server from the main screen (sticky CHECKVALIDITY event):
 * a valid one stays and gets the fresh profile, an invalid one is cleared and the user is told.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginValidityTest {
    private BackendServer server;
    private ActivityController<HomeActivity> home;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(0, "user", "secret");
        server.start();
        UserPreferenceDefault.save("MYUSESERVICEv2", server.getBaseUrl());
        UserPreferenceDefault.save("SHOWGUIDE", false);
    }

    @After
    public void finish() {
        if (home != null) home.pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
        UserPreference.saveLoginMsgNo("");
        server.stop();
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cond.getAsBoolean());
    }

    @Test
    public void validLoginStaysSignedInWithTheFreshProfile() throws Exception {
        AtomicReference<Object> cookie = new AtomicReference<>();
        ActivityUtils.getInstance().login("user", "secret", false, cookie::set);
        waitFor(() -> cookie.get() != null);
        // the stored login is the bare key until the check brings the profile
        assertNull(UserUtil.getUserInfo().getNickname());

        home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> UserUtil.getUserInfo() != null && "user".equals(UserUtil.getUserInfo().getNickname()));
        assertEquals(cookie.get(), UserUtil.getUserInfo().getMkey());
        String invalid = home.get().getString(R.string.loginInvalid);
        assertNotEquals(invalid, String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginTheServerRefusesIsClearedAndTheUserTold() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // a key the server never issued, saved while the main screen is open
        UserPreference.saveLoginMsg("forged");
        String invalid = home.get().getString(R.string.loginInvalid);
        waitFor(() -> UserUtil.getUserInfo() == null
                && invalid.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void subscriptionsAskToSignInFirstThenOpenTheUsersSubscribePage() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity a = home.get();
        // menu id 62 while signed out: the sign-in layer comes up (LOGIN event)
        a.dispatchMenuAction(62);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View close = a.findViewById(R.id.btn_close);
        assertTrue(a.findViewById(R.id.btn_account_next).isShown());
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.findViewById(R.id.btn_account_next));

        // signed in: the subscription page of this user opens in the popup
        AtomicReference<Object> cookie = new AtomicReference<>();
        ActivityUtils.getInstance().login("user", "secret", false, cookie::set);
        waitFor(() -> cookie.get() != null);
        a.dispatchMenuAction(62);
        shadowOf(Looper.getMainLooper()).idle();
        com.norvanex.modulefunc.utils.SubscribePopup subscribe = com.norvanex.modulefunc.utils.SubscribePopup.getInstance(a);
        try {
            assertTrue(subscribe.isPopupShowing());
            java.lang.reflect.Field f = subscribe.getClass().getDeclaredField("webView");
            f.setAccessible(true);
            String url = ((popup.ActionPopupHost) f.get(subscribe)).getUrl();
            assertTrue(url, url.contains("websiteSubscribe") && url.contains("token=" + UserUtil.getToken()));
        } finally {
            com.norvanex.modulefunc.utils.SubscribePopup.releaseInstance();
        }
    }
}
