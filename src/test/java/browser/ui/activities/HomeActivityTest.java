package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen, started as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private ActivityController<HomeActivity> controller;

    private HomeActivity start() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        return controller.get();
    }

    @After
    public void finish() {
        // unregisters the screen from the app-wide event bus
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(EditText box, String text) {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    @Test
    public void addressBarLoadsUrlsAndSearchesWords() {
        HomeActivity a = start();
        assertEquals(1, a.getTabManager().size());
        EditText box = a.findViewById(com.norvanex.modulemain.R.id.et_url);

        type(box, "https://example.com/");
        assertEquals("https://example.com/", a.getCurrentUrl());

        type(box, "hello world");
        assertTrue(a.getCurrentUrl(), a.getCurrentUrl().contains("hello+world"));

        String before = a.getCurrentUrl();
        type(box, "  ");
        assertEquals(before, a.getCurrentUrl());
        assertEquals(1, a.getTabManager().size());
    }

    @Test
    public void tabsOpenSwitchAndClose() {
        HomeActivity a = start();
        a.loadUrl("https://one.test/");
        idle();
        a.openNewTab("two", "https://two.test/");
        idle();
        assertEquals(2, a.getTabManager().size());
        assertEquals("https://two.test/", a.getCurrentUrl());
        a.switchTab(0);
        assertEquals("https://one.test/", a.getCurrentUrl());
        a.closeTab(1);
        assertEquals(1, a.getTabManager().size());

        // a page asking for a new window gets a tab on its url
        a.onCreateWindow(null, false, true, "https://three.test/");
        idle();
        assertEquals(2, a.getTabManager().size());
        assertEquals("https://three.test/", a.getCurrentUrl());
    }

    @Test
    public void menuIdsAndShortcutsRunThroughTheEventBus() {
        HomeActivity a = start();
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "13"));
        idle();
        assertEquals(2, a.getTabManager().size());
        a.onKeyDown(KeyEvent.KEYCODE_T, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_T, 0, KeyEvent.META_CTRL_ON));
        idle();
        assertEquals(3, a.getTabManager().size());

        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DOINCOGIN, ""));
        idle();
        assertTrue(a.isIncognito());
        assertTrue(BaseApplication.getAppContext().isOpenIncognitog() > 0);
    }
}
