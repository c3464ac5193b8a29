package custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.bigbang.core.BigBangLayout;
import com.baoyz.bigbang.core.dialog.BigbongWindowUtil;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.example.moduledatabase.utils.UserUtil;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.MySegmenter;
import com.norvanex.modulechat.adapter.ChatAdapter;
import com.norvanex.modulechat.beans.ChatMessage;
import com.norvanex.modulecommon.views.IconPopupWindow;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;
import com.norvanex.moduleuser.ui.activitys.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * More stand-ins of libraries no registry serves (markdown, BigBang, kongzue BottomMenu, QQ sign-in)
 * and the served colour picker, driven through the project's own callers.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreStandInsTest {

    private static void await(BooleanSupplier check) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!check.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", check.getAsBoolean());
    }

    @Test
    public void chatReplyMarkdownShowsBold() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChatMessage reply = new ChatMessage(0, "AI", "plain **strong** end", true);
        reply.setViewShowMsg("plain **strong** end");
        ChatAdapter adapter = new ChatAdapter(activity, Collections.singletonList(reply), new ArrayList<>(), new ArrayList<>());
        FrameLayout list = new FrameLayout(activity);
        activity.setContentView(list);
        ChatAdapter.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        list.addView(holder.itemView);
        adapter.onBindViewHolder(holder, 0);
        TextView text = holder.itemView.findViewById(com.norvanex.modulechat.R.id.messageTextView);
        await(() -> text.getText() instanceof Spanned);
        Spanned shown = (Spanned) text.getText();
        assertEquals("plain strong end", shown.toString().trim());
        StyleSpan[] spans = shown.getSpans(0, shown.length(), StyleSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Typeface.BOLD, spans[0].getStyle());
        assertEquals("strong", shown.subSequence(shown.getSpanStart(spans[0]), shown.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void bigBangSplitsTextIntoChipsAndCopiesTheChosenWords() throws Exception {
        HttpServer words = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        words.createContext("/split", ex -> {
            // the words of the text sent, as a JSON array
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String text = URLDecoder.decode(form.replaceAll(".*source=([^&]*).*", "$1"), StandardCharsets.UTF_8);
            byte[] body = ("[\"" + text.replace(" ", "\",\"") + "\"]").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        words.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        try {
            MySegmenter.init(activity, "http://127.0.0.1:" + words.getAddress().getPort() + "/split");
            BigbongWindowUtil bigBang = BigbongWindowUtil.getInstance(activity);
            bigBang.show("hello big world", false);
            ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
            await(() -> {
                BigBangLayout chips = root.findViewById(com.baoyz.bigbang.core.R.id.bigbang);
                return chips != null && chips.lists.size() == 3;
            });
            BigBangLayout chips = root.findViewById(com.baoyz.bigbang.core.R.id.bigbang);
            // child 0 is the action bar; the chips follow in order
            chips.getChildAt(1).performClick();
            chips.getChildAt(3).performClick();
            assertTrue(chips.getChildAt(1).isSelected() && !chips.getChildAt(2).isSelected());
            ViewGroup actions = (ViewGroup) chips.getChildAt(0);
            actions.getChildAt(2).performClick();
            ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("hello world", clip.getPrimaryClip().getItemAt(0).getText().toString());
            assertTrue(bigBang.isResideShow());
            actions.getChildAt(1).performClick();
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, share.getAction());
            assertEquals("hello world", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

            // a copied text shown plain, as the user last chose, is split anew on switching to words
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            UserPreference.save("bigbongmode", false);
            bigBang.show("other words", true);
            TextView plain = root.findViewById(com.baoyz.bigbang.core.R.id.tv_normal);
            await(() -> plain.getVisibility() == View.VISIBLE && "other words".equals(plain.getText().toString()));
            root.findViewById(com.baoyz.bigbang.core.R.id.tv_mode).performClick();
            await(() -> chips.lists.equals(Arrays.asList("other", "words")));
        } finally {
            BigbongWindowUtil.getInstance(activity).destory();
            words.stop(0);
        }
    }

    @Test
    public void bigBangWithNoTextClosesAgain() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        try {
            BigbongWindowUtil.getInstance(activity).show("", false);
            ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
            await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return root.findViewById(com.baoyz.bigbang.core.R.id.bigbang) == null;
            });
        } finally {
            BigbongWindowUtil.getInstance(activity).destory();
        }
    }

    @Test
    public void bottomMenuPicksTheSearchEngine() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EnigineMsgUtil engines = new EnigineMsgUtil(activity);
        boolean[] picked = {false};
        engines.setEnigne(activity, null, () -> picked[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        String url = engines.getEngineList().get(1).getUrl();
        shadowOf(menu).clickOnItem(1);
        assertTrue(picked[0]);
        assertEquals(url, AppAllUseUtil.getInstance().getSearchEnginesTag());
    }

    @Test
    public void qqSignInIsRefusedWithNoUserData() {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("tag", "qqlogin");
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity login = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(login.getString(com.norvanex.moduleqqlogin.R.string.LoginActivity_tip2), shadowOf(refused).getMessage().toString());
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(login.isFinishing());
        assertNull(UserUtil.getUserInfo());
        assertEquals("", UserPreference.read("openid", ""));
        c.pause().stop().destroy();
    }

    @Test
    public void colourPickerRecoloursTheIconTitle() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LauncherIconBean icon = new LauncherIconBean().setUrl("https://site.test/").setTitle(new LauncherIconTitleBean().setTitle("Site"));
        IconPopupWindow popup = new IconPopupWindow(activity, icon, null, 0);
        popup.showPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = popup.mMDrawercontentView.findViewById(com.norvanex.modulecommon.R.id.item_title);
        title.requestFocus();
        popup.mMDrawercontentView.findViewById(com.norvanex.modulecommon.R.id.v_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerDialog picker = (ColorPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("color-picker-dialog");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) picker.getDialog();
        ((ColorPickerView) dialog.findViewById(com.jaredrummler.android.colorpicker.R.id.cpv_color_picker_view)).setColor(0xFF123456, true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF123456, title.getCurrentTextColor());
        assertEquals(0xFF123456, icon.getTitle().getColortitle());
        EventBus.getDefault().unregister(popup);
    }
}
