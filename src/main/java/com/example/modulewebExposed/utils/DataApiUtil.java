/*
 * Handles the network side of the app's search features. A singleton keeps one main OkHttp client
 * whose cookie jar mirrors every response cookie into the WebView's CookieManager and replays a
 * stored cookie string for m.baidu.com. Most methods build one request, send it asynchronously and
 * pass either the raw text or parsed beans to a callback interface; the callbacks run on OkHttp's
 * worker threads. The two suggestion lookups block instead and share a lazily built short-timeout
 * client, and the Google lookup falls back to the app server, setting a flag in AppAllUseUtil so
 * that later calls skip Google. Subscription sources are fetched as a JSON array, turned into
 * DingyueBean objects by anilyzeJsonToBean, and filtered against braces-wrapped MD5 ids kept in
 * UserPreference.
 */
package com.example.modulewebExposed.utils;

import android.webkit.CookieManager;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.DingyueWrapper;
import com.example.moduledatabase.sql.model.DingyueBean;
import com.norvanex.modulebase.events.HomeHistoryBean;
import com.norvanex.modulebase.utils.Md5Util;
import org.apache.commons.lang3.StringUtils;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.CookieGetUtil;
import com.norvanex.modulenetrequest.R;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulenetrequest.model.YjSearchResultBean;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * getInstance normally supplies the shared instance, but the constructor is public, and every
 * object built through it gets its own client and its own in-memory cookie store.
 */
public class DataApiUtil {
    /**
     * Created by getInstance on first use while the class lock is held.
     */
    private static DataApiUtil mInstance = null;
    /**
     * Used by every asynchronous method except getSearchSo, so all of them share the cookie jar
     * and the 10-second connect and read timeouts.
     */
    private final OkHttpClient mClient;

    /**
     * Built on first use by either suggestion method, with one-second timeouts and no cookie jar,
     * so suggestion requests neither send nor store cookies.
     */
    OkHttpClient mShortClient;

