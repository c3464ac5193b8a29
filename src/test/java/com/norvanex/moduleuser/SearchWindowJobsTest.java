package com.norvanex.moduleuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.db.BrowserDao;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.events.HomeHistoryBean;
import com.norvanex.moduleuser.ui.view.SearchInWindowView;
import com.norvanex.moduleuser.utils.KwThinkUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import browser.ui.activities.HomeActivity;

/**
 * The address and search window (menu id 25: the url bar, Alt+D) over the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchWindowJobsTest {
    private ActivityController<HomeActivity> controller;
    private HomeActivity a;

    private void start() {
        UserPreferenceDefault.save("SHOWGUIDE", false);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        a = controller.get();
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private View window(int id) {
        return a.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void urlBarOpensTheWindowAndItsSearchLoadsThePage() {
        // typing asks no search engine for suggestions
        UserPreference.save("openLx", false);
        start();
        a.loadUrl("https://one.test/");
        idle();
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "25"));
        idle();
        EditText box = (EditText) window(R.id.et_search);
        assertTrue(box.isShown());
        box.setText("https://two.test/");
        window(R.id.iv_search).performClick();
        idle();
        assertEquals("https://two.test/", a.getCurrentUrl());
        assertFalse(box.isShown());
    }

    @Test
    public void enterSavesTheSearchToHistoryOnlyOutsideIncognito() {
        UserPreference.save("openLx", false);
        start();
        a.loadUrl("https://one.test/");
        idle();
        enter("kept words");
        assertTrue(BrowserDao.find("kept words") > 0);
        BaseApplication.getAppContext().setOpenIncognitog(1);
        try {
            enter("secret words");
            assertEquals(0, BrowserDao.find("secret words"));
        } finally {
            BaseApplication.getAppContext().setOpenIncognitog(0);
        }
    }

    /** Opens the window from the url bar, types words and presses Enter in it. */
    private void enter(String words) {
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "25"));
        idle();
        EditText box = (EditText) window(R.id.et_search);
        box.setText(words);
        View layer = box;
        while (layer.getParent() != a.getWindow().getDecorView()) layer = (View) layer.getParent();
        layer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        assertFalse(box.isShown());
    }

    @Test
    public void swipingAKeywordAwayDeletesItFromTheSearchHistory() throws Exception {
        UserPreference.save("openLx", true);
        BrowserDao.insertSearchsInfo("first words");
        KwThinkUtil.getInstance().clear();
        start();
        // over the home page the window lists the searches typed before
        SearchInWindowView.getInstance(a).show("", HomeActivity.HOME_URL, "");
        ListView list = (ListView) window(R.id.rv_tip);
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
        assertEquals("first words", ((HomeHistoryBean) list.getAdapter().getItem(0)).getName());
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, list.getWidth() - 10, y, 0));
        // the row is deleted on a pool thread
        for (int i = 0; i < 50 && list.getAdapter().getCount() > 0; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, BrowserDao.find("first words"));
    }
}
