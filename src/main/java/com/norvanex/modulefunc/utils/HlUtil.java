/*
 * Uploads snapshots of bookmarks, home-screen icons, browsing history and open tabs through
 * ActivityUtils.uploadHlData, each tagged with its own type code ("1", "0", "3", "2"). Each upload
 * is gated by its own preference switch, which defaults to on. The data is serialized with the
 * shared Gson and compared with the MD5 saved from the last attempt; when it is unchanged and not
 * forced, a fixed marker string is sent in place of the data. Bookmarks, icons and history are
 * read on a GeekThreadPools thread, while uploadtabs reads the tab list on the caller's thread and
 * only serializes and sends on the pool. Every exception is swallowed without logging.
 */
package com.norvanex.modulefunc.utils;

import com.norvanex.modulebase.utils.AppAllUseUtil;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.BookGeckoBean;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulebase.beans.MsgBean;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HlUtil {


    /**
     * Cached token. The upload methods read it through getToken, which loads it from preferences
     * on first use.
     */
    public static String token = null;

    /**
     * Only null triggers the preference read, so a stored empty token is cached as "" and never
     * read again, and assigning the field directly bypasses preferences.
     */
    public static String getToken() {
        if (token == null) {
            token = UserPreference.read("HULIANTOKEN", "");
        }
        return token;
    }

    /**
     * Builds the bookmark tree from parent id "0". An empty tree returns before anything is sent,
     * so the saved hash stays as it was. With force set, the full content is always sent.
     */
    public static void uploadBookMark(boolean force) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!UserPreference.read("HULIANSERVICE_BOOKMARK", true)) {
                        return;
                    }
                    ArrayList<BookGeckoBean> objects = NewBookmarksProviderWrapper.buildChild("0");
                    if (objects.size() == 0) {
                        return;
                    }
                    String content = AppAllUseUtil.getInstance().getGson().toJson(objects);
                    String md5 = Md5Util.MD5(content);
                    String localmd5 = UserPreference.read("uploadBookMark_md5", "");
                    if (!force && TextUtils.equals(localmd5, md5)) {
                        content = "JUSUPDATETIME";
                    }
                    // The hash is saved before the request and cleared again on failure, so the
                    // next upload after a failure sends the full content.
                    UserPreference.save("uploadBookMark_md5", md5);
                    // onSuccess does nothing, so the hash saved just before the call stays as the
                    // baseline for the next comparison.
                    ActivityUtils.getInstance().uploadHlData(getToken(), "1", content, new ActivityUtils.CloudCallback() {
                        @Override
                        public void onSuccess(Object obj) {

                        }

                        @Override
                        public void onFail() {
                            UserPreference.save("uploadBookMark_md5", "");
                        }
                    });
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Unlike bookmarks, an empty icon list is still uploaded. Icons whose image is an existing
     * path starting with "/storage" are inlined as base64 data URIs before hashing, so a change in
     * the image file's bytes also changes the hash.
     */
    public static void uploadHomeIcon(boolean force) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!UserPreference.read("HULIANSERVICE_HOMEICON", true)) {
                        return;
                    }
                    ArrayList<LauncherIconBean> objects = LauncherProviderWrapper.getStockLuncher();
                    for (LauncherIconBean bean : objects) {
                        String trueImg = bean.getTitle().getImg();
                        if(trueImg.startsWith("/storage")){
                            File file = new File(trueImg);
                            if (file.exists()) {
                                try {
                                    InputStream in = new FileInputStream(file.getAbsolutePath());
                                    byte[] data;
                                    // The whole file is read into one array and encoded. NO_CLOSE
                                    // only matters for stream encoders, and without NO_WRAP the
                                    // encoded text is broken into lines.
                                    data = new byte[in.available()];
                                    in.read(data);
                                    String base64 = Base64.encodeToString(data, Base64.NO_CLOSE);
                                    // This changes the bean in the list that is serialized just
                                    // below. The prefix says PNG whatever the file's real format,
                                    // and a read error leaves the original path in place.
                                    bean.getTitle().setImg("data:Image/PNG;base64," + base64);
                                    in.close();
                                } catch (Exception ignored) {

                                }
                            }
                        }
                    }
                    String content = AppAllUseUtil.getInstance().getGson().toJson(objects);
                    String md5 = Md5Util.MD5(content);
                    String localmd5 = UserPreference.read("uploadHomeIcon_md5", "");
                    if (!force && TextUtils.equals(localmd5, md5)) {
                        content = "JUSUPDATETIME";
                    }
                    UserPreference.save("uploadHomeIcon_md5", md5);
                    ActivityUtils.getInstance().uploadHlData(getToken(),
                            "0", content, new ActivityUtils.CloudCallback() {
                                @Override
                                public void onSuccess(Object obj) {

                                }

                                @Override
                                public void onFail() {
                                    UserPreference.save("uploadHomeIcon_md5", "");
                                }
                            });
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Sends at most the first 100 history rows, in the order the cursor returns them, as title and
     * URL pairs; even an empty list is uploaded.
     */
    public static void uploadHistory(boolean force) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!UserPreference.read("HULIANSERVICE_HISTORY", true)) {
                        return;
                    }
                    Cursor cursor = BookmarksProviderWrapper.getStockHistory();
                    int j = 0;
                    ArrayList<MsgBean> objects = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        // The limit is checked before each row is read, so j equals the number of
                        // rows added; 250 rows yield 100 entries.
                        if (j == 100) {
                            break;
                        }
                        MsgBean msgBean = new MsgBean();
                        // getColumnIndex gives -1 for a missing column, and the getString that
                        // follows throws, so the whole upload stops silently.
                        String title = cursor.getString(cursor.getColumnIndex("TITLE"));

                        msgBean.setTitle(title);
                        msgBean.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
                        j++;
                        objects.add(msgBean);
                    }
                    String content = AppAllUseUtil.getInstance().getGson().toJson(objects);
                    String md5 = Md5Util.MD5(content);
                    String localmd5 = UserPreference.read("uploadHistory_md5", "");
                    if (!force && TextUtils.equals(localmd5, md5)) {
                        content = "JUSUPDATETIME";
                    }
                    UserPreference.save("uploadHistory_md5", md5);
                    ActivityUtils.getInstance().uploadHlData(getToken(),
                            "3", content, new ActivityUtils.CloudCallback() {
                                @Override
                                public void onSuccess(Object obj) {

                                }

                                @Override
                                public void onFail() {
                                    UserPreference.save("uploadHistory_md5", "");
                                }
                            });
                } catch (Exception e) {

                }
            }
        });

    }

    public static void uploadtabs(TabsManagerImpls mtbm, boolean force) {
        try {
            if (!UserPreference.read("HULIANSERVICE_TABS", true)) {
                return;
            }
            List<YjWebViewImpls> yjWeblvIewLs = mtbm.getTabList();
            ArrayList<MsgBean> objects = new ArrayList<>();
            for (YjWebViewImpls yjwebviewImpl : yjWeblvIewLs) {

                MsgBean msgBean = new MsgBean();
                String title = yjwebviewImpl.getTitle();
                String url = yjwebviewImpl.getUrl();
                if (title.contains("@yjunclose")) {
                    // replaceAll treats its first argument as a regular expression; this marker
                    // has no special characters, so every occurrence is removed literally.
                    title = title.replaceAll("@yjunclose", "");
                    url = yjwebviewImpl.getDalyLoad();
                }
                msgBean.setTitle(title);
                msgBean.setUrl(url);
                if (url.startsWith("http")) {
                    objects.add(msgBean);
                }


            }
            // The list is complete before being handed to the pool and is not changed afterwards,
            // so the background task reads a finished snapshot.
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String content = AppAllUseUtil.getInstance().getGson().toJson(objects);
                        String md5 = Md5Util.MD5(content);
                        String localmd5 = UserPreference.read("uploadtabs_md5", "");
                        if (!force && TextUtils.equals(localmd5, md5)) {
                            content = "JUSUPDATETIME";
                        }
                        UserPreference.save("uploadtabs_md5", md5);
                        ActivityUtils.getInstance().uploadHlData(getToken(),
                                "2", content, new ActivityUtils.CloudCallback() {
                                    @Override
                                    public void onSuccess(Object obj) {

                                    }

                                    @Override
                                    public void onFail() {
                                        UserPreference.save("uploadtabs_md5", "");
                                    }
                                });
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

}