    public DataApiUtil() {

        // This in-memory jar stores cookies per host, and each save replaces that host's whole
        // list. Every cookie is also copied into CookieManager so the web view sees the same
        // session.
        CookieJar cookieJar = new CookieJar() {

            // Keyed by the bare host (for example m.baidu.com), so each host's cookies are kept
            // apart from other hosts and subdomains.
            private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                try {
                    String key = url.toString();
                    // Parsing with java.net.URL gives the host that CookieManager is keyed by; if
                    // the URL is malformed, the catch runs before the store is touched.
                    URL oKey = new URL(key);
                    key = oKey.getHost();
                    cookieStore.put(url.host(), cookies);
                    // For hosts containing "baidu.com", the cookies are flattened into
                    // "name=value;" pairs, so A=1 and B=2 become "A=1;B=2;". This is written only
                    // while the "bcookie" value read from BaseMmkv is still empty, so the first
                    // captured set is kept.
                    if (key.contains("baidu.com")) {
                        String localcookie = "";
                        for (int i = 0; i < cookies.size(); i++) {
                            localcookie += (cookies.get(i).name() + "=" + cookies.get(i).value() + ";");
                        }
                        if (TextUtils.isEmpty(BaseMmkv.read("bcookie", ""))) {
                            UserPreferenceDefault.save("bcookie", localcookie);
                        }

                    }
                    // Only name=value goes to CookieManager, so domain, path and expiry attributes
                    // are not carried over to the WebView.
                    for (int i = 0; i < cookies.size(); i++) {
                        CookieManager.getInstance().setCookie(key, cookies.get(i).name() + "=" + cookies.get(i).value());
                    }
                    // flush writes CookieManager's in-memory cookies to persistent storage, so the
                    // WebView keeps them.
                    CookieManager.getInstance().flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // Uses the host alone, matching the key under which saveFromResponse stored the
                // cookies.
                String key = url.host();
                List<Cookie> localCookies = null;
                // Only hosts containing "m.baidu.com" get the saved string replayed; other Baidu
                // hosts use only what the jar stored.
                if (key.contains("m.baidu.com")) {
                    String localcookie = BaseMmkv.read("bcookie", "");
                    if (!TextUtils.isEmpty(localcookie)) {
                        localCookies = new ArrayList<>();
                        // For "A=1;B=x=y;" this yields the tokens "A=1" and "B=x=y", and
                        // StringUtils.split drops the empty piece after the trailing ";". The
                        // limit of 2 then keeps "x=y" whole as B's value.
                        if (localcookie.contains(";")) {
                            String[] cookies = StringUtils.split(localcookie, ";");
                            for (String nowCookie : cookies) {
                                try {
                                    // Tokens without "=" are skipped. A token like "A=" splits to
                                    // one element, so reading index 1 throws, and the catch drops
                                    // just that cookie.
                                    if (nowCookie.contains("=")) {
                                        String[] cookiearr = StringUtils.split(nowCookie, "=", 2);
                                        Cookie.Builder builder = new Cookie.Builder();
                                        // hostOnlyDomain ties the rebuilt cookie to exactly the
                                        // requesting host, so OkHttp will not match it to
                                        // subdomains.
                                        builder.hostOnlyDomain(url.host());
                                        builder.name(cookiearr[0]).value(cookiearr[1]);
                                        Cookie cookie = builder.build();
                                        localCookies.add(cookie);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } else if (localcookie.contains("=")) {
                            try {
                                String[] cookiearr = StringUtils.split(localcookie, "=");
                                Cookie.Builder builder = new Cookie.Builder();
                                builder.hostOnlyDomain(url.host());
                                builder.name(cookiearr[0]).value(cookiearr[1]);
                                Cookie cookie = builder.build();
                                localCookies.add(cookie);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                }


                try {
                    // When nothing was replayed, this returns the stored list, or an empty list
                    // for a host that has never set cookies.
                    if (localCookies == null) {
                        List<Cookie> cookies = cookieStore.get(url.host());
                        return cookies != null ? cookies : new ArrayList<>();
                    } else {
                        // Stored response cookies come first and the replayed ones follow; a name
                        // found in both lists is sent twice.
                        List<Cookie> cookies = cookieStore.get(url.host());
                        if (cookies != null) {
                            List<Cookie> upDateCookies = new ArrayList<>();
                            upDateCookies.addAll(cookies);
                            upDateCookies.addAll(localCookies);
                            return upDateCookies;
                        } else {
                            return localCookies;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return new ArrayList<>();
                }
            }
        };


        // The cookie jar is attached here, so every call made through mClient both reads and
        // updates cookieStore.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .cookieJar(cookieJar)
                .build();
    }

    /**
     * synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized DataApiUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DataApiUtil();
        }
        return mInstance;
    }

    public interface CallBackUrl {
        void res(String url);
    }

    public interface CallBackUrlWithKey {
        void res(String url, String key);
    }

    /**
     * Shared result callback for hotnews, hotnew_go and weixin; it receives an empty list when
     * nothing could be parsed.
     */
    public interface CallBack {
        void baidu_r(ArrayList<YjSearchResultBean> dataList);
    }

    public interface CallBackSearch {
        void res(ArrayList<DingyueBean> dataList);
    }

    /*百度视频推荐url*/
    private final String baidu_video = "https://m.baidu.com/sf/vsearch?word=%s&pd=xsp&tn=vsearch&atn=index&mod=5&lid=11121857783762008713&se_signs=3454957912412259777_14055760888845628863_468300388242560408_16045738987952600182_1162047465316664845_3215739635544613157_11215398033796142670_14799947750777764956_14344698894615667383_4039174940966036955&data_type=json&reqFrom=xsp_page_B&pn=%s0&xsp_from=se&od=1";
    private final String baidu_video_r = "https://m.baidu.com/sf/vsearch?word=fweebeoifewufhuahfuehfoefuebvuiewbfieruhguiewhfuew&pd=xsp&tn=vsearch&atn=index&mod=5&lid=10356347830316324989&se_signs=&data_type=json&reqFrom=xsp_page_B&pn=30&xsp_from=rec&od=1";
    private final String baidu_res = "http://www.slimego.cn/search.html?q=%s&page=%s&rows=20";
    private final String baidu_res2 = "http://www.shiyue.org/o/%s/%s";
    /**
     * Filled by weixin with the query, then the page, through String.format. Both are inserted as
     * given, so the query must already be URL-encoded.
     */
    private final String weixin = "https://weixin.sogou.com/weixin?oq=&query=%s&_sug_type_=1&sut=0&s_from=input&ri=0&_sug_=n&type=2&sst0=1602036821742&page=%s&ie=utf8&p=40040108&dp=1&w=01015002&dr=1";

    /**
     * 经过分词后的数据
     */
    public void baidu_distin(String o, CallBackUrl cb) {
        // The query o is put into the ServiceApi template without encoding.
        String url = String.format(ServiceApi.getDistin(), o);
        // Replaces OkHttp's default User-Agent with a desktop browser string.
        Request request = new Request.Builder().url(url).removeHeader("User-Agent").addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3947.100 Safari/537.36").build();
        Call call = mClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure delivers the literal "1" instead of a body, so callers must
                // tell that marker apart from real output.
                cb.res("1");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx responses still pass their body through. string() reads the body to the
                // end and closes it.
                String res = response.body().string();
                cb.res(res);
            }
        });
    }


    /**
     * Uploads a local image to the app server; cb gets the image's public URL, or "" when the
     * upload failed.
     */
    public void uploadImg(String path, CallBackUrl cb) {
        File file = new File(path);
        // A missing path or a directory returns "" at once, without sending a request.
        if (!file.isFile()) {
            cb.res("");
            return;
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("image/*")))
                .build();
        Request request = new Request.Builder().url(ServiceApi.getFileUpload()).post(body).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.res("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String url = "";
                try {
                    // The server answers {"status":..,"msg":url} or {"msg":{"url":url}}.
                    JSONObject obj = new JSONObject(response.body().string());
                    JSONObject msg = obj.optJSONObject("msg");
                    url = msg != null ? msg.optString("url") : obj.optString("msg");
                    // A msg that is not a link, such as an error message, is turned into "", so
                    // the callback only ever gets a URL or "".
                    if (!url.startsWith("http")) url = "";
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The response is closed even when JSON parsing throws, and the callback runs
                    // after that.
                    response.close();
                }
                cb.res(url);
            }
        });
    }

    public void yiyanData(CallBackUrl cb) {
        // The WebView User-Agent plus a fixed suffix is used when one is known; otherwise a fixed
        // mobile User-Agent string is sent.
        Request request = new Request.Builder().removeHeader("User-Agent").addHeader("User-Agent", TextUtils.isEmpty(AppAllUseUtil.getInstance().getUserAgentString()) ? "Mozilla/5.0 (Linux; Android 8.0; MI 6 Build/OPR1.170623.027; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/48.0.2564.116 Mobile Safari/537.36 T7/10.3 SearchCraft/2.6.3 (Baidu; P1 8.0.0)" : AppAllUseUtil.getInstance().getUserAgentString() + " T7/10.3 SearchCraft/2.6.3 (Baidu; P1 8.0.0)").url("https://v1.hitokoto.cn/").build();
        Call call = mClient.newCall(request);
        call.enqueue(new Callback() {
            // On a network failure the callback is never called, so the caller gets no result.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string().trim();
                cb.res(res);
                response.close();
            }
        });
    }

    /**
     * 同步获取搜索联想词
     */
    public ArrayList<HomeHistoryBean> loginByHttpClientGetTongbu(Context mContext, String name) {
        // Blocks in execute(), so it must run off the Android main thread. Any failure returns the
        // entries collected so far, which may be none.
        ArrayList<HomeHistoryBean> lists = new ArrayList<>();
        // the suggestion service on the app server's host
        String basepath = config.ServerUrls.getApiOrigin() + "/search?q=";
        // The one-argument encode uses the platform default charset, which is UTF-8 on Android.
        String newname = URLEncoder.encode(name);
        String url = basepath + newname;
        if (mShortClient == null) {
            mShortClient = new OkHttpClient.Builder()
                    .connectTimeout(1000, TimeUnit.MILLISECONDS)
                    .readTimeout(1000, TimeUnit.MILLISECONDS)
                    .build();
        }
        Request request = new Request.Builder().removeHeader("User-Agent").addHeader("User-Agent", TextUtils.isEmpty(AppAllUseUtil.getInstance().getUserAgentString()) ? "Mozilla/5.0 (Linux; Android 8.0; MI 6 Build/OPR1.170623.027; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/48.0.2564.116 Mobile Safari/537.36 T7/10.3 SearchCraft/2.6.3 (Baidu; P1 8.0.0)" : AppAllUseUtil.getInstance().getUserAgentString() + " T7/10.3 SearchCraft/2.6.3 (Baidu; P1 8.0.0)").url(url).build();
        Call call = mShortClient.newCall(request);
        try {
            Response response = call.execute();
            String res = response.body().string().trim();
            // For a body ending in s:["abc","abd"]}), the substring starts at s:[", stripping "]})
            // and s:[" leaves abc","abd, and splitting on "," gives abc and abd. The > 0 test
            // means a marker at position 0 produces nothing.
            if (res.indexOf("s:[\"") > 0) {
                res = res.substring(res.indexOf("s:[\""));
                res = res.replace("\"]})", "").replace("s:[\"", "");
                String[] from = res.split("\",\"");
                for (int i = 0; i < from.length; i++) {
                    HomeHistoryBean map_s = new HomeHistoryBean();
                    map_s.setName(from[i]);
                    // Only the name is filled; suggestion entries have no URL.
                    map_s.setUrl(null);
                    lists.add(map_s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lists;
    }

    public ArrayList<HomeHistoryBean> loginByHttpClientGetTongbuGoogle(Context mContext, String name) {
        // Once the flag is set, every later call goes straight to the app server.
        if (AppAllUseUtil.getInstance().isGoogleUnLine()) {
            return loginByHttpClientGetTongbu(mContext, name);
        }
        if (mShortClient == null) {
            mShortClient = new OkHttpClient.Builder()
                    .connectTimeout(1000, TimeUnit.MILLISECONDS)
                    .readTimeout(1000, TimeUnit.MILLISECONDS)
                    .build();
        }
        ArrayList<HomeHistoryBean> lists = new ArrayList<>();
        String basepath = "https://google.com/complete/search?output=toolbar&q=";
        String newname = URLEncoder.encode(name);
        String url = basepath + newname;
        Request request = new Request.Builder().removeHeader("User-Agent").addHeader("User-Agent", TextUtils.isEmpty(AppAllUseUtil.getInstance().getUserAgentString()) ? "Mozilla/5.0 (Linux; Android 8.0; MI 6 Build/OPR1.170623.027; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/48.0.2564.116 Mobile Safari/537.36 T7/10.3 SearchCraft/2.6.3 (Baidu; P1 8.0.0)" : AppAllUseUtil.getInstance().getUserAgentString() + " T7/10.3 SearchCraft/2.6.3 (Baidu; P1 8.0.0)").url(url).build();
        Call call = mShortClient.newCall(request);
        try {
            Response response = call.execute();
            String res = response.body().string().trim();
            // The response is read as markup, and each suggestion element's data attribute becomes
            // one entry.
            Document doc = Jsoup.parse(res);
            Elements elementstb = doc.select("suggestion");
            for (Element elementin : elementstb) {
                String contenttad = elementin.attr("data");
                HomeHistoryBean map_s = new HomeHistoryBean();
                map_s.setName(contenttad);
                map_s.setUrl(null);
                lists.add(map_s);
            }
        } catch (Exception e) {
            // Any failure, whether a timeout, a network error or a parse error, flags Google as
            // unreachable in AppAllUseUtil and returns the app server's suggestions instead.
            AppAllUseUtil.getInstance().setGoogleUnInline(true);
            return loginByHttpClientGetTongbu(mContext, name);
        }
        return lists;
    }

    /*百度搜索匹配*/
    public void baiduSearch(String url, int page, final CallBackUrl callBack) {
        url = new StringBuilder("https://m.baidu.com/s?&wd=").append(url).append("&pn=").append(page).append("0").toString();
        Request request = new Request.Builder().removeHeader("User-Agent").addHeader("User-Agent", TextUtils.isEmpty(AppAllUseUtil.getInstance().getUserAgentString()) ? "Mozilla/5.0 (Linux; Android 8.0; MI 6 Build/OPR1.170623.027; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/48.0.2564.116 Mobile Safari/537.36 T7/10.3 SearchCraft/2.6.3 (Baidu; P1 8.0.0)" : AppAllUseUtil.getInstance().getUserAgentString() + " T7/10.3 SearchCraft/2.6.3 (Baidu; P1 8.0.0)").url(url).build();
        if (mClient == null) return;
        Call call = mClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // null on network failure, so callers must check for null before reading the body.
                callBack.res(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                callBack.res(res);
                response.close();
            }
        });
    }

    /*检查站点的 yujianblock.txt 是否返回 deny*/
    public void xiutan(String key, CallBackUrlWithKey cb) {
        // An empty key returns without calling cb.
        if (TextUtils.isEmpty(key)) return;
        String tmpkey = key;
        try {
            URL url = new URL(key);
            tmpkey = url.getHost();
            key = url.getProtocol() + "://" + url.getHost() + "/yujianblock.txt";
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Non-http keys end here without calling cb.
        if (!key.startsWith("http")) return;
        Request request = new Request.Builder().url(key).removeHeader("User-Agent").addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3947.100 Safari/537.36").build();
        Call call = mClient.newCall(request);
        String finalTmpkey = tmpkey;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures report "ok", so an unreachable site is never treated as denied.
                cb.res("ok", finalTmpkey);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                // Only a 200 response whose body is exactly "deny" counts as a denial; the body is
                // not trimmed, so "deny\n" reports "ok".
                if (response.code() == 200 && TextUtils.equals("deny", res)) {
                    cb.res("deny", finalTmpkey);
                } else {
                    cb.res("ok", finalTmpkey);
                }
            }
        });
    }

    /*某头条新闻*/
    public void hotnews(Context mContext, String o, String page, CallBack cb) {
        // Time of the last cookie refresh; the default of 0 forces a refresh on the first call.
        long cookietime = BaseMmkv.read("hcookietime", 0L);
        String getCookieUrl = "https://m.toutiao.com/search?keyword=" + o + "&pd=information&source=&traffic_source=&original_source=&in_tfs=&in_ogs=";
        // Refreshes when the saved cookie is more than 60,000 ms old; otherwise the search runs
        // right away with the stored one.
        if (System.currentTimeMillis() - cookietime > 60 * 1000) {
            Log.e("searchEngine", "searchEngine" + page);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CookieGetUtil.getInstance().get(mContext, getCookieUrl, new CookieGetUtil.CallBack() {
                        @Override
                        public void bk(String data) {
                            // Saves the fetched cookie string and the current time, then runs the
                            // search with the new cookie.
                            UserPreferenceDefault.save("hcookie", data);
                            BaseMmkv.save("hcookietime", System.currentTimeMillis());
                            hotnew_go(mContext, o, page, cb);
                        }
                    });
                }
            });
        } else {
            hotnew_go(mContext, o, page, cb);
        }
    }

    public void hotnew_go(Context mContext, String o, String page, CallBack cb) {
        // When no cookie has been saved, a fixed cookie string is sent instead.
        String hotnewcookie = BaseMmkv.read("hcookie", "");
        if (TextUtils.isEmpty(hotnewcookie))
            hotnewcookie = "tt_webid=YOUR_TT_WEBID; csrftoken=YOUR_CSRF_TOKEN; W2atIF=1; _ga=YOUR_GA_ID; _gid=YOUR_GID; WIN_WH=360_640; PIXIEL_RATIO=3.0000001192092896; MONITOR_WEB_ID=YOUR_TT_WEBID";
        // offset is page with "0" appended, so page "3" gives offset=30. The keyword o goes in
        // without encoding.
        String url = "https://m.toutiao.com/search/?keyword=" + o + "&pd=information&source=&traffic_source=&original_source=&in_tfs=&in_ogs=&runtime_tc=tt_search_m_site&format=json&count=10&offset=" + page + "0&from=news&start_index=20&index_resource=&filter_vendor=&filter_period=&order_type=&min_time=&max_time=&from_search_id=null";

        Request request = new Request.Builder().removeHeader("User-Agent").addHeader("Cookie", hotnewcookie).addHeader("User-Agent", TextUtils.isEmpty(AppAllUseUtil.getInstance().getUserAgentString()) ? "Mozilla/5.0 (Linux; Android 8.0; MI 6 Build/OPR1.170623.027; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/48.0.2564.116 Mobile Safari/537.36 T7/10.3 SearchCraft/2.6.3 (Baidu; P1 8.0.0)" : AppAllUseUtil.getInstance().getUserAgentString() + " T7/10.3 SearchCraft/2.6.3 (Baidu; P1 8.0.0)").url(url).build();
        Call call = mClient.newCall(request);
        // The same list goes to the callback on failure, where it is still empty, and on success.
        ArrayList<YjSearchResultBean> yjSearchResultBeans = new ArrayList<>();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.baidu_r(yjSearchResultBeans);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string().trim();
                if (!TextUtils.isEmpty(res)) {
                    try {
                        JSONObject mBody = new JSONObject(res);
                        // The JSON field "dom" carries an HTML fragment. The regex \" matches a
                        // literal double quote, so every quote is removed, and Jsoup still reads
                        // the unquoted attribute values.
                        String mIntroductionHtml = mBody.getString("dom");
                        mIntroductionHtml = mIntroductionHtml.replaceAll("\\\"", "");
                        Document mIntroductionRaw = Jsoup.parseBodyFragment(mIntroductionHtml);
                        Elements mIntroduction = mIntroductionRaw.select(".result-content");
                        for (int i = 0; i < mIntroduction.size(); i++) {
                            try {
                                YjSearchResultBean yjSearchResultBean = new YjSearchResultBean();
                                String mTitle = mIntroduction.get(i).select("a").text();
                                // The first result with empty link text ends the whole loop, not
                                // just that item.
                                if (TextUtils.isEmpty(mTitle)) break;
                                yjSearchResultBean.setTitle(mTitle);
                                Elements mBottom = mIntroduction.get(i).select(".l-source-min-width");
                                if (!mBottom.isEmpty()) {
                                    String mFrom = mBottom.text();
                                    // The source text is followed by a localized suffix taken from
                                    // resources.
                                    yjSearchResultBean.setBottom(mFrom + mContext.getString(R.string.hotsnew));
                                }
                                Elements mImg = mIntroduction.get(i).select("img");
                                if (!mImg.isEmpty()) {
                                    String imgUrl = mImg.attr("src");
                                    yjSearchResultBean.setImgurl(imgUrl);
                                }
                                String mUrl = mIntroduction.get(i).select("a").attr("href");
                                try {
                                    if (!mUrl.contains("&url=")) {
                                        continue;
                                    }
                                    mUrl = mUrl.split("&url=")[1];
                                    mUrl = URLDecoder.decode(mUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                yjSearchResultBean.setUrl(mUrl);
                                // The title doubles as the introduction text.
                                yjSearchResultBean.setIntroduction(mTitle);
                                yjSearchResultBeans.add(yjSearchResultBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.e("msg", "网络异常");
                }
                // The callback always fires after the response is closed, with whatever results
                // were parsed.
                response.close();
                cb.baidu_r(yjSearchResultBeans);
            }
        });
    }

    /*微信搜索*/
    public void weixin(Context mContext, String o, String page, CallBack cb) {
        ArrayList<YjSearchResultBean> yjSearchResultBeans = new ArrayList<>();
        // page is inserted as given, and o must already be encoded.
        String url = String.format(weixin, o, page);
        Request request = new Request.Builder().url(url).removeHeader("User-Agent").addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3947.100 Safari/537.36").build();
        Call call = mClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.baidu_r(yjSearchResultBeans);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    String res = response.body().string();
                    Document mDocument = Jsoup.parse(res);
                    Elements mDatas = mDocument.select(".news-list li");
                    if (mDatas.isEmpty()) {
                        // An empty list is returned when the page has no list items.
                        cb.baidu_r(yjSearchResultBeans);
                        return;
                    }
                    for (int i = 0; i < mDatas.size(); i++) {
                        YjSearchResultBean msgBean = new YjSearchResultBean();
                        // The h3, link, image and .s-p lookups use get(0) and throw when an
                        // element is missing. That jumps to the outer catch and ends the loop,
                        // keeping the results added so far.
                        msgBean.setTitle(mDatas.get(i).select("h3").get(0).text());
                        msgBean.setUrl("https://weixin.sogou.com" + mDatas.get(i).select("h3 a").get(0).attr("href"));
                        String introduction = "";
                        try {
                            // A missing paragraph only leaves the introduction empty.
                            introduction = mDatas.get(i).select("p").get(0).text();
                        } catch (Exception e) {
                        }
                        msgBean.setIntroduction(introduction);
                        msgBean.setIcon("");
                        msgBean.setImgurl("https:" + mDatas.get(i).select("img").get(0).attr("src"));
                        msgBean.setBottom(mDatas.get(i).select(".s-p").get(0).text() + mContext.getString(R.string.weixingz));
                        yjSearchResultBeans.add(msgBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cb.baidu_r(yjSearchResultBeans);
            }
        });

    }

    /*搜索引擎*/
    public void getContent(String url, final CallBackUrl result) {
        // Empty or non-http URLs return without calling result.
        if (TextUtils.isEmpty(url)) return;
        if (!url.startsWith("http")) return;
        Request request = new Request.Builder().url(url).removeHeader("User-Agent").addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3947.100 Safari/537.36").get().build();
        Call call = mClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // "" on a network failure; callers cannot tell this apart from an empty page.
                result.res("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                result.res(res);
            }
        });
    }

    public void getSearchSoSelected(CallBackSearch callBackSearch) {
        // Keeps a source when "{" + MD5(ct) + "}" appears in the UP_DINGYUE string, or when its id
        // is -1. With ids "{abc}{def}", a source whose ct hashes to abc is kept. The entries from
        // DingyueWrapper.get() are appended after the filtered ones.
        ArrayList<DingyueBean> mMdata_list = new ArrayList<>();
        getSearchSo(new CallBackSearch() {
            @Override
            public void res(ArrayList<DingyueBean> orimDataList) {
                try {
                    String ids = UserPreference.read(UserPreference.UP_DINGYUE, "");
                    for (DingyueBean dingyueBean : orimDataList) {
                        if (ids.contains("{" + Md5Util.MD5(dingyueBean.getUrl().getCt()) + "}") || dingyueBean.getId() == -1) {
                            mMdata_list.add(dingyueBean);
                        }
                    }
                    ArrayList<DingyueBean> thirdSearch = DingyueWrapper.get();
                    mMdata_list.addAll(thirdSearch);
                    callBackSearch.res(mMdata_list);
                } catch (Exception e) {

                }
            }
        });

    }

    public void getSearchSo(CallBackSearch callBackSearch) {
        ArrayList<DingyueBean> mMdata_list = new ArrayList<>();
        // A new client is built on each call, with no cookie jar and OkHttp's default timeouts.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(ServiceApi.getSearchYuan())
                .build();

        Call call = okHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An empty list on network failure.
                callBackSearch.res(mMdata_list);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                if (!TextUtils.isEmpty(responseStr)) {
                    try {
                        // The first entry that fails to parse stops the loop, and the entries
                        // parsed before it are still returned.
                        JSONArray jsonArray = new JSONArray(responseStr);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            DingyueBean dingyueBean = anilyzeJsonToBean(jsonObject, "search");
                            mMdata_list.add(dingyueBean);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callBackSearch.res(mMdata_list);
                response.close();
            }
        });
    }

    /**
     * Every key is read with get*, so any missing key throws JSONException. A url with neither the
     * "URL$" nor the "WEB$" prefix leaves MURL unset, with no type. content must start with
     * "JSOUP$" or "JS$", or IllegalArgumentException is thrown.
     */
    public DingyueBean anilyzeJsonToBean(JSONObject jsonObject, String type) throws JSONException {
        int id = jsonObject.getInt("id");
        String title = jsonObject.getString("title");
        String url = jsonObject.getString("url");
        String content = jsonObject.getString("content");
        String introduction = jsonObject.getString("introduction");
        String after = jsonObject.getString("after");
        int time = jsonObject.getInt("time");
        DingyueBean dingyueBean = new DingyueBean();
        dingyueBean.setId(id);
        dingyueBean.setTitle(title);
        DingyueBean.MURL murl = new DingyueBean.MURL();
        if (url.startsWith("URL$")) {
            // replace removes the prefix wherever it occurs, so "URL${\"ct\":...}" becomes the
            // plain JSON object, which is then parsed for the fields below.
            JSONObject jsonTmp = new JSONObject(url.replace("URL$", ""));
            String ct = jsonTmp.getString("ct");
            String mo = jsonTmp.getString("mo");
            String data = jsonTmp.getString("data");
            String ua = jsonTmp.getString("ua");
            String icon = jsonTmp.getString("icon");
            int start = jsonTmp.getInt("start");
            String origin = jsonTmp.getString("origin");
            murl.setOrigin(origin);
            murl.setCt(ct);
            murl.setMo(mo);
            murl.setData(data);
            murl.setUa(ua);
            murl.setStart(start);
            murl.setIcon(icon);
            murl.setTps(DingyueBean.Type.URL);
        } else if (url.startsWith("WEB$")) {
            // The same fields as the URL$ form; only the type is set to WEB.
            JSONObject jsonTmp = new JSONObject(url.replace("WEB$", ""));
            String ct = jsonTmp.getString("ct");
            String mo = jsonTmp.getString("mo");
            String data = jsonTmp.getString("data");
            String ua = jsonTmp.getString("ua");
            String icon = jsonTmp.getString("icon");
            int start = jsonTmp.getInt("start");
            String origin = jsonTmp.getString("origin");
            murl.setOrigin(origin);
            murl.setCt(ct);
            murl.setMo(mo);
            murl.setData(data);
            murl.setUa(ua);
            murl.setStart(start);
            murl.setTps(DingyueBean.Type.WEB);
            murl.setIcon(icon);
        }
        dingyueBean.setUrl(murl);

        DingyueBean.CONTENT contentModel = new DingyueBean.CONTENT();

        if (content.startsWith("JSOUP$")) {
            // The JSOUP form carries the item, title, url, intro, head and img values as strings.
            JSONObject jsonTmp = new JSONObject(content.replace("JSOUP$", ""));
            String item = jsonTmp.getString("item");
            String title_ = jsonTmp.getString("title");
            String url_ = jsonTmp.getString("url");
            String intro = jsonTmp.getString("intro");
            String head = jsonTmp.getString("head");
            String img = jsonTmp.getString("img");
            contentModel.setTps(DingyueBean.CoType.JSOUP);
            contentModel.setImg(img);
            contentModel.setHead(head);
            contentModel.setIntro(intro);
            contentModel.setItem(item);
            contentModel.setTitle(title_);
            contentModel.setUrl(url_);
        } else if (content.startsWith("JS$")) {
            JSONObject jsonTmp = new JSONObject(content.replace("JS$", ""));
            // The JS form's "js" value is stored in the url field.
            String url_ = jsonTmp.getString("js");
            contentModel.setUrl(url_);
            contentModel.setTps(DingyueBean.CoType.JS);
        } else {
            throw new IllegalArgumentException("ct error");
        }

        String ids = "";
        // "news" checks the UP_DINGYUE_NEW ids; every other type checks UP_DINGYUE.
        if (TextUtils.equals(type, "news")) {
            ids = UserPreference.read(UserPreference.UP_DINGYUE_NEW, "");
        } else {
            ids = UserPreference.read(UserPreference.UP_DINGYUE, "");
        }
        // Marks the source as open when its braces-wrapped MD5 of ct appears in the chosen id
        // string, the same test getSearchSoSelected uses.
        if (ids.contains("{" + Md5Util.MD5(dingyueBean.getUrl().getCt()) + "}")) {
            dingyueBean.setOpen(true);
        }
        dingyueBean.setIntroduction(introduction);
        dingyueBean.setContent(contentModel);
        dingyueBean.setAfter(after);
        dingyueBean.setTime(time);
        return dingyueBean;
    }
}
