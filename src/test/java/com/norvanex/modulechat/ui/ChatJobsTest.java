package com.norvanex.modulechat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.luntan.DuoLaActivity;
import com.norvanex.luntan.beans.Post;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulechat.R;
import com.norvanex.modulechat.beans.ChatMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import browser.ui.activities.HomeActivity;

/**
 * The chat screen and the forum, opened from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private BackendServer server;
    private ActivityController<HomeActivity> controller;
    private ActivityController<?> screen;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        server = new BackendServer(0, "user", "secret");
        server.start();
        UserPreferenceDefault.save("MYUSESERVICEv2", server.getBaseUrl());
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    @After
    public void finish() {
        if (screen != null) screen.pause().stop().destroy();
        controller.pause().stop().destroy();
        server.stop();
    }

    private static void await(BooleanSupplier check) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!check.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", check.getAsBoolean());
    }

    // Starts the screen the main screen asked for.
    private <T extends android.app.Activity> T open(Class<T> type) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(type, intent).setup();
        return type.cast(screen.get());
    }

    @Test
    public void chatStreamsTheReplyPieceByPieceAndSendsNoEmptyMessage() throws Exception {
        IntentUtil.goChat(home);
        ChatActivity chat = open(ChatActivity.class);
        chat.inputView.setText("  ");
        chat.sendView.performClick();
        assertEquals(0, chat.chatMessages.size());
        assertEquals(chat.getString(R.string.please_input), ShadowToast.getTextOfLatestToast());

        chat.inputView.setText("hello there");
        chat.sendView.performClick();
        assertEquals("hello there", chat.chatMessages.get(0).getMessage());
        ChatMessage reply = chat.chatMessages.get(1);
        // the reply shown grows with each streamed piece
        List<String> shown = new ArrayList<>();
        chat.getRvChat().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                shown.add(reply.getMessage());
            }
        });
        await(() -> reply.getMessage().equals("You asked: hello there"));
        assertEquals(Arrays.asList("You ", "You asked: ", "You asked: hello ", "You asked: hello there"), shown);
        await(() -> chat.inputView.isEnabled());
    }

    /** Opens the chat from the main screen and sends "hello there". */
    private ChatActivity askHelloThere() {
        IntentUtil.goChat(home);
        ChatActivity chat = open(ChatActivity.class);
        chat.inputView.setText("hello there");
        chat.sendView.performClick();
        return chat;
    }

    @Test
    public void aReplyStillQueuedWhenTheStreamClosesIsSavedWhole() throws Exception {
        ChatActivity chat = askHelloThere();
        ChatMessage reply = chat.chatMessages.get(1);
        await(() -> !reply.getMessage().isEmpty());
        // the screen is busy while the rest streams in and the stream closes
        Thread.sleep(1000);
        await(() -> chat.inputView.isEnabled());
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class).create().get();
        assertEquals("You asked: hello there", again.chatMessages.get(1).getMessage());
    }

    @Test
    public void aReplysWebSearchReachesAHomeScreenStartedAnew() throws Exception {
        ChatActivity chat = askHelloThere();
        await(() -> chat.inputView.isEnabled());
        // the system has closed the main screen meanwhile
        controller.pause().stop().destroy();
        chat.getRvChat().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_web_search).performClick();
        controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getCurrentUrl(), controller.get().getCurrentUrl().contains("hello+there"));
    }

    @Test
    public void forumListsPostsOpensOneAndPostsAReply() throws Exception {
        server.addPost("Pets", "ann", "My cat sleeps");
        server.addPost("Food", "bob", "Soup recipe");
        UserPreference.save("duolaInfo", "code1");
        IntentUtil.goDuoLa(home);
        DuoLaActivity forum = open(DuoLaActivity.class);
        ViewGroup listPage = (ViewGroup) ((ViewGroup) forum.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView topics = (RecyclerView) listPage.getChildAt(0);
        ListView posts = (ListView) listPage.getChildAt(1);
        await(() -> posts.getCount() == 2 && topics.getAdapter().getItemCount() == 2);

        posts.performItemClick(posts, 1, 1);
        ViewGroup postPage = (ViewGroup) ((ViewGroup) forum.findViewById(android.R.id.content)).getChildAt(0);
        ListView replies = (ListView) postPage.getChildAt(1);
        ViewGroup bar = (ViewGroup) postPage.getChildAt(2);
        ((EditText) bar.getChildAt(0)).setText("Add salt");
        bar.getChildAt(1).performClick();
        await(() -> replies.getCount() == 1);
        Post.DataDTO.PostsDTO r = (Post.DataDTO.PostsDTO) replies.getItemAtPosition(0);
        assertEquals("Add salt", r.getName());
        assertEquals("user", r.getUser().getNickname());
    }

    @Test
    public void backBeforeAReplyIsAnsweredStaysOnTheForumList() throws Exception {
        server.addPost("Food", "bob", "Soup recipe");
        UserPreference.save("duolaInfo", "code1");
        IntentUtil.goDuoLa(home);
        DuoLaActivity forum = open(DuoLaActivity.class);
        ViewGroup listPage = (ViewGroup) ((ViewGroup) forum.findViewById(android.R.id.content)).getChildAt(0);
        ListView posts = (ListView) listPage.getChildAt(1);
        await(() -> posts.getCount() == 1);
        posts.performItemClick(posts, 0, 0);
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) forum.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        ((EditText) bar.getChildAt(0)).setText("Add salt");
        bar.getChildAt(1).performClick();
        forum.onBackPressed();
        // the answer clears the input
        await(() -> ((EditText) bar.getChildAt(0)).getText().length() == 0);
        assertSame(listPage, ((ViewGroup) forum.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** The first web view under v. */
    private static WebView webViewIn(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webViewIn(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void aReplysWebResultsSearchTheQuestionGrowOnTouchAndClose() throws Exception {
        ChatActivity chat = askHelloThere();
        ChatMessage reply = chat.chatMessages.get(1);
        await(() -> chat.inputView.isEnabled());
        RecyclerView list = chat.getRvChat();
        // the engine the user picked
        AppAllUseUtil.getInstance().setSearchEnginesTag("https://one.test/?q=%s", true);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_search).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View row = list.findViewHolderForAdapterPosition(1).itemView;
        ViewGroup results = row.findViewById(R.id.ll_WebRoot2);
        WebView page = webViewIn(results);
        // the question searched with the chosen engine
        assertEquals("https://one.test/?q=hello+there", shadowOf(page).getLastLoadedUrl());

        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ViewUtil.dp2px(500), row.findViewById(R.id.ll_WebRoot).getLayoutParams().height);
        assertSame(results.getChildAt(0), chat.currentNewView.getView());

        // the close button ends the results under this reply
        ViewGroup bar = (ViewGroup) ((ViewGroup) results.getChildAt(0)).getChildAt(0);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(reply.isShowWeb());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_WebRoot).getVisibility());
    }
}
