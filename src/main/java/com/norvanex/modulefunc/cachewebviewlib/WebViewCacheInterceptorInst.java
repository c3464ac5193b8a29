package com.norvanex.modulefunc.cachewebviewlib;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads page resources through an okhttp client with a disk cache, so a page's scripts, styles and
 * images come from the cache on the next visit.
 */
public class WebViewCacheInterceptorInst {
    private static final long CACHE_SIZE = 100L * 1024 * 1024;
    private static final String[] STATIC_EXTENSIONS = {"js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "ico", "woff", "woff2", "ttf"};
    private static WebViewCacheInterceptorInst sInstance;

    private final Cache cache;
    private final OkHttpClient client;

    private WebViewCacheInterceptorInst() {
        cache = new Cache(new File(BaseApplication.getAppContext().getCacheDir(), "web_cache"), CACHE_SIZE);
        client = new OkHttpClient.Builder().cache(cache).build();
    }

    public static synchronized WebViewCacheInterceptorInst getInstance() {
        if (sInstance == null) {
            sInstance = new WebViewCacheInterceptorInst();
        }
        return sInstance;
    }

    /** Static resources (scripts, styles, images, fonts) only; null for anything else. */
    public WebResourceResponse interceptRequest(String url) {
        return isStatic(url) ? load(url, null) : null;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) return null;
        String url = request.getUrl().toString();
        return isStatic(url) ? load(url, request.getRequestHeaders()) : null;
    }

    /** Any GET resource. */
    public WebResourceResponse interceptRequestAll(String url) {
        return load(url, null);
    }

    public WebResourceResponse interceptRequestAll(WebResourceRequest request) {
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) return null;
        return load(request.getUrl().toString(), request.getRequestHeaders());
    }

    public void clearCache() {
        try {
            cache.evictAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isStatic(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if (TextUtils.isEmpty(ext)) return false;
        for (String e : STATIC_EXTENSIONS) {
            if (e.equalsIgnoreCase(ext)) return true;
        }
        return false;
    }

    /** Null when the URL is not http(s) or the load fails, so the web view loads it itself. */
    private WebResourceResponse load(String url, Map<String, String> headers) {
        if (url == null || !url.startsWith("http")) return null;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    builder.header(h.getKey(), h.getValue());
                }
            }
            Response response = client.newCall(builder.build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                response.close();
                return null;
            }
            String mime = "text/plain";
            String encoding = "utf-8";
            if (body.contentType() != null) {
                mime = body.contentType().type() + "/" + body.contentType().subtype();
                if (body.contentType().charset() != null) {
                    encoding = body.contentType().charset().name();
                }
            }
            WebResourceResponse out = new WebResourceResponse(mime, encoding, body.byteStream());
            // callers read and rewrite the response's headers (CORS for extension pages)
            Map<String, String> responseHeaders = new HashMap<>();
            for (String name : response.headers().names()) {
                responseHeaders.put(name, response.header(name));
            }
            out.setResponseHeaders(responseHeaders);
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
