/*
 * Routes JSON messages that page or extension scripts send to a GeckoView browser to native
 * handlers. deal() switches on the "type" field, or on "mothed" when there is no type, and returns
 * a GeckoResult only when the script waits for an answer. Slow work runs on GeekThreadPools, and
 * UI work is posted back through the application handler. Long screenshots arrive in slices that
 * collect in the shared base64Arr until the last index, then they are stitched into one bitmap.
 * Bookmark requests go to BookMarkUtil or the bookmark provider, and context-menu requests become
 * sticky HomeActivityEvents.
 */
package com.norvanex.modulewebgecko.utils;

import com.norvanex.modulecomom.elonen.FileShareHandler;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.example.moduledatabase.sql.model.BookGeckoBean;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.example.moduledatabase.utils.UserUtil;
import com.pelvivel.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.norvanex.modulebase.beans.SettleBean;
import com.norvanex.modulebase.beans.VideoExtensionBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.events.ResSniffEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.events.VideoInputEvent;
import com.norvanex.modulebase.sniffer.models.DetectedVideoInfo;
import com.norvanex.modulebase.sniffer.models.VideoInfo;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.ModelStorage;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebgecko.GeckoInnerWeb;
import com.norvanex.modulewebgecko.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.geckoview.GeckoResult;

public class PlugMsgUtil {

    /**
     * Holds one data-URI slot per slice of the screenshot being captured. It is sized only when
     * empty and is cleared on the main thread after stitching. While it still holds slots from an
     * earlier capture it is not resized, so a larger total makes set() throw for the extra
     * indexes.
     */
    public static ArrayList<String> base64Arr = new ArrayList<>();
    /**
     * Maps a parent id sent by the script to the local folder id created for it in the "create"
     * bookmark path, so later bookmarks with the same parent reuse that folder. It lives only in
     * memory for the life of the process.
     */
    static HashMap<String, Integer> map = new HashMap<>();

