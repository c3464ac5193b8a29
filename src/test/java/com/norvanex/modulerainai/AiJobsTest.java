package com.norvanex.modulerainai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eltetec.txtreaderlib.utils.ReadaAloudUtil;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.google.gson.Gson;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulefunc.utils.ReadModeHelper;
import com.norvanex.modulewebgecko.utils.PlugMsgUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;
import browser.translate.WebTranslateController;
import browser.ui.activities.HomeActivity;

/**
 * The AI helper, page translation and reader mode with read aloud, from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AiJobsTest {
    private BackendServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        server = new BackendServer(0, "user", "secret");
        server.start();
        UserPreferenceDefault.save("MYUSESERVICEv2", server.getBaseUrl());
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        home.loadUrl("https://page.test/article");
        idle();
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Idles the main looper until the check holds (the server answers on OkHttp's threads).
    static void await(java.util.function.BooleanSupplier check) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!check.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", check.getAsBoolean());
    }

    private ShadowWebView page() {
        return shadowOf((WebView) home.getCurrentTab().getCurrentChild());
    }

    // Answers the script the page was last given with a JS string literal.
    private void answerPage(String text) {
        page().getLastEvaluatedJavascriptCallback().onReceiveValue(new Gson().toJson(text));
        idle();
    }

    private static String shown(AiHelpView view) {
        String url = shadowOf((WebView) AiHelpView.getWebView(view).getView()).getLastLoadedUrl();
        if (url == null) return "";
        return new String(Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Test
    public void aiHelperSendsThePageTextAndShowsTheAnswer() throws Exception {
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.SHOWGPTHELPER, ""));
        idle();
        AiHelpView view = (AiHelpView) home.getAiWebView();
        assertTrue(page().getLastEvaluatedJavascript().contains("innerText"));
        answerPage("Cats sleep a lot. They also purr.");
        await(() -> shown(view).contains("Cats sleep a lot."));
        assertTrue(shown(view), shown(view).contains(home.getCurrentTab().getTitle() + ": Cats sleep a lot."));
        // then the summary the server made of the page goes above the answer
        await(() -> shown(view).contains(home.getCurrentTab().getTitle() + ": 7 words\n\n"));
    }

    @Test
    public void aiHelperShowsTheErrorWhenTheServerRefuses() throws Exception {
        home.showAiHelper();
        idle();
        AiHelpView view = (AiHelpView) home.getAiWebView();
        // a page without text is refused by the server
        answerPage("");
        String error = home.getString(R.string.ai_error);
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        View errorView = view.getChildAt(view.getChildCount() - 1);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals("", shown(view));
    }

    @Test
    public void translationGivesThePageTheTranslatedTexts() throws Exception {
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "10"));
        idle();
        assertTrue(page().getLastEvaluatedJavascript().contains("collectNew()"));
        answerPage("[{\"id\":0,\"text\":\"Hello\"},{\"id\":3,\"text\":\"World\"}]");
        await(() -> page().getLastEvaluatedJavascript().contains("apply("));
        assertEquals("window.__rainseeTranslate&&window.__rainseeTranslate.apply("
                + "[{\"id\":0,\"text\":\"[zh] Hello\"},{\"id\":3,\"text\":\"[zh] World\"}])",
                page().getLastEvaluatedJavascript());
        assertEquals(home.getString(com.norvanex.modulemain.R.string.translate_done, 2),
                WebTranslateController.get(home).getBar().getText().toString());

        // text the page shows later is collected by the poller; Chinese goes to English
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(page().getLastEvaluatedJavascript().contains("collectNew()"));
        answerPage("[{\"id\":4,\"text\":\"你好\"}]");
        await(() -> page().getLastEvaluatedJavascript().contains("[en] 你好"));
        assertEquals(home.getString(com.norvanex.modulemain.R.string.translate_done, 3),
                WebTranslateController.get(home).getBar().getText().toString());
    }

    @Test
    public void aReadablePageGetsTheBookButtonUntilTheNextPage() throws Exception {
        await(() -> "https://page.test/article".equals(home.lastUrl)); // the page's LoadUrlTask has run
        Thread.sleep(100);
        idle();
        ViewGroup bar = (ViewGroup) home.menuBar.getView();
        int buttons = bar.getChildCount();
        // the built-in extension's message for a page that reads as an article
        PlugMsgUtil.deal(new JSONObject("{\"mothed\":\"showReadIcon\",\"value\":true}"), home, null);
        assertEquals(buttons + 1, bar.getChildCount());
        View book = bar.getChildAt(1);
        assertEquals(View.VISIBLE, book.getVisibility());
        book.performClick();
        idle();
        assertTrue(page().getLastEvaluatedJavascript().contains("innerText"));
        home.loadUrl("https://page.test/other");
        WebView web = (WebView) home.getCurrentTab().getCurrentChild();
        page().getWebViewClient().onPageStarted(web, "https://page.test/other", null); // as the engine does
        await(() -> book.getVisibility() == View.GONE);
    }

    @Test
    public void readerModeShowsThePageTextAndReadsItAloud() throws Exception {
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "9"));
        idle();
        assertTrue(page().getLastEvaluatedJavascript().contains("innerText"));
        answerPage("Cats sleep. They purr!\nThe end");
        ReadModeHelper reader = ReadModeHelper.getInstance(home);
        assertTrue(reader.isShowing());
        assertEquals("Cats sleep. They purr!\nThe end", home.getReadList().get(0).getContent());
        assertEquals("https://page.test/article", home.getReadList().get(0).getUrl());

        reader.readAloud();
        idle();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(Arrays.asList("Cats sleep", " They purr", "The end"), tts.getSpokenTextList());
        ReadaAloudUtil.getInstance(home).dismiss();
        assertFalse(ReadaAloudUtil.getInstance(home).isRuning());
        assertTrue(tts.isShutdown());
    }

    @Test
    public void readerModeIgnoresAPageColourItCannotRead() throws Exception {
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "9"));
        idle();
        answerPage("Cats sleep.");
        ReadModeHelper reader = ReadModeHelper.getInstance(home);
        // the reading page reports a short hex colour
        reader.new ReadModeJsInterface().updateReadModeBg("#fff");
        idle();
        reader.refresh();
        idle();
        assertTrue(reader.isShowing());
    }
}
