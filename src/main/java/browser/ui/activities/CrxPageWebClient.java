package browser.ui.activities;

import com.norvanex.modulewebbase.impls.WebResourceResponseBase;
import com.norvanex.modulewebbase.impls.WebResourceRequestBase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.cachewebviewlib.WebViewCacheInterceptorInst;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import webview.BrowserViewClient;
import webview.BrowserWebView;

import popup.ActionPopupHost;


import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class CrxPageWebClient extends BrowserViewClient {
    final CrxWebViewCallback callback;
    final ActionPopupHost actionPopupHost;
    /**
     * One-element array shared with the creator, so clearing it here clears the same flag that was
     * set to true there.
     */
    final boolean[] needReload;

    CrxPageWebClient(final CrxWebViewCallback callback, final ActionPopupHost actionPopupHost, final boolean[] needReload) {
        super();
        this.callback = callback;
        this.actionPopupHost = actionPopupHost;
        this.needReload = needReload;
    }

    @Override
    public void onPageFinished(BrowserWebView webView, String url) {
        super.onPageFinished(webView, url);
        try {
            // The first finished page with the flag set is reloaded and the flag is cleared. Later
            // loads, including the reload itself, pass straight through.
            if (needReload[0]) {
                webView.reload();
                needReload[0] = false;
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onPageStarted(BrowserWebView webView, String url, Bitmap bitmap) {
        // The template's placeholders are filled per extension with the base url, the language and
        // the id. replaceAll treats the placeholder as a pattern and the value as a replacement
        // string, so a $ or \ in the base url or language is interpreted rather than copied; the
        // id uses literal replace.
        String finluVellaNexTabBean = BaseApplication.getAppContext().getVellaNexCrxJs();
        finluVellaNexTabBean = finluVellaNexTabBean.replaceAll("#yujianreplacelocalUrl#", callback.runnable.bean.getBaseUrl(""));
        finluVellaNexTabBean = finluVellaNexTabBean.replaceAll("#yujianreplacelanguage#", callback.runnable.language);
        finluVellaNexTabBean = finluVellaNexTabBean.replace("#yujianreplacelocalId#", callback.runnable.bean.getID());
        // The calls run in order. The runtime script has to define yujiancrx before the next call
        // uses yujiancrx.runtime and yujiancrx.i18n. The background script runs last, with that
        // setup in place.
        actionPopupHost.evaluateJavascript(finluVellaNexTabBean, null);
        // window.close is replaced so that a page closing itself instead posts a close message of
        // type pop through JSInterface.
        actionPopupHost.evaluateJavascript("javascript:yujiancrx.runtime.setManifest(\"" + callback.runnable.manifest + "\");yujiancrx.i18n.setMessage(\"" + callback.runnable.i18n + "\");window.close=function(){JSInterface.postNativeMsg(\"close\",'pop');}", null);
        actionPopupHost.evaluateJavascript(callback.runnable.backgroundJsContent, null);
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public WebResourceResponseBase shouldInterceptRequest(BrowserWebView webView, WebResourceRequestBase request) {
        try {
            Uri uri = request.getUrl();
            String u = uri.toString();
            // Local-server urls without the originyjdata= marker are the extension's own files.
            // Everything else, including marked local urls, goes to the proxy branch below.
            if ((u.startsWith("http://127.0.0.1") && !u.contains("originyjdata="))) {
                // Only the extension's popup pages get the crx script injected
                if (TextUtils.equals(callback.runnable.extensionPopUrl, u) || TextUtils.equals(callback.runnable.bean.getBaseUrl(callback.runnable.bean.getBrowser_action().getDefault_popup()), u)) {
                    // A match is either the stored popup url or browser_action's default_popup
                    // resolved against the extension base url. The body comes from the cache
                    // interceptor; when it has no response, null is returned and the load is left
                    // to the web view.
                    WebResourceResponse webResourceResponse = WebViewCacheInterceptorInst.getInstance().interceptRequestAll(u);
                    if (webResourceResponse == null) {
                        return null;
                    }
                    try {
                        InputStream inputStream = webResourceResponse.getData();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder sb = new StringBuilder();
                        String line = null;

                        // Reads the whole body with the platform default charset and appends \n
                        // after each line, so line breaks survive as \n.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append('\n');
                        }
                        Document document = Jsoup.parse(sb.toString());
                        Element scriptElement = new Element("script");
                        String finluVellaNexTabBean = BaseApplication.getAppContext().getVellaNexCrxJs();
                        // The device locale string, for example en_US, is used for the
                        // default-popup case; zh remains only if reading the locale throws.
                        String currentLocale = "zh";
                        try {
                            currentLocale = Locale.getDefault().toString();
                        } catch (Exception ignored) {

                        }
                        // Both branches fill the same placeholders and then append the manifest,
                        // i18n and close setup, a newline, a semicolon and the background script.
                        // The stored-popup case uses the stored language. The default-popup case
                        // uses the device locale and also sets JSInterface.type to pop.
                        if (TextUtils.equals(callback.runnable.extensionPopUrl, u)) {
                            finluVellaNexTabBean = finluVellaNexTabBean.replaceAll("#yujianreplacelocalUrl#", callback.runnable.bean.getBaseUrl(""));
                            finluVellaNexTabBean = finluVellaNexTabBean.replaceAll("#yujianreplacelanguage#", callback.runnable.language);
                            finluVellaNexTabBean = finluVellaNexTabBean.replace("#yujianreplacelocalId#", callback.runnable.bean.getID());
                            finluVellaNexTabBean += "\n" + "yujiancrx.runtime.setManifest(\"" + callback.runnable.manifest + "\");yujiancrx.i18n.setMessage(\"" + callback.runnable.i18n + "\");window.close=function(){JSInterface.postNativeMsg(\"close\",'pop');}" + "\n" + ";" + callback.runnable.backgroundJsContent;
                            scriptElement.appendText(finluVellaNexTabBean);
                        } else {
                            finluVellaNexTabBean = finluVellaNexTabBean.replaceAll("#yujianreplacelocalUrl#", callback.runnable.bean.getBaseUrl(""));
                            finluVellaNexTabBean = finluVellaNexTabBean.replaceAll("#yujianreplacelanguage#", currentLocale);
                            finluVellaNexTabBean = finluVellaNexTabBean.replace("#yujianreplacelocalId#", callback.runnable.bean.getID());
                            finluVellaNexTabBean += "\n" + "JSInterface.type=\"pop\";yujiancrx.runtime.setManifest(\"" + callback.runnable.manifest + "\");yujiancrx.i18n.setMessage(\"" + callback.runnable.i18n + "\");window.close=function(){JSInterface.postNativeMsg(\"close\",'pop');}" + "\n" + ";" + callback.runnable.backgroundJsContent;
                            scriptElement.appendText(finluVellaNexTabBean);
                        }
                        // The script goes into head, or into body when there is no head, before
                        // the first existing script so it runs ahead of the page's own scripts.
                        // When there are no scripts, it is appended at the end.
                        Elements headElements = document.select("head");
                        if (headElements.isEmpty())
                            headElements = document.select("body");

                        Element head = headElements.get(0);
                        Elements scriptElements = head.select("script");
                        if (scriptElements.size() > 0) {
                            Element firstScriptElement = scriptElements.get(0);
                            firstScriptElement.before(scriptElement);
                        } else {
                            scriptElement.appendTo(head);
                        }
                        // appendText adds escaped text, so outerHtml writes <, > and & in the
                        // script as entities. These three replacements turn them back into
                        // runnable JavaScript, and they apply to the whole document.
                        finluVellaNexTabBean = document.outerHtml();
                        finluVellaNexTabBean = finluVellaNexTabBean.replaceAll("&lt;", "<");
                        finluVellaNexTabBean = finluVellaNexTabBean.replaceAll("&gt;", ">");
                        finluVellaNexTabBean = finluVellaNexTabBean.replaceAll("&amp;", "&");
                        // The rewritten page is served as UTF-8 bytes, keeping the cached
                        // response's mime type and encoding fields.
                        InputStream convertedInputStream = new ByteArrayInputStream(finluVellaNexTabBean.getBytes(StandardCharsets.UTF_8));
                        WebResourceResponseBase compat = new WebResourceResponseBase(webResourceResponse.getMimeType(), webResourceResponse.getEncoding(), convertedInputStream);
                        Map<String, String> headers = webResourceResponse.getResponseHeaders();
                        if (headers != null) {
                            // Any existing allow-origin is replaced by * with credentials allowed.
                            // When the cached response has no header map, the response goes out
                            // without headers.
                            headers.remove("Access-Control-Allow-Origin");
                            headers.put("Access-Control-Allow-Origin", "*");
                            headers.put("Access-Control-Allow-Credentials", "true");
                            compat.setResponseHeaders(headers);
                        }
                        return compat;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If reading, parsing or rewriting fails, the request falls back to the
                        // base client's handling.
                        return super.shouldInterceptRequest(webView, request);

                    }
                } else {
                    return super.shouldInterceptRequest(webView, request);
                }
            } else {
                // The real target may be carried URL-encoded after the originyjdata= marker
                if (u.contains("originyjdata="))
                    uri = Uri.parse(URLDecoder.decode(u.substring(u.indexOf("originyjdata=")).replace("originyjdata=", ""), "utf-8"));
                // The request is rebuilt around the possibly decoded uri and fetched through the
                // cache interceptor; without a response the base client's handling runs.
                HeaderAddingWebRequest headerWebRequest = new HeaderAddingWebRequest(this, uri, request);
                WebResourceResponse websr = WebViewCacheInterceptorInst.getInstance().interceptRequestAll(headerWebRequest);
                if (websr == null) return super.shouldInterceptRequest(webView, request);
                WebResourceResponseBase compat = new WebResourceResponseBase(websr.getMimeType(), websr.getEncoding(), websr.getData());
                Map<String, String> headers = websr.getResponseHeaders();
                // Allow-Headers lists yj, every request header name and the requested preflight
                // headers. For example, Accept, Origin and Access-Control-Request-Headers: x-a
                // give yj,Accept,Origin,Access-Control-Request-Headers,x-a.
                String aHeader = "yj";
                for (Map.Entry<String, String> entry : request.getRequestHeaders().entrySet()) {
                    System.out.println("key = " + entry.getKey());
                    aHeader += ("," + entry.getKey());
                }
                if (request.getRequestHeaders().containsKey("Access-Control-Request-Headers")) {
                    aHeader += ("," + request.getRequestHeaders().get("Access-Control-Request-Headers"));
                }
                // Allow the extension's local origin to read the proxied response
                headers.remove("access-control-allow-origin");
                headers.remove("Access-Control-Allow-Origin");
                headers.put("Access-Control-Allow-Origin", "http://127.0.0.1:" + callback.runnable.bean.getPort());
                headers.put("Access-Control-Allow-Credentials", "true");
                headers.remove("Access-Control-Allow-Headers");
                headers.put("Access-Control-Allow-Headers", aHeader);
                compat.setResponseHeaders(headers);
                return compat;
            }
        } catch (Exception e) {
            // Any failure, including a bad encoded target, ends in the base client's handling
            // below.
            e.printStackTrace();

        }
        return super.shouldInterceptRequest(webView, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(BrowserWebView view, WebResourceRequestBase webResourceRequest, boolean isReload) {
        return super.shouldOverrideUrlLoading(view, webResourceRequest, isReload);
    }
}