    /**
     * Keeps only what follows the first comma, so "data:image/png;base64,XYZ" decodes just "XYZ".
     * With no comma, indexOf gives -1, the start index becomes 0, and the whole string is decoded.
     * BitmapFactory returns null when the bytes are not an image.
     */
    private static Bitmap decodeBase64ToBitmap(String base64String) {
        // Remove Base64 prefix, if it exists
        int startIndex = base64String.indexOf(',') + 1;
        base64String = base64String.substring(startIndex);
        byte[] decodedBytes = Base64.decode(base64String, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }


    /**
     * Only CHECKCOPY, bookmark and YUJIANKEY hand back a GeckoResult, and each is completed later
     * from a pool thread. Every other message returns null at once. A missing required field
     * throws JSONException, which the outer catch logs before returning null.
     */
    public static GeckoResult<Object> deal(Object message, Context mContext, CallBack mCallback) {
        try {
            if (message instanceof JSONObject) {
                JSONObject json = ((JSONObject) message);
                // When a message has both "type" and "mothed", only the type is used.
                if (json.has("type")) {
                    String type = json.getString("type");
                    switch (type) {
                        case "CALLBACKDECT":
                            // CALLBACKDECT only sets a flag on the shared AppAllUseUtil and sends
                            // no answer.
                            AppAllUseUtil.getInstance().setLeftrightEdge(true);
                            return null;
                        case "CAPTURELONGPIC":
                            // Slices may arrive on several pool threads at once. onCaptureImg is
                            // synchronized, so they are stored one at a time.
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        onCaptureImg(json, mContext);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            return null;
                        case "CHECKCOPY":
                            String url = json.getString("url");
                            // The answer is a string code: "2" for allow, "1" for any other status
                            // that is not ask, and "-1" for ask or on any failure.
                            GeckoResult<Object> canCopyResult = new GeckoResult<>();
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("canCopy", "++++" + url);
                                    int res = -1;
                                    try {
                                        String host = UrlUtils.getHost(url);
                                        PowerBean.Status copyStatus = PowerProviderWrapper.getCopyStatus(host);
                                        if (copyStatus != PowerBean.Status.ask) {
                                            res = copyStatus == PowerBean.Status.allow ? 2 : 1;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // This completes on every path, including after an exception,
                                    // so the waiting script always gets an answer.
                                    canCopyResult.complete("" + res);
                                }
                            });
                            return canCopyResult;
                        // msg and fromId are optional and default to "". Both are read in one try,
                        // so a message without msg also leaves fromId as "", even when fromId is
                        // present.
                        case "contextMenus":
                            try {
                                String mothed = json.getString("mothed");
                                String msg = "";
                                String fromId = "";
                                try {
                                    msg = json.getString("msg");
                                    fromId = json.getString("fromId");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Context-menu messages get no answer, so null goes where a result
                                // would go.
                                dealMenuMsg(mothed, fromId, msg, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        case "bookmark":
                            // The result is completed inside dealBookMarkMsg. If "mothed" is
                            // missing or not handled there, it is never completed.
                            GeckoResult<Object> objectGeckoResult = new GeckoResult<>();
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String mothed = json.getString("mothed");
                                        String msg = "";
                                        try {
                                            msg = json.getString("msg");
                                        } catch (JSONException e) {
                                            try {
                                                // In this branch the type field is always
                                                // "bookmark", so that becomes the fallback msg.
                                                msg = json.getString("type");
                                            } catch (JSONException e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                        dealBookMarkMsg(mothed, msg, objectGeckoResult);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            return objectGeckoResult;
                        case "CLOUDFARE":
                            // "parms" is required. If it is missing, the outer catch runs and the
                            // YJVIDEO handling below it is skipped too.
                            String vlaue = json.getString("parms");
                            Log.e("CLOUDFARE", vlaue);
                            if (mContext instanceof HomeActivityImpl) {
                                // The preference is read on a pool thread. The settings change and
                                // the reload are then posted to the application handler.
                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        var customeuseragent = UserPreference.read("CUSTOMEORIGINUA", "");
                                        BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    YjWebViewImpls currentWebView = ((HomeActivityImpl) mContext).getCurrentWebView();
                                                    String userAgentString = currentWebView.getSettings().getUserAgentString();
                                                    // With no current user agent, nothing is changed and
                                                    // no reload happens.
                                                    if (TextUtils.isEmpty(userAgentString)) {
                                                        return;
                                                    }
                                                    // A user agent that contains the first token and
                                                    // lacks the second is left as it is.
                                                    if (userAgentString.contains("Firefox") && !userAgentString.contains("KiToBrowser")) {
                                                        return;
                                                    }
                                                    // isPc picks a desktop-style string; otherwise a
                                                    // mobile-style string is used. In the desktop
                                                    // branch, the current host is first added to
                                                    // originuaSets.
                                                    if (UaCustomProviderWrapper.isPc()) {
                                                        //添加主机名到列表
                                                        try {
                                                            SettleBean settleBean = AppAllUseUtil.getInstance().getSettleBean();
                                                            if (settleBean != null) {
                                                                String url = currentWebView.getUrl();
                                                                String host = UrlUtils.getHost(url);
                                                                if (!TextUtils.isEmpty(host)) {
                                                                    settleBean.getOriginuaSets().add(host);
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        currentWebView.getSettings().setUserAgentString(
                                                                "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:107.0) Gecko/20100101 Firefox/109.0");
                                                    } else {
                                                        currentWebView.getSettings().setUserAgentString(
                                                                "Mozilla/5.0 (Android 13; Mobile; rv:109.0) Gecko/118.0 Firefox/118.0");
                                                    }
                                                    // The page is reloaded so that it is fetched again
                                                    // with the new user agent.
                                                    currentWebView.reload();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                            //没有 break，继续走 YJVIDEO 的处理
                        case "YJVIDEO":
                            // This is reached both for YJVIDEO and after CLOUDFARE. "value" holds
                            // the VideoExtensionBean as a JSON string, and nothing happens when
                            // the context is not a HomeActivityImpl.
                            if (mContext instanceof HomeActivityImpl) {
                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Log.e("YJVIDEO", "ddd");
                                            String vlaue = json.getString("value");
                                            Gson gson = AppAllUseUtil.getInstance().getGson();
                                            VideoExtensionBean videoExtensionBean = gson.fromJson(vlaue,
                                                    VideoExtensionBean.class);
                                            VideoExtensionBean.PlaceBean place = videoExtensionBean.getPlace();
                                            String headers = videoExtensionBean.getHeaders();
                                            HashMap<String, String> headermap = null;
                                            // headers is a JSON array of {name, value} objects,
                                            // and Host is dropped whatever its case. For example,
                                            // [{"name":"Host","value":"a"},{"name":"Referer","value":"b"}]
                                            // gives {Referer=b}. An entry that fails to parse is
                                            // skipped on its own, and empty headers leave
                                            // headermap null.
                                            if (!TextUtils.isEmpty(headers)) {
                                                headermap = new HashMap<>();
                                                JSONArray temparr = new JSONArray(headers);
                                                for (int i = 0; i < temparr.length(); i++) {
                                                    try {
                                                        JSONObject jsonObject = temparr.getJSONObject(i);
                                                        String name = jsonObject.getString("name");
                                                        if (TextUtils.equals(name.toLowerCase(), "host")) {
                                                            continue;
                                                        }
                                                        String value = jsonObject.getString("value");
                                                        headermap.put(name, value);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }
                                            String m3u8Content = videoExtensionBean.getM3u8Content();
                                            long sizelong = videoExtensionBean.getSizelong();
                                            VideoInfo videoInfo = new VideoInfo();
                                            videoInfo.setUrl(videoExtensionBean.getUrl());
                                            videoInfo.setSourcePageTitle(
                                                    videoExtensionBean.getTitle());
                                            videoInfo.setFileName(
                                                    videoExtensionBean.getName());
                                            videoInfo.setType(DetectedVideoInfo.ResourceType.VIDEO);
                                            videoInfo.setSize(sizelong);
                                            videoInfo.setSourcePageUrl(
                                                    videoExtensionBean.getPageurl());

                                            // A name without "mp4", or a size of 100 or less, goes
                                            // to the sniffer along with the m3u8 content. For
                                            // example, "clip.m3u8" is sniffed, while "a.mp4" of
                                            // 5000 bytes goes on to direct play.
                                            if (!videoExtensionBean.getName().contains("mp4") || sizelong <= 100) {
                                                ((com.norvanex.modulefunc.impls.HomeActivityImpl) mContext).sniffer(videoExtensionBean.getUrl(), false, headermap, DetectedVideoInfo.OriginType.BROWSERSURE, videoExtensionBean.getM3u8Content());
                                                return;
                                            }

                                            var pageurl = videoExtensionBean.getPageurl();
                                            //自带视频网站附加判断为白名单，体积不能太大
                                            if (UrlUtils.checkIsVideoNetwork_d(pageurl) && sizelong < 50 * 1024 * 1024) {
                                                videoInfo.setWhite(true);
                                            }
                                            //需要判断白名单
                                            boolean isWhite = BaseApplication.getAppContext().getIsSniffWhite(videoInfo.getUrl(), videoInfo.getUrl());
                                            if (isWhite) {
                                                videoInfo.setWhite(true);
                                            }
                                            // When the message sent no headers, the VideoInfo
                                            // keeps its own headers.
                                            videoInfo.setHeaders(headermap != null ? headermap : videoInfo.headers);
                                            // Both events are sticky, so subscribers that register
                                            // later still receive them. The resource event is
                                            // posted before the play request.
                                            EventBus.getDefault().postSticky(new ResSniffEvent(videoInfo));
                                            EventBus.getDefault().postSticky(new VideoInputEvent(VideoInputEvent.Type.PLAY));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            return null;
                        case "YUJIANKEY":
                            GeckoResult<Object> mesult = new GeckoResult<>();
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    // With no user info the answer is an empty string. Otherwise
                                    // it is a script that, every 500 ms, sets loginKey and isvip
                                    // on JSInterface once that object exists.
                                    String vlaue = "";
                                    UserMsgBean userInfo = UserUtil.getUserInfo();
                                    if (userInfo != null) {
                                        JSONObject jsonObject = new JSONObject();
                                        String key = userInfo.getMkey();
                                        // No membership shop here: never vip.
                                        boolean b = false;
                                        AppAllUseUtil.getInstance().getGson();
                                        vlaue += " " +
                                                " setInterval(()=>{" +
                                                "if(typeof JSInterface === 'undefined'){}else{JSInterface.loginKey =\"" + key + "\";JSInterface.isvip =" + b + ";}}" + ",500)";
                                    }
                                    mesult.complete(vlaue);
                                }
                            });
                            return mesult;
                        case "YJINSTALLJS":
                            String value = json.getString("value");
                            // The script is installed only when checkYhGlqHave reports true. This
                            // path needs mContext to be an AppCompatActivity.
                            new PlugUtil().checkYhGlqHave(new PlugUtil.CallBack() {
                                @Override
                                public void res(boolean have) {
                                    if (have) {
                                        install(value);
                                    }
                                }
                            }, (AppCompatActivity) mContext);
                            return null;
                        case "YJPAGECOOKIE":
                            try {
                                // "value" must be an object with domain and cookie. If any field
                                // is missing, the error is logged and nothing is stored.
                                JSONObject value1 = json.getJSONObject("value");
                                String domain = value1.getString("domain");
                                String cookie = value1.getString("cookie");
                                com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setPageCookie(domain, cookie);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        // This message is accepted but does nothing.
                        case "YJYEJIANCHECK":
                            return null;
                        case "YJPAGEHEIGHT":
                            // A missing or non-integer value throws JSONException, which the outer
                            // catch handles. The gecko view can be null, and then the height is
                            // dropped.
                            int height = json.getInt("value");
                            GeckoInnerWeb geckoView = (GeckoInnerWeb) BaseApplication.getAppContext().getGeckoView();
                            if (geckoView != null) {
                                geckoView.setVerticalScrollRange(height);
                            }
                            return null;
                        case "YJJSCALLBACK":
                            if (mCallback != null) {
                                // The whole message is passed on with a null result, so this
                                // callback cannot answer the script through a GeckoResult.
                                mCallback.dealJsNative(json, null);
                            }
                            return null;
                    }

                    // Unknown types fall through to here and get no answer.
                    return null;

                } else if (json.has("mothed")) {
                    String mothed = json.getString("mothed");
                    // Only showReadIcon with value true, and READMODE on (its default is true),
                    // shows the button. This cast assumes mContext is a HomeActivityImpl.
                    if (TextUtils.equals(mothed, "showReadIcon")) {
                        try {
                            boolean b = json.getBoolean("value");
                            if (b) {
                                boolean read = UserPreference.read("READMODE", true);
                                if (read) {
                                    ((HomeActivityImpl) mContext).initVideoButtom(2);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // All JSONExceptions from required fields outside the inner try blocks end here, and
            // the method returns null.
            Log.e("MessageDelegate", "Invalid manifest", e);
        }
        return null;
    }


    /**
     * Width is the widest slice and height is the sum of all slices. For example, slices of
     * 1080x2000 and 1080x800 give 1080x2800, and narrower slices are drawn left-aligned. An empty
     * list gives a 0x0 request, which createBitmap rejects, and a null slice throws when its size
     * is read.
     */
    private static Bitmap combineBitmapsVertically(ArrayList<Bitmap> bps) {
        int width = 0;
        int height = 0;
        for (Bitmap bitmap : bps) {
            width = Math.max(width, bitmap.getWidth());
            height += bitmap.getHeight();
        }

        // RGB_565 uses 2 bytes per pixel with no alpha, so 1080x2800 takes 6,048,000 bytes.
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(resultBitmap);
        int startY = 0;
        for (Bitmap bitmap : bps) {
            canvas.drawBitmap(bitmap, 0, startY, null);
            startY += bitmap.getHeight();
        }

        return resultBitmap;
    }

    /**
     * index runs from 0 to total-1, and slices may be stored in any order. Stitching starts when
     * the slice with index total-1 arrives, not when every slot is filled, so all earlier slices
     * must already be stored by then.
     */
    private synchronized static void onCaptureImg(JSONObject json, Context mContext) throws Exception {
        String base64String = json.getString("dataUri");
        int index = json.getInt("index");
        int total = json.getInt("total");
        if (base64Arr.size() == 0) {
            for (int i = 0; i < total; i++) {
                base64Arr.add("");
            }
        }
        base64Arr.set(index, base64String);
        Bitmap alterBitmap;
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        if (index == total - 1) {

            for (String base : base64Arr) {
                Bitmap bitmap = decodeBase64ToBitmap(base);
                bitmaps.add(bitmap);
            }
            alterBitmap = combineBitmapsVertically(bitmaps);
            // The stitched image goes to ModelStorage, where the photo screen can take it. The
            // buffer is cleared in the posted runnable, after navigation, so the next capture
            // sizes it afresh.
            ModelStorage.getInstance().setBitmap(alterBitmap);
            bitmaps.clear();
            BaseApplication.getAppContext().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    //跳转
                    IntentUtil.goPhoto(mContext, null, 0);
                    // Clearing here makes the next capture's first slice resize the list to its
                    // own total.
                    base64Arr.clear();
                }
            });
        }
    }

    public interface CallBack {
        /**
         * This is called for YJJSCALLBACK with the raw message; the result argument is null there.
         */
        void dealJsNative(JSONObject msg, GeckoResult<Object> mesult);
    }

    /**
     * formatYouHou must produce non-empty text, or nothing happens. The text is saved as
     * temp.user.js in the user-script folder and served by a FileShareHandler on a port offset
     * from FileShareHandler.port. A sticky TOURL event then opens it over 127.0.0.1. If start()
     * throws IOException, the error is logged and the URL is still posted.
     */
    public static void install(String value) {
        String temp = MyUtils.formatYouHou(value);
        if (TextUtils.isEmpty(temp)) {
            return;
        }
        File dir = new File(FileUtil.getUserjs() + "/temp.user.js");
        //先写入文件
        FileUtil.saveText(dir, temp);
        String after = dir.getAbsolutePath();
        int port = FileShareHandler.port + 3156;
        FileShareHandler server = new FileShareHandler(port, dir);
        try {
            server.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().postSticky(
                new HomeActivityEvent(HomeActivityEvent.Type.TOURL,
                        "http://127.0.0.1:" + port + after));
    }

    /**
     * The method is synchronized, so the look-up-then-insert steps of "create" and the updates to
     * map do not interleave across pool threads. Each handled mothed completes the result, except
     * the default case.
     */
    private synchronized static void dealBookMarkMsg(String mothed, String msg, GeckoResult<Object> objectGeckoResult) {
        BookMarkUtil bookMarkUtil = new BookMarkUtil();
        switch (mothed) {
            case "get":
                bookMarkUtil.get(objectGeckoResult, msg);
                break;
            case "getChildren":
                bookMarkUtil.getChildren(objectGeckoResult, msg);
                break;
            case "getRecent":
                bookMarkUtil.getRecent(objectGeckoResult, msg);
                break;
            case "getTree":
                bookMarkUtil.getTree(objectGeckoResult);
                break;
            case "getSubTree":
                bookMarkUtil.getSubTree(objectGeckoResult, msg);
                break;
            case "move":
                bookMarkUtil.move(objectGeckoResult, msg);
                break;
            case "remove":
                bookMarkUtil.remove(objectGeckoResult, msg);
                break;
            case "removeTree":
                bookMarkUtil.removeTree(objectGeckoResult, msg);
                break;
            case "search":
                bookMarkUtil.search(objectGeckoResult, msg);
                break;
            case "update":
                bookMarkUtil.update(objectGeckoResult, msg);
                break;
            // Before inserting, this looks for an existing bookmark. URL and title together match
            // on both, a URL alone matches on the URL, and otherwise title and parent are used. A
            // match returns the existing id and inserts nothing.
            case "create":
                Gson gson = AppAllUseUtil.getInstance().getGson();
                BookGeckoBean bookGeckoBean = gson.fromJson(msg, BookGeckoBean.class);
                try {
                    if (!TextUtils.isEmpty(bookGeckoBean.getUrl()) && !TextUtils.isEmpty(bookGeckoBean.getTitle())) {
                        int idByHUrl = NewBookmarksProviderWrapper.getIdByHUrlAndTitle(bookGeckoBean.getUrl(), bookGeckoBean.getTitle());
                        if (idByHUrl != -1) {
                            bookGeckoBean.setId("" + idByHUrl);
                            objectGeckoResult.complete(new Gson().toJson(bookGeckoBean));
                            return;
                        }
                    } else if (!TextUtils.isEmpty(bookGeckoBean.getUrl())) {
                        int idByHUrl = NewBookmarksProviderWrapper.getIdByHUrl(bookGeckoBean.getUrl());
                        if (idByHUrl != -1) {
                            bookGeckoBean.setId("" + idByHUrl);
                            objectGeckoResult.complete(new Gson().toJson(bookGeckoBean));
                            return;
                        }
                    } else {
                        int idByHUrl = NewBookmarksProviderWrapper.getIdByTitleAndParent(bookGeckoBean.getTitle(), bookGeckoBean.getParentId());
                        if (idByHUrl != -1) {
                            bookGeckoBean.setId("" + idByHUrl);
                            objectGeckoResult.complete(new Gson().toJson(bookGeckoBean));
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // A null parent is treated as the root id "0".
                if (bookGeckoBean.getParentId() == null) {
                    bookGeckoBean.setParentId("0");
                }
                String originPID = bookGeckoBean.getParentId();
                String PID = originPID;
                // This swaps in the folder created earlier for this parent. For example, if the
                // first create under "2" finds no row, a folder is made and gets, say, id 57, and
                // map stores "2"→57. The next create under "2" uses "57", finds the folder, and
                // inserts directly into it.
                if (map.containsKey(PID)) {
                    PID = "" + String.valueOf(map.get(PID));
                    bookGeckoBean.setParentId(PID);
                }
                NewBookmarkBean newBookmarkBean = NewBookmarksProviderWrapper.checkHave(PID);
                // A parent counts as missing when no row has that id, or when the row has a URL,
                // meaning it is a bookmark and not a folder.
                if (newBookmarkBean == null || !TextUtils.isEmpty(newBookmarkBean.getUrl())) {
                    String filename = BaseApplication.getAppContext().getString(R.string.ToolbarFolder);
                    // The folder name follows the original id: "2" is menu, "3" is mobile, "4" is
                    // unfiled, and "1" or any other id is toolbar.
                    if (!TextUtils.equals(originPID, "1")) {
                        if (TextUtils.equals(originPID, "2")) {
                            filename = BaseApplication.getAppContext().getString(R.string.MenuFolder);
                        } else if (TextUtils.equals(originPID, "3")) {
                            filename = BaseApplication.getAppContext().getString(R.string.MobileFolder);
                        } else if (TextUtils.equals(originPID, "4")) {
                            filename = BaseApplication.getAppContext().getString(R.string.UnfiledFolder);
                        }
                    }
                    // The new folder is created under root "0" with an empty URL, and its id
                    // replaces the parent for this bookmark.
                    int others = NewBookmarksProviderWrapper.setAsBookmark(filename, "", "0");
                    map.put(originPID, others);
                    bookGeckoBean.setParentId("" + others);
                }
                int id = NewBookmarksProviderWrapper.setAsBookmark(bookGeckoBean.getTitle(),
                        bookGeckoBean.getUrl(), bookGeckoBean.getParentId());
                bookGeckoBean.setId("" + id);
                // The answer echoes the bean with its new id and any changed parent id.
                objectGeckoResult.complete(new Gson().toJson(bookGeckoBean));
                break;
            // Any other mothed leaves the result uncompleted.
            default:
                break;
        }
    }

    /**
     * Each handled mothed posts a sticky CONTEXTMENU event that carries "mothed#fromId" plus msg.
     * For example, create with fromId "x" posts "create#x". addListener and unknown methods do
     * nothing.
     */
    private static void dealMenuMsg(String mothed, String fromId, String msg, GeckoResult<Object> objectGeckoResult) {
        switch (mothed) {
            case "create":
                EventBus.getDefault().postSticky(
                        new HomeActivityEvent(HomeActivityEvent.Type.CONTEXTMENU,
                                "create#" + fromId, msg));
                break;
            case "remove":
                EventBus.getDefault().postSticky(
                        new HomeActivityEvent(HomeActivityEvent.Type.CONTEXTMENU,
                                "remove#" + fromId, msg));
                break;
            case "update":
                EventBus.getDefault().postSticky(
                        new HomeActivityEvent(HomeActivityEvent.Type.CONTEXTMENU,
                                "update#" + fromId, msg));
                break;
            case "removeAll":
                EventBus.getDefault().postSticky(
                        new HomeActivityEvent(HomeActivityEvent.Type.CONTEXTMENU,
                                "removeAll#" + fromId, msg));
                break;
            case "addListener":
                break;
        }
    }
}
