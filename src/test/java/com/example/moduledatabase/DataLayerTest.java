package com.example.moduledatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.PlayerHistoryProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulemain.BrowserApp;
import com.pelvivel.thread.GeekThreadPools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void applicationStartsAndSettingsReadBack() {
        assertTrue(BaseApplication.getAppContext() instanceof BrowserApp);
        // read before any write gives the default, in both stores
        assertEquals(7, BaseMmkv.read("never_written", 7));
        assertEquals("d", UserPreference.read("never_written", "d"));
        BaseMmkv.save("autostorev2", 3);
        UserPreference.save("BOOKMARKLOCALUPDATETIME", "42");
        assertEquals(3, BaseMmkv.read("autostorev2", 0));
        assertEquals("42", UserPreference.read("BOOKMARKLOCALUPDATETIME", ""));
    }

    @Test
    public void bookmarksInAFolder() {
        int folder = NewBookmarksProviderWrapper.setAsBookmark("News", null, "0");
        int a = NewBookmarksProviderWrapper.setAsBookmark("A", "https://a.test/", folder + "");
        int b = NewBookmarksProviderWrapper.setAsBookmark("B", "https://b.test/", folder + "");
        List<NewBookmarkBean> tree = NewBookmarksProviderWrapper.getTree(folder + "");
        assertEquals(2, tree.size());
        assertEquals("A", tree.get(0).getTitle());
        assertEquals("B", tree.get(1).getTitle());
        assertTrue(tree.get(0).getIndex() < tree.get(1).getIndex());

        NewBookmarksProviderWrapper.UpdateBookmark(a + "", "A2", null, null);
        assertEquals("A2", NewBookmarksProviderWrapper.getStockBookmarkById(a + "", null).getTitle());

        NewBookmarksProviderWrapper.deleteStockBookmark(b + "");
        tree = NewBookmarksProviderWrapper.getTree(folder + "");
        assertEquals(1, tree.size());
        assertEquals("A2", tree.get(0).getTitle());
    }

    @Test
    public void clearSameKeepsTheBookmarksOfTheDuplicateFolder() {
        int first = NewBookmarksProviderWrapper.setAsBookmark("Work", null, "0");
        int second = NewBookmarksProviderWrapper.setAsBookmark("Work", null, "0");
        NewBookmarksProviderWrapper.setAsBookmark("Mail", "https://mail.test/", first + "");
        NewBookmarksProviderWrapper.setAsBookmark("Docs", "https://docs.test/", second + "");
        NewBookmarksProviderWrapper.setAsBookmark("Docs again", "https://docs.test/", second + "");

        NewBookmarksProviderWrapper.clearSame();

        assertNull(NewBookmarksProviderWrapper.getStockBookmarkById(second + "", null));
        List<NewBookmarkBean> tree = NewBookmarksProviderWrapper.getTree(first + "");
        assertEquals(2, tree.size());
        assertEquals("https://mail.test/", tree.get(0).getUrl());
        assertEquals("https://docs.test/", tree.get(1).getUrl());
    }

    @Test
    public void downloadsPlayHistoryAndSiteRulesReadBack() {
        DownloadV3ProviderWrapper downloads = new DownloadV3ProviderWrapper(BaseApplication.getAppContext());
        downloads.set(new DownloadV2Bean(-1, "1", "100", 1, "https://a.test/f.zip", "", "10", "/sdcard/f.zip", "taskComplete", "f.zip", "", "https://a.test/", ""));
        downloads.set(new DownloadV2Bean(-1, "2", "50", 2, "https://b.test/f.zip", "", "10", "/sdcard/f(1).zip", "running", "f.zip", "", "https://b.test/", ""));
        DownloadV2Bean found = downloads.getByUrlandName("https://b.test/f.zip", "f.zip");
        assertNotNull(found);
        assertEquals("2", found.getTaskId());
        assertEquals(2, downloads.get().size());

        PlayerHistoryProviderWrapper.addHistory("Clip", "https://v.test/clip.mp4", "https://v.test/");
        PlayerHistoryProviderWrapper.update("https://v.test/clip.mp4", 9000, 1234);
        assertEquals(Long.valueOf(1234), PlayerHistoryProviderWrapper.get("https://v.test/clip.mp4"));

        assertEquals(PowerBean.Status.ask, PowerProviderWrapper.getCopyStatus("site.test"));
        PowerProviderWrapper.add("site.test", "Site", "COPY", 0);
        assertEquals(PowerBean.Status.allow, PowerProviderWrapper.getCopyStatus("site.test"));
        PowerProviderWrapper.add("site.test", "Site", "MMKV_AUDIO", 1);
        assertEquals(PowerBean.Status.deny, PowerProviderWrapper.getAudioStatus("site.test"));
    }

    @Test
    public void threadPoolRunsTasks() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        final Thread[] ran = new Thread[1];
        assertTrue(GeekThreadPools.executeWithGeekThreadPool(() -> {
            ran[0] = Thread.currentThread();
            latch.countDown();
        }) > 0);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertTrue(ran[0] != Thread.currentThread());
        assertEquals(-1, GeekThreadPools.executeWithGeekThreadPool(null));
    }
}
