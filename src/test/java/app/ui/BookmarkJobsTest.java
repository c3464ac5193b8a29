package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.example.moduledatabase.utils.UserUtil;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.ui.view.FolderBookmarkView;
import com.norvanex.moduleuser.utils.PermissionUtils;
import com.norvanex.modulewebgecko.utils.PlugMsgUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendServer;
import browser.ui.activities.HomeActivity;

/**
 * Bookmarks and history from the main screen: star, folders, panels, history, export/import,
 * cloud sync and the encrypted folder.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkJobsTest {
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        // the app-wide bus outlives a test; one whose main-thread delivery was cut off when an
        // earlier test's looper was reset delivers nothing more: start on a fresh one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        reset();
        UserPreference.save("BOOKMARK_ENCRYPTED", false);
    }

    /** The database and the settings outlive a test in this process. */
    private static void reset() {
        NewBookmarksProviderWrapper.clearAll();
        BookmarksProviderWrapper.clearHistory();
        for (String key : new String[]{"BOOKMARK_ENCRYPTED", "bookkey", "BOOKMARK_LAYER_LAST_STATE"}) {
            UserPreference.delete(key);
        }
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
        idle();
        reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    private View decor() {
        View decor = home.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return decor;
    }

    /** The last shown view under root that matches. */
    private static View find(View root, Predicate<View> match) {
        View found = null;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), match);
                if (v != null) found = v;
            }
        }
        return found != null ? found : root.isShown() && match.test(root) ? root : null;
    }

    private static Predicate<View> text(String text) {
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    private static Predicate<View> desc(String name) {
        return v -> name.contentEquals(String.valueOf(v.getContentDescription()));
    }

    /** The list row under root that shows this title. */
    private View row(String title) {
        return row(decor(), title);
    }

    private View row(View root, String title) {
        decor();
        View label = find(root, text(title));
        while (label != null && !(label.getParent() instanceof RecyclerView)) label = (View) label.getParent();
        return label;
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void type(AlertDialog dialog, String text) {
        ((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void menu(int which) {
        shadowOf(dialog()).clickOnItem(which);
        idle();
    }

    private void menuAction(String id) {
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, id));
        idle();
    }

    /** Opens the bookmark panel from the menu and its mobile bookmarks page. */
    private FolderBookmarkView openMobileFolder() throws InterruptedException {
        menuAction("3");
        String card = home.getString(R.string.mobile_bookmarks) + " (";
        waitFor(() -> find(decor(), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(card)) != null);
        find(decor(), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(card)).performClick();
        idle();
        return (FolderBookmarkView) find(decor(), v -> v instanceof FolderBookmarkView);
    }

    /** Titles (folders as [title: children]) under the folder, as the data layer has them. */
    private static String tree(String id) {
        StringBuilder sb = new StringBuilder();
        for (NewBookmarkBean bean : NewBookmarksProviderWrapper.getTree(id)) {
            sb.append(bean.getUrl() == null || bean.getUrl().isEmpty()
                    ? "[" + bean.getTitle() + ": " + tree(bean.getId()) + "]" : bean.getTitle() + "=" + bean.getUrl()).append(' ');
        }
        return sb.toString().trim();
    }

    private static String seedTree() {
        NewBookmarksProviderWrapper.setAsBookmark("A & B", "https://a.test/?x=1&y=2", "0");
        String f = String.valueOf(NewBookmarksProviderWrapper.setAsBookmark("F", null, "0"));
        NewBookmarksProviderWrapper.setAsBookmark("x", "https://x.test/", f);
        String g = String.valueOf(NewBookmarksProviderWrapper.setAsBookmark("G", null, f));
        NewBookmarksProviderWrapper.setAsBookmark("y", "https://y.test/", g);
        return tree("0");
    }

    @Test
    public void starAddsTheCurrentPageAndStarAgainRemovesIt() throws Exception {
        String url = "https://star.test/";
        home.loadUrl(url);
        idle();
        home.toggleBookmark();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        find(decor(), v -> v.getId() == R.id.tv_save).performClick();
        assertTrue(NewBookmarksProviderWrapper.getByHUrl(url));

        home.toggleBookmark();
        idle();
        find(decor(), v -> v.getId() == R.id.tv_delete).performClick();
        waitFor(() -> !NewBookmarksProviderWrapper.getByHUrl(url));
    }

    @Test
    public void foldersAreAddedMovedRenamedDeletedAndSortedByDrag() throws Exception {
        NewBookmarksProviderWrapper.setAsBookmark("A", "https://a.test/", "0");
        NewBookmarksProviderWrapper.setAsBookmark("B", "https://b.test/", "0");
        NewBookmarksProviderWrapper.setAsBookmark("C", "https://c.test/", "0");
        FolderBookmarkView fv = openMobileFolder();
        waitFor(() -> row(fv, "C") != null);

        find(fv, desc("new_folder")).performClick();
        type(dialog(), "Work");
        waitFor(() -> row(fv, "Work") != null);

        // long press: open in new tab, edit, move, star, copy, delete
        row(fv, "A").performLongClick();
        menu(2);
        menu(1);
        waitFor(() -> tree("0").contains("[Work: A=https://a.test/]"));

        // a folder's menu: rename, move, delete
        row(fv, "Work").performLongClick();
        menu(0);
        type(dialog(), "Job");
        waitFor(() -> tree("0").contains("[Job: A=https://a.test/]"));

        row(fv, "B").performLongClick();
        menu(5);
        waitFor(() -> !tree("0").contains("B="));
        waitFor(() -> row(fv, "B") == null);

        List<String> order = new ArrayList<>();
        for (NewBookmarkBean bean : NewBookmarksProviderWrapper.getTree("0")) order.add(bean.getTitle());
        order.add(order.remove(0));
        fv.setEditMode(true);
        fv.moveRow(0, order.size() - 1);
        fv.setEditMode(false);
        waitFor(() -> {
            List<String> now = new ArrayList<>();
            for (NewBookmarkBean bean : NewBookmarksProviderWrapper.getTree("0")) now.add(bean.getTitle());
            return now.equals(order);
        });
    }

    @Test
    public void panelsOpenFromTheMenuSearchLoadAndClearHistory() throws Exception {
        NewBookmarksProviderWrapper.setAsBookmark("Alpha", "https://alpha.test/", "0");
        NewBookmarksProviderWrapper.setAsBookmark("Beta", "https://beta.test/", "0");
        menuAction("3");
        EditText search = (EditText) find(decor(), v -> v.getId() == R.id.et_search);
        search.setText("alpha");
        waitFor(() -> row("Alpha") != null && row("Beta") == null);
        row("Alpha").performClick();
        waitFor(() -> "https://alpha.test/".equals(home.getCurrentUrl()));

        BookmarksProviderWrapper.addHistory("One", "https://one.test/");
        BookmarksProviderWrapper.addHistory("Two", "https://two.test/");
        menuAction("2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        waitFor(() -> row("One") != null && row("Two") != null);
        ((EditText) find(decor(), v -> v instanceof EditText && v.isShown()
                && home.getString(R.string.search).contentEquals(((EditText) v).getHint()))).setText("two");
        waitFor(() -> row("One") == null && row("Two") != null);
        row("Two").performClick();
        waitFor(() -> "https://two.test/".equals(home.getCurrentUrl()));

        menuAction("2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        waitFor(() -> row("One") != null);
        row("Two").performLongClick();
        waitFor(() -> row("Two") == null && row("One") != null);
        find(decor(), desc("clear")).performClick();
        waitFor(() -> row("One") == null);
        try (Cursor c = BookmarksProviderWrapper.getStockHistory()) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void visitedPagesAreInHistoryNewestFirstAndInTheRecentMenu() throws Exception {
        for (String url : new String[]{"https://one.test/", "https://two.test/", "https://one.test/"}) {
            home.loadUrl(url);
            home.onPageFinished(url);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        List<String> urls = new ArrayList<>();
        try (Cursor c = BookmarksProviderWrapper.getStockHistory()) {
            while (c.moveToNext()) urls.add(c.getString(c.getColumnIndex("URL")));
        }
        // a page visited again moves to the top once
        assertEquals(List.of("https://one.test/", "https://two.test/"), urls);
        // incognito pages stay out
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DOINCOGIN, ""));
        idle();
        home.loadUrl("https://private.test/");
        home.onPageFinished("https://private.test/");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        try (Cursor c = BookmarksProviderWrapper.getStockHistory()) {
            assertEquals(2, c.getCount());
        }
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DOINCOGIN, ""));
        idle();

        home.showRecentHistory();
        idle();
        AlertDialog recent = dialog();
        assertEquals(3, recent.getListView().getCount());
        menu(1);
        assertEquals("https://two.test/", home.getCurrentUrl());
    }

    @Test
    public void exportedHtmlImportsBackToTheSameTree() throws Exception {
        String before = seedTree();
        BookmarkLayer layer = new BookmarkLayer(home, false);
        layer.refreshLayer();
        idle();
        BookmarkLayer.lastExportPath = null;
        layer.exportBookmarks();
        waitFor(() -> {
            try {
                return BookmarkLayer.lastExportPath != null
                        && Files.readString(new File(BookmarkLayer.lastExportPath).toPath()).endsWith("</DL><p>");
            } catch (Exception e) {
                return false;
            }
        });
        NewBookmarksProviderWrapper.clearAll();
        layer.handleActivityResult(BookmarkLayer.IMPORT_REQUEST, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(BookmarkLayer.lastExportPath))));
        waitFor(() -> before.equals(tree("0")));
        // importing the same file again adds nothing
        assertEquals(0, com.norvanex.moduleuser.utils.BookmarkUtils.importHtml(
                Files.readString(new File(BookmarkLayer.lastExportPath).toPath())));
        assertEquals(before, tree("0"));
    }

    @Test
    public void syncUploadsDownloadsAndMergesOnce() throws Exception {
        BackendServer server = new BackendServer(0, "user", "secret");
        server.start();
        try {
            UserPreferenceDefault.save("MYUSESERVICEv2", server.getBaseUrl());
            // signed out, nothing is sent
            UserPreference.save("UserPreference_loginmsg", "");
            AtomicBoolean done = new AtomicBoolean();
            PermissionUtils.upload(home, () -> done.set(true));
            idle();
            assertFalse(done.get());
            ActivityUtils.getInstance().login("user", "secret", false, r -> { });
            waitFor(() -> UserUtil.getUserInfo() != null);
            String before = seedTree();
            PermissionUtils.upload(home, () -> done.set(true));
            waitFor(done::get);
            NewBookmarksProviderWrapper.clearAll();
            done.set(false);
            PermissionUtils.download(home, false, () -> done.set(true));
            waitFor(done::get);
            assertEquals(before, tree("0"));

            // a local addition is merged with the cloud copy: every entry once, both sides kept
            NewBookmarksProviderWrapper.setAsBookmark("C", "https://c.test/", "0");
            String merged = tree("0");
            done.set(false);
            PermissionUtils.download(home, false, () -> done.set(true));
            waitFor(done::get);
            assertEquals(merged, tree("0"));
            NewBookmarksProviderWrapper.clearAll();
            done.set(false);
            PermissionUtils.download(home, true, () -> done.set(true));
            waitFor(done::get);
            assertEquals(merged, tree("0"));
        } finally {
            UserPreference.save("UserPreference_loginmsg", "");
            server.stop();
        }
    }

    @Test
    public void encryptedFolderAsksForItsPasswordFirst() throws Exception {
        UserPreference.save("BOOKMARK_ENCRYPTED", true);
        UserPreference.save("bookkey", Md5Util.MD5("pw"));
        NewBookmarksProviderWrapper.setAsBookmark("Secret", "https://secret.test/", "-2");
        openMobileFolder();
        String locked = home.getString(R.string.add_pw);
        waitFor(() -> row(locked) != null);

        row(locked).performClick();
        idle();
        assertNull(row("Secret"));
        type(dialog(), "wrong");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(row("Secret"));

        find(decor(), desc("back")).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> row(locked) != null);
        row(locked).performClick();
        idle();
        type(dialog(), "pw");
        waitFor(() -> row("Secret") != null);
        assertNotNull(find(decor(), v -> v instanceof FolderBookmarkView));

        // its content stays out of the panel's search
        NewBookmarksProviderWrapper.setAsBookmark("Secretary", "https://open.test/", "0");
        find(decor(), desc("close")).performClick();
        idle();
        UserPreference.save("BOOKMARK_LAYER_LAST_STATE", "");
        menuAction("3");
        ((EditText) find(decor(), v -> v.getId() == R.id.et_search)).setText("secret");
        waitFor(() -> row("Secretary") != null);
        assertNull(row("Secret"));
    }

    /** A bookmark call from the Gecko extension, as its message delegate hands it on; the reply. */
    private String ext(String mothed, String msg) throws Exception {
        String[] reply = new String[1];
        PlugMsgUtil.deal(new JSONObject().put("type", "bookmark").put("mothed", mothed).put("msg", msg), home, null)
                .accept(v -> reply[0] = String.valueOf(v));
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void extensionBookmarkCallsGiveRootsFoldersAndMovedOrder() throws Exception {
        String x = String.valueOf(NewBookmarksProviderWrapper.setAsBookmark("x", "https://x.test/", "0"));
        String f = String.valueOf(NewBookmarksProviderWrapper.setAsBookmark("F", null, "0"));
        NewBookmarksProviderWrapper.setAsBookmark("a", "https://a.test/", f);
        NewBookmarksProviderWrapper.setAsBookmark("b", "https://b.test/", f);

        JSONObject top = new JSONArray(ext("getTree", "")).getJSONObject(0);
        assertTrue(top.isNull("parentId"));
        assertEquals("-1", top.getJSONArray("children").getJSONObject(0).getString("parentId"));
        assertEquals("folder", new JSONArray(ext("get", f)).getJSONObject(0).getString("type"));

        // x is first at home; moved into F to the second place, after a
        ext("move", "{\"id\":\"" + x + "\",\"changes\":{\"parentId\":\"" + f + "\",\"index\":1}}");
        StringBuilder order = new StringBuilder();
        for (NewBookmarkBean bean : NewBookmarksProviderWrapper.getTree(f)) order.append(bean.getTitle()).append(bean.getIndex());
        assertEquals("a0x1b2", order.toString());
    }
}
