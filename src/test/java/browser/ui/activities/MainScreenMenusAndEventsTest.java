package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.events.SearchInputEvent;
import com.norvanex.modulebase.sniffer.models.DetectedVideoInfo;
import com.norvanex.modulebase.sniffer.models.VideoInfo;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulefunc.utils.MutiUtil;
import com.norvanex.modulefunc.utils.SubscribePopup;
import com.norvanex.modulemain.R;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebgecko.GeckoWebTab;
import com.norvanex.moduleuser.ui.activitys.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import browser.view.FindBarHelper;
import popup.ActionPopupHost;

/**
 * Main-screen jobs: find in page, scrolling, the tab panel, the top bar after a tab switch, home
 * or incognito, the page's core, page file uploads, the network log and the user centre's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenMenusAndEventsTest {
    private final ArrayList<ActivityController<?>> started = new ArrayList<>();
    private HomeActivity a;

    private void start() {
        UserPreferenceDefault.save("SHOWGUIDE", false);
        // a tab panel of its own for each test
        MutiUtil.destory();
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        started.add(c);
        a = c.get();
    }

    @After
    public void finish() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        MutiUtil.destory();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** Lets pool threads and the Gecko tab's deferred attach (1.5 s) run. */
    private static void settle() {
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens url in the current tab; its WebView reports the load and the title. */
    private WebView load(String url, String title) {
        a.loadUrl(url);
        idle();
        WebView page = (WebView) a.webView.getCurrentChild();
        shadowOf(page).pushEntryToHistory(url);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, title);
        idle();
        return page;
    }

    private void menu(int id) {
        a.dispatchMenuAction(id);
        idle();
    }

    private String topBarUrl() {
        return ((TextView) a.findViewById(R.id.tv_url)).getText().toString();
    }

    /** Types text into the find bar and presses search. */
    private void find(String text) {
        EditText input = ReflectionHelpers.getField(FindBarHelper.get(a), "input");
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    @Test
    public void findInPageSearchesTheTabsPageOnEitherCore() {
        start();
        WebView page = load("https://find.test/", "Find");
        // what the WebView's engine is asked to find
        List<String> asked = new ArrayList<>();
        Object engine = ReflectionHelpers.getField(page, "mProvider");
        ReflectionHelpers.setField(WebView.class, page, "mProvider", Proxy.newProxyInstance(engine.getClass().getClassLoader(),
                engine.getClass().getInterfaces(), (p, m, args) -> {
                    if (m.getName().equals("findAllAsync")) asked.add((String) args[0]);
                    return m.invoke(engine, args);
                }));
        menu(46);
        find("hello");
        assertEquals(List.of("hello"), asked);

        // the same page on Gecko (menu 49)
        menu(49);
        settle();
        GeckoWebTab gecko = (GeckoWebTab) a.webView.getCurrentChild();
        menu(46);
        find("world");
        assertEquals("world", ReflectionHelpers.getField(gecko, "findQuery"));
        assertEquals(List.of("hello"), asked);
    }

    @Test
    public void scrollToTopAndBottomMoveThePageNotTheTab() {
        start();
        WebView page = load("https://long.test/", "Long");
        menu(24);
        assertEquals(99999999, page.getScrollY());
        assertEquals(0, a.webView.getScrollY());
        menu(23);
        assertEquals(0, page.getScrollY());
        assertEquals(0, a.webView.getScrollY());
    }

    @Test
    public void seeAllTabsOpensTheTabPanel() {
        start();
        // the bottom bar's tab button and the top bar's tab count post menu id 4
        menu(4);
        assertTrue(MutiUtil.getInstance(a).isResideShow());
        MutiUtil.getInstance(a).dismiss();
        idle();
        load("https://tabs.test/", "Tabs");
        menu(4);
        assertTrue(MutiUtil.getInstance(a).isResideShow());
    }

    @Test
    public void theTabPanelOpensAgainAfterTheScreenIsRecreated() {
        start();
        menu(4);
        assertTrue(MutiUtil.getInstance(a).isResideShow());
        // the system makes the screen anew, with the panel's pages
        started.get(0).recreate();
        a = (HomeActivity) started.get(0).get();
        idle();
        menu(4);
        assertTrue(MutiUtil.getInstance(a).isResideShow());
    }

    @Test
    public void topBarFollowsATabSwitchAndHome() {
        start();
        WebView one = load("https://one.test/", "One");
        menu(13);
        load("https://two.test/", "Two");
        // tab One in the top bar's strip
        RecyclerView strip = a.findViewById(R.id.rv_muti);
        strip.scrollToPosition(0);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1000, 100);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ml_root).performClick();
        idle();
        assertEquals(0, a.getTabManager().indexOfCurrentTab());
        assertEquals("https://one.test/", topBarUrl());
        assertEquals(one.getTitle(), a.getPageTitle());

        a.findViewById(R.id.iv_home).performClick();
        idle();
        assertEquals(a.getString(R.string.homepage), topBarUrl());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_qrcode).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_fresh).getVisibility());
    }

    @Test
    public void incognitoRestylesTheTopBar() {
        start();
        View bar = (View) a.findViewById(R.id.ll_search_bar).getParent();
        while (bar.getParent() != a.getActivityRootView()) bar = (View) bar.getParent();
        int day = ((ColorDrawable) bar.getBackground()).getColor();
        // the side menu's incognito switch
        menu(35);
        assertTrue(a.isIncognito());
        assertEquals(a.getResources().getColor(R.color.nightgray), ((ColorDrawable) bar.getBackground()).getColor());
        menu(35);
        assertFalse(a.isIncognito());
        assertEquals(day, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void addressTypedAtHomeAfterACoreSwitchOpens() {
        start();
        load("https://core.test/", "Core");
        // reopen on Gecko, go home, type an address
        menu(49);
        settle();
        assertTrue(a.webView.getCurrentChild() instanceof GeckoWebTab);
        a.findViewById(R.id.iv_home).performClick();
        settle();
        a.loadUrl("https://after.test/");
        settle();
        assertEquals("https://after.test/", a.webView.getUrl());
        a.loadUrl("https://again.test/");
        settle();
        assertEquals("https://again.test/", a.webView.getUrl());
    }

    @Test
    public void newTabsOpenOnTheSavedCore() {
        UserPreferenceDefault.setCore(WebViewType.GECKOVIEW.getState());
        start();
        a.loadUrl("https://gecko.test/");
        settle();
        assertTrue(a.webView.getCurrentChild() instanceof GeckoWebTab);
        // the guide's other choice, the system WebView
        UserPreferenceDefault.setCore(WebViewType.SYSWEBVIEW.getState());
        menu(13);
        a.loadUrl("https://sys.test/");
        settle();
        assertTrue(a.webView.getCurrentChild() instanceof WebView);
    }

    /** A page's file input: what it accepts and how many. */
    private static WebChromeClient.FileChooserParams fileInput() {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{"text/plain"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("text/plain");
            }
        };
    }

    @Test
    public void pageFileInputOpensOnePickerWhoseFileReachesThePage() {
        start();
        WebView page = load("https://upload.test/", "Upload");
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> input = answers::add;
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, input, fileInput());
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/notes.txt")));
        assertEquals(1, answers.size());
        assertEquals("content://files/notes.txt", answers.get(0)[0].toString());

        // the picker closed without a file: the page hears "none"
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, input, fileInput());
        picker = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));

        // the subscription popup's page picks with FileUtil's picker (2420)
        SubscribePopup.getInstance(a).show(false);
        idle();
        try {
            ActionPopupHost host = ReflectionHelpers.getField(SubscribePopup.getInstance(a), "webView");
            WebView popupPage = (WebView) host.getView();
            shadowOf(popupPage).getWebChromeClient().onShowFileChooser(popupPage, input, fileInput());
            picker = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(FileUtil.FILE_PICK_REQUEST, picker.requestCode);
            assertNull(shadowOf(a).getNextStartedActivityForResult());
            shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/photo.txt")));
            assertEquals("content://files/photo.txt", answers.get(2)[0].toString());
        } finally {
            SubscribePopup.releaseInstance();
        }
    }

    @Test
    public void networkLogListsThePagesOtherResources() throws Exception {
        start();
        // on the home page the user is told to open a page first
        UserPreference.save("RESORCEXIEYI", false);
        menu(56);
        assertEquals(a.getString(R.string.please_go_web), ShadowToast.getTextOfLatestToast());

        load("https://log.test/", "Log");
        UserPreference.save("VIDEOCHECK", false);
        // the web layer hands the page's requests to the sniffer: a script and a video
        a.sniffer("https://log.test/app.js", false, null, DetectedVideoInfo.OriginType.XIUTAN, null);
        a.sniffer("https://log.test/clip.mp4", false, null, DetectedVideoInfo.OriginType.XIUTAN, null);
        waitFor(() -> a.foundVideos.size() == 2);
        menu(56);
        ListView list = a.getWindow().getDecorView().findViewById(com.norvanex.modulefunc.R.id.newItemListView);
        assertEquals(1, list.getAdapter().getCount());
        VideoInfo shown = (VideoInfo) list.getAdapter().getItem(0);
        assertEquals("https://log.test/app.js", shown.getUrl());
    }

    @Test
    public void userCentrePagesOpenOnTheMainScreen() {
        start();
        IntentUtil.goLogin(a, null);
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        started.add(c);
        c.get().findViewById(com.norvanex.moduleuser.R.id.edit_pw).performClick();
        idle();
        assertTrue(c.get().isFinishing());
        assertEquals("https://api.browser.example/index.php/api/User/resetpassword", a.getCurrentUrl());

        c = Robolectric.buildActivity(LoginActivity.class).setup();
        started.add(c);
        c.get().findViewById(com.norvanex.moduleuser.R.id.tv_zhuxiao).performClick();
        idle();
        assertEquals("https://api.browser.example/index.php/api/User/delete", a.getCurrentUrl());

        // an event without an address leaves the page as it is
        EventBus.getDefault().post(new SearchInputEvent());
        idle();
        assertEquals("https://api.browser.example/index.php/api/User/delete", a.getCurrentUrl());
    }
}
