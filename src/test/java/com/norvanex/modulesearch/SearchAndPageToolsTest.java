package com.norvanex.modulesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvanex.modulebase.events.HomeHistoryBean;
import com.norvanex.modulefunc.R;
import com.norvanex.modulenetrequest.model.SearchEnigneBean;
import com.norvanex.modulesearch.adapters.EngineAdapter;
import com.norvanex.moduleuser.utils.KwThinkUtil;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;

import backend.BackendServer;
import browser.ui.activities.HomeActivity;
import custom.QrScanHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Search engines and the page tools (QR codes, the site toolbox), from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndPageToolsTest {
    private BackendServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity a;

    @Before
    public void start() throws Exception {
        server = new BackendServer(0, "user", "secret");
        server.addEngine("One", "https://one.test/?q=%s", "https://one.test/pc?q=%s", "", "");
        server.addEngine("Two", "https://two.test/find?w=%s", "https://two.test/pc?w=%s", "", "");
        server.start();
        UserPreferenceDefault.save("MYUSESERVICEv2", server.getBaseUrl());
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        a = controller.get();
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    private void type(String text) {
        EditText box = a.findViewById(com.norvanex.modulemain.R.id.et_url);
        box.setText(text);
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Clicks the view showing text inside root.
    private static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) return v.performClick();
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    // Opens the page's toolbox and picks an action by its label.
    private void toolbox(int action) throws InterruptedException {
        a.shareCurrentPage();
        waitFor(() -> true);
        assertTrue(clickText(a.getWindow().getDecorView(), a.getString(action)));
    }

    // The next message dialog (a wait spinner may come first).
    private static AlertDialog nextDialog(Dialog before) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theEnginePickedInTheListSearchesAddressBarWords() throws Exception {
        // a fresh list from the cached server list (the refresh, if it runs, brings the same)
        EnigineMsgUtil.getInstance(a).destory();
        UserPreferenceDefault.save("engine_0", "");
        UserPreferenceDefault.save("enginecache", "[{\"name\":\"One\",\"url\":\"https://one.test/?q=%s\",\"icon\":\"\"},"
                + "{\"name\":\"Two\",\"url\":\"https://two.test/find?w=%s\",\"icon\":\"\"}]");
        EnigineMsgUtil.getInstance(a);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<SearchEnigneBean> engines = EnigineMsgUtil.getInstance(a).getEngineList();
        assertEquals(3, engines.size());
        EngineAdapter adapter = new EngineAdapter(engines, a);
        EngineAdapter.ViewHoler row = adapter.onCreateViewHolder(new FrameLayout(a), 0);
        adapter.onBindViewHolder(row, 1);
        row.itemView.findViewById(com.norvanex.modulesearch.R.id.ll_bg).performClick();

        type("red apples");
        assertEquals("https://two.test/find?w=red+apples", a.getCurrentUrl());
    }

    @Test
    public void typedLettersListTheServersSuggestions() throws Exception {
        server.putFile("/suggest", "apple\napricot\nbanana");
        ArrayList<String> names = new ArrayList<>();
        // the lookup blocks, so callers run it off the main thread
        Thread typing = new Thread(() -> KwThinkUtil.getInstance().search("ap", (key, list, type) -> {
            for (HomeHistoryBean b : list) names.add(b.getName());
        }));
        typing.start();
        typing.join(5000);
        assertTrue(names.toString(), names.contains("apple") && names.contains("apricot"));
        assertFalse(names.contains("banana"));
    }

    @Test
    public void aQrImageIsDecodedAndOpenedAndThePageGetsAQr() throws Exception {
        BitMatrix m = new QRCodeWriter().encode("https://qr.test/page", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                image.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        type(QrScanHelper.decodeQrBitmap(a, image));
        assertEquals("https://qr.test/page", a.getCurrentUrl());

        // the toolbox asks the server for the page's QR code and shows it
        Dialog before = ShadowDialog.getLatestDialog();
        toolbox(R.string.safe_act_qr);
        AlertDialog qr = nextDialog(before);
        assertEquals(a.getString(R.string.safe_act_qr), shadowOf(qr).getTitle().toString());
    }

    @Test
    public void theToolboxShowsTheSiteAndItsCookiesAndClearsThem() throws Exception {
        a.loadUrl("https://shop.test/cart");
        shadowOf(Looper.getMainLooper()).idle();
        CookieManager.getInstance().setCookie("https://shop.test/cart", "sid=abc123");

        Dialog before = ShadowDialog.getLatestDialog();
        toolbox(R.string.safe_act_cookie);
        assertEquals("https://shop.test/cart", ((TextView) a.findViewById(R.id.tv_safe_url)).getText().toString());
        AlertDialog cookies = nextDialog(before);
        assertTrue(shadowOf(cookies).getMessage().toString().contains("sid=abc123"));

        toolbox(R.string.safe_act_clear);
        AlertDialog sure = nextDialog(cookies);
        sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(String.valueOf(CookieManager.getInstance().getCookie("https://shop.test/cart")).contains("abc123"));

        // a site with no cookies: the user is told so, and the cookie dialog still opens, empty
        a.loadUrl("https://plain.test/");
        shadowOf(Looper.getMainLooper()).idle();
        toolbox(R.string.safe_act_cookie);
        AlertDialog empty = nextDialog(sure);
        assertEquals(a.getString(R.string.cookie_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.safe_act_cookie), shadowOf(empty).getTitle().toString());
        assertTrue(TextUtils.isEmpty(shadowOf(empty).getMessage()));
    }
}
