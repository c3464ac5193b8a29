package com.norvanex.moduleplayer.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.PlayerHistoryProviderWrapper;
import com.example.modulewebExposed.utils.JavaBridge;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.moduleuser.ui.activitys.PlayerHistoryActivity;
import com.vellanex.hapdlna.MainActivity;

import org.json.JSONObject;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import browser.ui.activities.HomeActivity;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * Video from the main screen: sniffing, the player with play history, page full screen, casting.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    private static final String VIDEO = "http://127.0.0.1:9/clip.mp4";
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private HomeActivity home;

    @Before
    public void start() {
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        home = open(HomeActivity.class, null);
        home.loadUrl("https://videos.test/watch");
        idle();
    }

    @After
    public void finish() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) screens.get(i).pause().stop().destroy();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier check) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!check.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", check.getAsBoolean());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        idle();
        return c.get();
    }

    // The screen the given one started, which must be of that type.
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private WebView page() {
        return (WebView) home.getCurrentTab().getCurrentChild();
    }

    // The page's script reports the video; the sniff results list it.
    private ListView sniff() throws InterruptedException {
        UserPreference.save("VIDEOCHECK", false);
        ((JavaBridge) shadowOf(page()).getJavascriptInterface("JSInterface")).sysnotifyHasVideoTag(VIDEO);
        await(() -> !home.foundVideos.isEmpty());
        assertEquals(VIDEO, home.foundVideos.get(0).getUrl());
        home.SniffVideoView(true, true);
        idle();
        return home.getWindow().getDecorView().findViewById(com.norvanex.modulefunc.R.id.newItemListView);
    }

    private static String get(String url) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        } catch (Exception e) {
            return "";
        }
    }

    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = find(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    @Test
    public void sniffedVideoOpensInThePlayer() throws Exception {
        ListView results = sniff();
        assertEquals(1, results.getCount());
        results.performItemClick(null, 0, 0);
        VideoActivity player = next(home, VideoActivity.class);
        assertEquals(VIDEO, player.url);
        assertTrue(player.player.isPlaying());
    }

    @Test
    public void positionIsSavedInPlayHistoryAndResumedFromThere() throws Exception {
        IntentUtil.goVideo(home, VIDEO, "Clip");
        VideoActivity player = next(home, VideoActivity.class);
        assertTrue(player.player.isPlaying());
        player.player.seekTo(30000);
        player.player.pause();
        idle();
        assertEquals(VideoView.STATE_PAUSED, player.player.getCurrentPlayState());
        screens.remove(1).pause().stop().destroy();
        assertEquals(30000L, (long) PlayerHistoryProviderWrapper.get(VIDEO));

        PlayerHistoryActivity history = open(PlayerHistoryActivity.class, null);
        ExpandableListView list = history.findViewById(com.norvanex.moduleuser.R.id.BookmarksList);
        await(() -> list.getCount() == 2);
        // the screen's loading dialog is made three seconds in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // row 0 is the day, row 1 the video
        list.performItemClick(null, 1, 0);
        VideoActivity again = next(history, VideoActivity.class);
        assertTrue(again.player.isPlaying());
        assertEquals(30000, again.player.getCurrentPosition());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        await(() -> list.getCount() == 0);
        assertEquals(0L, (long) PlayerHistoryProviderWrapper.get(VIDEO));
    }

    @Test
    public void aFinishedVideoIsSavedToStartAgainFromTheBeginning() throws Exception {
        IntentUtil.goVideo(home, VIDEO, "Clip");
        VideoActivity player = next(home, VideoActivity.class);
        player.player.seekTo(59000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(VideoView.STATE_PLAYBACK_COMPLETED, player.player.getCurrentPlayState());
        screens.remove(1).pause().stop().destroy();
        Cursor saved = PlayerHistoryProviderWrapper.getStockHistory();
        assertTrue(saved.moveToFirst());
        assertEquals("0", saved.getString(saved.getColumnIndex("POS")));
        saved.close();
    }

    @Test
    public void watchTogetherPartnerFollowsTheSharer() throws Exception {
        BackendServer server = new BackendServer(0, "user", "secret");
        server.start();
        try {
            UserPreferenceDefault.save("MYUSESERVICEv2", server.getBaseUrl());
            server.setPaid(true);
            // signed in as the login screen leaves it
            Request login = new Request.Builder().url(server.getBaseUrl() + "/User/doLoginV2").post(new FormBody.Builder()
                    .add("account", "user").add("password", "secret").build()).build();
            try (Response r = new OkHttpClient().newCall(login).execute()) {
                UserPreference.save("UserPreference_loginmsg", new JSONObject(r.body().string()).getString("cookie"));
            }
            ToogetherPlayActivity sharer = open(ToogetherPlayActivity.class, new Intent().putExtra("togetherurl", VIDEO));
            await(() -> sharer.seeVipKeyUrl != null);
            sharer.player.seekTo(20000);
            // the sharer reports where it is every 3 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            await(() -> get(server.getBaseUrl() + "/Together/getPositionv2?userid=1").matches(".*\"position\":\"2\\d{4}\".*"));
            VideoTogetherActivity partner = open(VideoTogetherActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(sharer.seeVipKeyUrl)));
            await(() -> partner.player.isPlaying());
            assertEquals(VIDEO, partner.url);
            // the partner starts where the sharer is (within the 3 s it tolerates)
            assertTrue(Math.abs(partner.player.getCurrentPosition() - sharer.player.getCurrentPosition()) <= 3000);
        } finally {
            server.stop();
        }
    }

    @Test
    public void pageVideoGoesFullScreenAndBack() {
        boolean[] hidden = {false};
        View video = new View(home);
        shadowOf(page()).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertTrue(home.isVideoState());
        assertTrue(video.isAttachedToWindow());
        home.onBackPressed();
        assertFalse(home.isVideoState());
        assertFalse(video.isAttachedToWindow());
        assertTrue(hidden[0]);
        assertFalse(home.isFinishing());
    }

    @Test
    public void castHandsTheSniffedUrlToTheChosenDevice() throws Exception {
        ListView results = sniff();
        results.getOnItemLongClickListener().onItemLongClick(results, results.getAdapter().getView(0, null, results), 0, 0);
        idle();
        // the menu is the last window shown; choose "cast" (item id 4)
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        ListView menu = find(windows.getRootView(names[names.length - 1]));
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == 4) menu.performItemClick(null, i, 4);
        }
        MainActivity cast = next(home, MainActivity.class);
        ListView devices = find(cast.findViewById(android.R.id.content));
        devices.performItemClick(null, 0, 0);
        assertEquals(VIDEO, MainActivity.devices.get(0).playing);
        assertTrue(cast.isFinishing());
    }
}
