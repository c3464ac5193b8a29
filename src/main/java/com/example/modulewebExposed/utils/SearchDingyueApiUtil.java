/*
 * Runs one search keyword against every saved subscription source and reports each source's
 * results separately through CallBack. getAll loads the source list, which is cached after the
 * first load. URL sources go to okHttp, which fetches the page and pulls out fields with the
 * selector rules that getJsoup reads. WEB sources go through webDealy to web, which loads the page
 * in a WebView under the activity's content view and injects the source's script, so the page can
 * pass a JSON array back to doRespond through the yjobj bridge. Every path ends in baidu_r, so a
 * caller gets one call per source, not one merged list. The keyword and word list of the latest
 * web call sit in shared fields that doRespond reads later.
 */
package com.example.modulewebExposed.utils;

import com.norvanex.modulebase.utils.MyUtils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.example.moduledatabase.sql.model.DingyueBean;
import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulefunc.syswebview.NoImgWebView;
import com.norvanex.modulefunc.syswebview.SysWebView;
import com.norvanex.modulenetrequest.model.YjSearchResultBean;
import com.norvanex.modulewebbase.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchDingyueApiUtil {
    /**
     * Shared instance: getInstance creates it once, and destory clears it so the next getInstance
     * builds a fresh one.
     */
    private static SearchDingyueApiUtil mInstance = null;
    private final Context mContext;
    private final OkHttpClient mClient;
    /**
     * Set by each web call and read by doRespond, because the bridge call passes only the JSON and
     * the title. Overlapping web searches all use whichever values were set last.
     */
    private String[] mWd_lists;
    private String mKeyword;
    /**
     * Source list from the last load, handed out again by getSlectDingyue unless the call forces a
     * reload or the list is empty.
     */
    private ArrayList<DingyueBean> mListCache;

    /**
     * Read by webDealy before it starts a page load; while this holds four or more entries, the
     * start is put off.
     */
    private ArrayList<NoImgWebView> webViews = new ArrayList<NoImgWebView>();

    /**
     * Object exposed to page script as yjobj. Each WebView gets its own instance, tied to the
     * callback of the search that created it.
     */
    public class JavaScriptLocalVellaNexObj {
        CallBack mCb;

        public JavaScriptLocalVellaNexObj(CallBack callback) {
            this.mCb = callback;
        }

        /**
         * Page script calls this on a WebView background thread, not the UI thread. obj should be
         * a JSON array string, and mtitle becomes the start of each result's bottom text.
         */
        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void respond(final String obj, String mtitle) {
            doRespond(obj, mtitle, mCb);
        }
    }

    public SearchDingyueApiUtil(Context mContext) {
        this.mContext = mContext;
        // Connect and read each time out after 10 seconds, so a stalled source ends in onFailure
        // and still reports an empty list.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Synchronized so concurrent first calls can't build two instances. Only the first caller's
     * Context is kept; later arguments are ignored until destory.
     */
    public static synchronized SearchDingyueApiUtil getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new SearchDingyueApiUtil(mContext);
        }
        return mInstance;
    }

    public void destory() {
        mInstance = null;
    }


    /**
     * With force false and a non-empty cache, cb gets the cached list directly. Otherwise
     * DataApiUtil loads the selected sources, and that list is cached before it is passed on. An
     * empty result is never served from the cache, so it is fetched again on every call.
     */
    public void getSlectDingyue(DataApiUtil.CallBackSearch cb, boolean force) {
        if (!force && mListCache != null && mListCache.size() > 0) {
            cb.res(mListCache);
        } else
            DataApiUtil.getInstance().getSearchSoSelected(new DataApiUtil.CallBackSearch() {
                @Override
                public void res(ArrayList<DingyueBean> lists) {
                    mListCache = lists;
                    cb.res(mListCache);
                }
            });
    }

    public void getAll(String[] wd_lists, final String keyword, final int page, final CallBack cb) {
        getSlectDingyue(new DataApiUtil.CallBackSearch() {
            @Override
            public void res(ArrayList<DingyueBean> lists) {
                // No sources gives baidu_r(null) rather than an empty list, so callers must check
                // for null.
                if (lists.size() == 0) {
                    cb.baidu_r(null);
                }
                for (DingyueBean item : lists) {
                    // URL sources start at once on the calling thread. WEB sources are posted to
                    // the UI thread because the WebView must be built there, which requires
                    // mContext to be an Activity. Any other type gets no callback at all.
                    DingyueBean.Type tps = item.url.tps;
                    if (tps == DingyueBean.Type.URL) {
                        okHttp(item, cb, keyword, page, wd_lists);
                    } else if (tps == DingyueBean.Type.WEB) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webDealy(item, cb, keyword, page, wd_lists);
                            }
                        });
                    }
                }

            }
        }, false);
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the instance, so the first
     * getInstance must run on a looper thread such as the main one. The retries in webDealy run on
     * that thread.
     */
    Handler handler = new Handler();

    /**
     * While webViews holds four or more entries, this re-posts itself every 1000 ms; otherwise it
     * calls web straight away.
     */
    private synchronized void webDealy(DingyueBean item, CallBack cb, String keyword, int page, String[] wd_lists) {
        if (webViews.size() >= 4) {
            Log.e("webDealy", "等待任务执行");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webDealy(item, cb, keyword, page, wd_lists);
                }
            }, 1000);
        } else {
            Log.e("webDealy", "执行");
            web(item, cb, keyword, page, wd_lists);
        }
    }

    private void web(DingyueBean item, CallBack cb, String keyword, int page, String[] wd_lists) {

        // A source marked single-page has no later pages, so any page after 0 answers at once with
        // an empty list. The flag is set further down, so the page 0 call decides it for later
        // pages.
        if (item.isSiglepage() && page != 0) {
            cb.baidu_r(new ArrayList<YjSearchResultBean>());
            return;
        }
        //h5通用解析
        ViewGroup mainView = (ViewGroup) ((Activity) mContext).findViewById(android.R.id.content);
        mWd_lists = wd_lists;
        mKeyword = keyword;
        SysWebView webView = new SysWebView(mContext);
        webView.getSettings().setUserAgentString(item.getUrl().getUa());
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(900, 901);
        webView.setLayoutParams(params);
        JavaScriptLocalVellaNexObj javaScriptLocalVellaNexObj = new JavaScriptLocalVellaNexObj(cb);
        // Registered before loadUrl so the bridge is present when the page and the injected script
        // run. On this path, results come back only through respond.
        webView.addJavascriptInterface(javaScriptLocalVellaNexObj, "yjobj");
        // Index 0 makes the WebView the first child of the content view, so later children are
        // drawn over it.
        mainView.addView(webView, 0);

        try {
            boolean singlepage = true;
            // The source counts as multi-page if either the page URL or the script contains %page.
            if (item.getUrl().getCt().contains("%page") || item.getContent().getUrl().contains("%page")) {
                singlepage = false;
            }
            item.setSiglepage(singlepage);

            // Example: ct "…?q=%txt&p=%page" with keyword "cat", start 1 and page 2 gives
            // "…?q=cat&p=3". start moves the zero-based page onto the site's own numbering.
            String url = item.getUrl().getCt().replace("%txt", keyword).replace("%page", "" + (item.getUrl().getStart() + page));
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    Log.e("json", consoleMessage.message());
                    return super.onConsoleMessage(consoleMessage);
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Returning false lets the WebView follow redirects itself instead of handing
                    // them to another app.
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    // Only JS content sources inject a script. For other types the page loads but
                    // nothing calls respond, so that source never reports.
                    if (item.getContent().getTps() == DingyueBean.CoType.JS) {
                        try {
                            // The script gets the same %txt and %page substitution as the URL. Its
                            // return value is ignored, because the script is expected to report
                            // through yjobj.respond.
                            view.evaluateJavascript("javascript:" + item.getContent().getUrl().replace("%txt", keyword).replace("%page", "" + (page + item.getUrl().getStart())), new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    super.onPageFinished(view, url);
                }
            });
            //执行网路请求url
            webView.loadUrl(url);

            // After 10 seconds the view is detached and destroyed whether or not the page has
            // replied. A respond that comes later is lost, so a slow page ends with no callback
            // for that source.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainView.removeView(webView);
                    webView.setWebChromeClient(null);
                    webView.setWebViewClient(null);
                    webView.destroy();

                }
            }, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An empty value, or one that doesn't start with "[", gives cb an empty list at once on the
     * calling thread. Otherwise the array is parsed on the thread pool, and cb runs on a pool
     * thread.
     */
    public void doRespond(final String value, final String mtitle, final CallBack cb) {
        final ArrayList<YjSearchResultBean> yjSearchResultBeans = new ArrayList<>();
        if (!TextUtils.isEmpty(value) && value.startsWith("[")) {
            //解析
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    ArrayList<YjSearchResultBean> yjSearchResultBeans = new ArrayList<>();
                    try {
                        JSONArray jsonArray = null;
                        jsonArray = new JSONArray(value);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            YjSearchResultBean yjSearchResultBean = new YjSearchResultBean();

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // getString throws when a key is missing. A missing title, url, intro
                            // or img stops the loop, and the outer catch hands cb the entries
                            // parsed so far. Only icon is optional.
                            String title = jsonObject.getString("title");
                            String url = jsonObject.getString("url");
                            // Entries with an empty title or url are skipped without ending the
                            // loop.
                            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url))
                                continue;
                            String intro = jsonObject.getString("intro");
                            String img = jsonObject.getString("img");
                            String icon = "";
                            try {
                                icon = jsonObject.getString("icon");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Bottom text is the source title passed from the page, followed by
                            // the ya_1 string resource.
                            yjSearchResultBean.setBottom(mtitle + mContext.getString(R.string.ya_1));
                            yjSearchResultBean.setTitle(MyUtils.matcherSearchTitle(mWd_lists, title, mKeyword));
                            yjSearchResultBean.setImgurl(img);
                            yjSearchResultBean.setUrl(url);
                            yjSearchResultBean.setIcon(icon);
                            yjSearchResultBean.setIntroduction(MyUtils.matcherSearchTitle(mWd_lists, intro, mKeyword));
                            yjSearchResultBeans.add(yjSearchResultBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cb.baidu_r(yjSearchResultBeans);
                }
            });
        } else
            cb.baidu_r(yjSearchResultBeans);
    }

    /*
    依托okhttp机制、仅仅只是http协议
     */
    private void okHttp(DingyueBean item, CallBack cb, String keyword, int page, String[] wd_lists) {
        final ArrayList<YjSearchResultBean> yjSearchResultBeans = new ArrayList<>();
        // Same single-page rule as in web. The flag is recorded below, during the page 0 request.
        if (page != 0 && item.isSiglepage()) {
            cb.baidu_r(yjSearchResultBeans);
            return;
        }
        // nPage stays true only when neither the URL nor the form data contains %page. It is
        // stored on the item for later page requests.
        boolean nPage = true;
        String url = item.url.ct;
        if (url.contains("%txt")) {
            url = url
                    .replace("%txt", keyword);
        }
        if (url.contains("%page")) {
            url = url
                    .replace("%page", "" + (page + item.getUrl().getStart()));
            nPage = false;
        }

        String data = item.url.data;
        if (data.contains("%txt")) {
            data = data
                    .replace("%txt", keyword);
        }
        if (data.contains("%page")) {
            data = data
                    .replace("%page", "" + (page + item.getUrl().getStart()));
            nPage = false;
        }
        item.setSiglepage(nPage);


        Request.Builder mb;
        // Only the exact value "POST" sends a form body; anything else, null included, sends a GET
        // and leaves data unsent.
        if (TextUtils.equals("POST", item.url.mo)) {

            FormBody.Builder builder = new FormBody.Builder();
            // Example: "q=cat&p=3" becomes fields q=cat and p=3, and pieces without "=" are
            // skipped. The -1 limit keeps a trailing empty value, so "q=" sends q with no value.
            // For "a=b=c" only "b" is sent.
            if (!TextUtils.isEmpty(data) && data.contains("&")) {
                String[] temp = data.split("&");
                for (String r : temp) {
                    if (r.contains("=")) {
                        String[] k = r.split("=", -1);
                        builder.add(k[0], k[1]);
                    }
                }
            } else if (data.contains("=")) {
                String[] k = data.split("=", -1);
                builder.add(k[0], k[1]);
            }
            RequestBody body = builder.build();
            mb = new Request.Builder()
                    //添加连接
                    .url(url)
                    //添加参数
                    .post(body);
        } else
            mb = new Request.Builder()
                    //添加连接
                    .url(url);

        // The source's own user agent wins; without one, a fixed mobile browser string is sent.
        if (!TextUtils.isEmpty(item.url.ua))
            mb = mb.removeHeader("User-Agent")
                    .addHeader("User-Agent", item.url.ua);

        else//添加请求头
            mb = mb.removeHeader("User-Agent")
                    .addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 8.0; MI 6 Build/OPR1.170623.027; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/48.0.2564.116 Mobile Safari/537.36 T7/10.3 SearchCraft/2.6.3 (Baidu; P1 8.0.0)");

        Request request = mb.build();

        //请求加入调度，重写回调方法
        Call call = mClient.newCall(request);
        //排队，去进行execute()
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Each source still answers on failure, with an empty list. cb runs on the OkHttp
                // callback thread, not the UI thread.
                Log.e("okhttp", e.getMessage());
                cb.baidu_r(yjSearchResultBeans);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into memory and trimmed. An empty body is logged and
                // reported as an empty list.
                String value = response.body().string().trim();
                if (!TextUtils.isEmpty(value)) {
                    // Only JSOUP content is parsed; other content types report an empty list.
                    if (item.content.tps == DingyueBean.CoType.JSOUP) {
                        Document parse = Jsoup.parse(value);
                        // content.item is a CSS selector matching one element per result. The
                        // field rules below are applied inside each matched element.
                        Elements selects = parse.select(item.content.item);
                        for (Element em : selects) {
                            YjSearchResultBean yjSearchResultBean = new YjSearchResultBean();

                            String title = getJsoup(em, item.content.title);
                            String url = item.content.head + getJsoup(em, item.content.url);
                            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) continue;
                            String intro = getJsoup(em, item.content.intro);
                            String img = getJsoup(em, item.content.img);
                            yjSearchResultBean.setBottom(item.title + mContext.getString(R.string.ya_1));
                            yjSearchResultBean.setTitle(MyUtils.matcherSearchTitle(wd_lists, title, keyword));
                            yjSearchResultBean.setImgurl(img);
                            yjSearchResultBean.setIcon(item.getUrl().getIcon());
                            yjSearchResultBean.setUrl(url);
                            yjSearchResultBean.setIntroduction(MyUtils.matcherSearchTitle(wd_lists, intro, keyword));
                            yjSearchResultBeans.add(yjSearchResultBean);
                        }
                    }
                } else {
                    Log.e("msg", "网络异常");
                }
                // The callback runs before the response is closed; the body has already been read,
                // so closing afterwards loses nothing.
                cb.baidu_r(yjSearchResultBeans);
                response.close();
            }
        });
    }

    /**
     * Rule "text" returns the element's own text. Otherwise the rule has the form
     * type.value.index.attr with an optional #pattern. For example, "class.title.0.text#more"
     * selects ".title", takes match 0, reads its text and strips every regex match of "more". attr
     * names an attribute unless it is "text". A type other than class, id or tag is used as the
     * selector prefix as it stands. Too few parts, a non-numeric or out-of-range index, or a rule
     * without "." all give an empty string.
     */
    private String getJsoup(Element em, String title) {
        if (title.equals("text")) {
            return em.text();
        } else if (title.contains(".")) {
            String replace = "";
            try {
                if (title.contains("#")) {
                    String[] temp = title.split("#");
                    replace = temp[1];
                    title = temp[0];
                }

                String[] temp = title.split("\\.");
                if (temp.length > 0) {
                    String tp = temp[0];
                    String va = temp[1];
                    int num = Integer.parseInt(temp[2]);
                    String res = temp[3];
                    switch (tp) {
                        case "class":
                            tp = ".";
                            break;
                        case "id":
                            tp = "#";
                            break;
                        case "tag":
                            tp = "";
                            break;
                    }
                    if (TextUtils.equals(res, "text")) {
                        return em.select(tp + va).get(num).text().replaceAll(replace, "");
                    } else {
                        return em.select(tp + va).get(num).attr(res).replaceAll(replace, "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return "";
    }

    /**
     * Called once per source for each getAll; it gets null only when there are no sources. It may
     * run on the UI thread, a pool thread or an OkHttp thread.
     */
    public interface CallBack {
        void baidu_r(ArrayList<YjSearchResultBean> ti);
    }


}
