/*
 * Wraps one platform web view behind the CustInnerWebViewImpl interface, so callers use the app's
 * own client, chrome-client and download-listener types instead of the platform ones.
 * setWebViewClient and setWebChromeClient each install an anonymous platform client that forwards
 * every event it overrides to the app's object, converting requests, responses and result
 * callbacks on the way, with TransFormationUtil handling request and response conversion. Most
 * other methods delegate directly to the wrapped view after checking it for null. setDayOrNight
 * switches between a settings-based dark mode and injected CSS, depending on
 * MyUtils.nativeNight().
 */
package com.norvanex.modulewebsys.view;

import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulewebbase.impls.JsResult;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.custom.CustDownloadListener;
import com.norvanex.modulewebbase.custom.CustInnerWebViewImpl;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.custom.CustWebViewClient;
import com.norvanex.modulewebbase.impls.FileUploadImpl;
import com.norvanex.modulewebbase.impls.ScrollChangeCallBack;
import com.norvanex.modulewebbase.impls.WebResourceRequestBase;
import com.norvanex.modulewebbase.impls.YjGeolocationPermissions$Callback;
import com.norvanex.modulewebbase.impls.YjHitTestResult;
import com.norvanex.modulewebsys.view.util.TransFormationUtil;

import java.util.HashMap;
import java.util.Map;

public class CustSysInnerWebView implements CustInnerWebViewImpl {
    /**
     * The wrapped view; every forwarding method reads it, and most of them return early or return
     * a default when it is null.
     */
    SysInerWebView ucWebView;
    TransFormationUtil mTransFormationUtil;

    /**
     * Creates the converter on first use and reuses that one instance for every later request and
     * response conversion.
     */
    public TransFormationUtil getTransFormationUtil() {
        if (mTransFormationUtil == null) {
            mTransFormationUtil = new TransFormationUtil();
        }
        return mTransFormationUtil;
    }

    public interface CallBack {
        void success(CustSysInnerWebView custSysInnerWebView);
    }

    /**
     * The view is created before callBack.success runs, so the callback can already use it; the
     * callback is invoked synchronously before the constructor returns, and a null callBack throws
     * here.
     */
    public CustSysInnerWebView(Context context, CallBack callBack) {
        ucWebView = new SysInerWebView(context);
        callBack.success(this);
    }


    @Override
    public View getView() {
        return ucWebView;
    }

    @Override
    public void setBackgroundColor(int color) {
        if (ucWebView == null) {
            return;
        }
        ucWebView.setBackgroundColor(color);
    }

    @Override
    public void setWebViewClient(CustWebViewClient webViewClient) {
        if (ucWebView == null) {
            return;
        }
        // Each call replaces the view's previous client with a fresh adapter that captures the
        // given webViewClient.
        ucWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The platform default decision is computed first and handed to the app client as
                // its third argument; the app client's return value is what the view finally uses.
                boolean bool = super.shouldOverrideUrlLoading(view, request);
                return webViewClient.shouldOverrideUrlLoading(CustSysInnerWebView.this, getTransFormationUtil().getCustomQequest(request), bool);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The app client is notified before the platform default runs, in both
                // page-finished and page-started.
                webViewClient.onPageFinished(CustSysInnerWebView.this, url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                webViewClient.onPageStarted(CustSysInnerWebView.this, url, favicon);
                super.onPageStarted(view, url, favicon);
            }

            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The platform request is converted to the app's request type, the app client
                // decides, and its answer is converted back into a platform response for the view.
                return getTransFormationUtil().getCustomResonse
                        (webViewClient.shouldInterceptRequest(CustSysInnerWebView.this, getTransFormationUtil().getCustomQequest(request)));

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // certificate errors are only ignored when the user has enabled it
                boolean yes = UserPreference.read("sslok_" + UrlUtils.getHost(error.getUrl()), false);
                // The preference key is "sslok_" plus the host of the failing URL, so the choice
                // is stored per host; when nothing is stored the read defaults to false and the
                // load is cancelled.
                if(yes){
                    handler.proceed();
                }else {
                    handler.cancel();
                    super.onReceivedSslError(view, handler, error);
                }

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // This URL-only overload receives no request details, so a request object is built
                // here from the URL string alone.
                return getTransFormationUtil().getCustomResonse
                        (webViewClient.shouldInterceptRequest(CustSysInnerWebView.this, new WebResourceRequestBase() {
                            @Override
                            public Uri getUrl() {
                                return Uri.parse(url);
                            }

                            @Override
                            public boolean isForMainFrame() {
                                // The frame, redirect and gesture flags are all reported as false,
                                // and getMethod and getRequestHeaders return null, so an app
                                // client reached through this path must handle a null method and
                                // null headers.
                                return false;
                            }

                            @Override
                            public boolean isRedirect() {
                                return false;
                            }

                            @Override
                            public boolean hasGesture() {
                                return false;
                            }

                            @Override
                            public String getMethod() {
                                return null;
                            }

                            @Override
                            public Map<String, String> getRequestHeaders() {
                                return null;
                            }
                        }));
            }
        });
    }

    @Override
    public void clearFocus() {
        if (ucWebView == null) {
            return;
        }
        ucWebView.clearFocus();
    }

    @Override
    public void clearAnimation() {
        if (ucWebView == null) {
            return;
        }
        ucWebView.clearAnimation();
    }

    @Override
    public void stopLoading() {
        if (ucWebView == null) {
            return;
        }
        ucWebView.stopLoading();
    }

    @Override
    public void clearHistory() {
        if (ucWebView == null) {
            return;
        }
        ucWebView.clearHistory();
    }

    @Override
    public void clearSslPreferences() {
        if (ucWebView == null) {
            return;
        }
        ucWebView.clearSslPreferences();
    }

    @Override
    public void freeMemory() {
        if (ucWebView == null) {
            return;
        }
        ucWebView.freeMemory();
    }

    @Override
    public Object getObject() {
        return null;
    }

    @Override
    public void saveWebArchive(String yjbrowser) {
        if (ucWebView == null) {
            return;
        }
        ucWebView.saveWebArchive(yjbrowser);
    }

    @Override
    public YjHitTestResult getHitTestResult() {
        if (ucWebView != null)
            return ucWebView.getMyHitTestResult();
        return null;
    }

    @Override
    public void setWebChromeClient(CustWebViewChromeClient custWebViewChromeClient) {
        if (ucWebView == null) {
            return;
        }
        // As with the view client, each call installs a new adapter around the given chrome client
        // and replaces the previous one.
        ucWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The platform callback is wrapped so the app client can close the full-screen
                // view through its own callback type.
                custWebViewChromeClient.onShowCustomView(view, new CustWebViewChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                });
            }

            @Override
            public void onHideCustomView() {
                custWebViewChromeClient.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any exception thrown by the app client while it handles progress is caught and
                // dropped, so a failing progress handler never reaches the platform view.
                try {
                    custWebViewChromeClient.onProgressChanged(CustSysInnerWebView.this, newProgress);
                } catch (Exception e) {

                }
            }


            @Override
            public View getVideoLoadingProgressView() {
                return custWebViewChromeClient.getVideoLoadingProgressView();
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, android.webkit.JsResult result) {
                // Confirm and alert dialogs are both handed to the app client together with a
                // JsResult wrapper that forwards cancel and confirm to the platform result; the
                // app client's return value is passed back unchanged.
                return custWebViewChromeClient.onJsConfirm(CustSysInnerWebView.this, url, message, new JsResult() {
                    @Override
                    public void cancel() {
                        result.cancel();
                    }

                    @Override
                    public void confirm() {
                        result.confirm();
                    }
                });
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
                return custWebViewChromeClient.onJsAlert(CustSysInnerWebView.this, url, message, new JsResult() {
                    @Override
                    public void cancel() {
                        result.cancel();
                    }

                    @Override
                    public void confirm() {
                        result.confirm();
                    }
                });
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Prompts are not forwarded to the app client; the platform default handles them.
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // The chooser is handled by the app only when the view's context implements
                // FileUploadImpl; otherwise the platform default runs.
                Context context = webView.getContext();
                try {
                    if (context instanceof FileUploadImpl) {
                        ((FileUploadImpl) context).setUploadMessages(CustSysInnerWebView.this, new ValueCallback<Uri[]>() {
                            @Override
                            public void onReceiveValue(Uri[] value) {
                                valueCallback.onReceiveValue(value);
                            }
                        });
                        // If the picker cannot be started, null is delivered at once so the page's
                        // pending file request does not stay open.
                        if (!FileUtil.selectAllFile((Activity) context)) {
                            valueCallback.onReceiveValue(null);

                        }
                        // Returning true tells the platform that the app has taken over the value
                        // callback and will answer it.
                        return true;
                    }
                } catch (Exception e) {

                }
                // Reached when the context is not a FileUploadImpl, or when the code above throws,
                // for example if the context cannot be cast to Activity; the exception is dropped
                // and the platform default handles the request.
                return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                custWebViewChromeClient.onReceivedTitle(CustSysInnerWebView.this, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback geolocationPermissionsCallback) {
                // The app client's permission answer is passed on unchanged to the platform
                // callback: origin, allow and retain.
                custWebViewChromeClient.onGeolocationPermissionsShowPrompt(origin, new YjGeolocationPermissions$Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        geolocationPermissionsCallback.invoke(origin, allow, retain);
                    }
                });
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        if (ucWebView == null) {
            return;
        }
        ucWebView.loadUrl(url);
    }

    /**
     * The script runs in the page currently loaded and its result is discarded because no callback
     * is given; a leading "javascript:" is read by JavaScript as a statement label, so the scripts
     * below still run.
     */
    public void loadJs(String urls) {
        if (ucWebView == null) {
            return;
        }
        ucWebView.evaluateJavascript(urls,null);
    }

    @Override
    public void loadUrl(String url, HashMap<String, String> useragent) {
        if (ucWebView == null) {
            return;
        }
        // The map is passed unchanged as the second argument of the view's two-argument loadUrl.
        ucWebView.loadUrl(url, useragent);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, Object historyUrl) {
        if (ucWebView == null) {
            return;
        }
        // The historyUrl argument is not forwarded; null is passed in its place.
        ucWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, null);
    }

    @Override
    public void onPause() {
        if (ucWebView == null) {
            return;
        }
        ucWebView.onPause();
    }

    @Override
    public void onResume() {
        if (ucWebView == null) {
            return;
        }
        ucWebView.onResume();
    }

    @Override
    public void destroy() {
        if (ucWebView == null) {
            return;
        }
        ucWebView.destroy();
    }

    @Override
    public void reload() {
        if (ucWebView == null) {
            return;
        }
        ucWebView.reload();
    }

    @Override
    public void setPc(boolean usePc) {
    }

    @Override
    public void setOnScrollChangedCallback(ScrollChangeCallBack h5ScrollChangedCallback) {
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (ucWebView == null) {
            return;
        }
        ucWebView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        if (ucWebView == null) {
            return;
        }
        ucWebView.setOnLongClickListener(onLongClickListener);
    }

    @Override
    public void postDelayed(Runnable run, int delayMiles) {
        if (ucWebView == null) {
            return;
        }
        // The delay is in milliseconds, as View.postDelayed takes it.
        ucWebView.postDelayed(run, delayMiles);
    }

    @Override
    public YjWebSettings getSettings() {
        if (ucWebView == null) {
            return null;
        }
        // Settings come from the wrapped view's own YjWebSettings object rather than from the
        // platform settings type.
        return ucWebView.getMySetting();
    }

    @Override
    public String getUrl() {
        if (ucWebView == null) {
            // With no view the URL is reported as an empty string rather than null.
            return "";
        }
        return ucWebView.getUrl();
    }

    @Override
    public void addJavascriptInterface(Object object2, String name) {
        if (ucWebView == null) {
            return;
        }
        ucWebView.addJavascriptInterface(object2, name);
    }

    @Override
    public int getScrollY() {
        if (ucWebView == null) {
            return 0;
        }
        return ucWebView.getScrollY();
    }

    @Override
    public void scrollTo(int x, int y) {
        if (ucWebView == null) {
            return;
        }
        ucWebView.scrollTo(x, y);
    }

    @Override
    public boolean canGoBack() {
        return ucWebView.canGoBack();
    }

    @Override
    public void goBack() {
        if (ucWebView == null) {
            return;
        }
        ucWebView.goBack();
    }

    @Override
    public void setDownloadListener(CustDownloadListener custDownloadListener) {
        if(ucWebView==null)
            return;
        // Every download event is passed on to the app listener with the same five arguments in
        // the same order.
        ucWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> custDownloadListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength));

    }

    @Override
    public void setDayOrNight(boolean isDay) {
        // When nativeNight() is true, dark mode is switched through the settings object, passing 2
        // for night and 0 for day; otherwise CSS is injected into the current page.
        if(MyUtils.nativeNight()){
            if (!isDay){
                getSettings().setForceDark(2);
            }else {
                getSettings().setForceDark(0);
            }
        }
        else {

            if (isDay) {
                // Day mode removes both elements the night script may have added, a link with id
                // yjbrowser_night_mode_style and a style element with id
                // yjbrowser_night_mode_style2; each is removed only if it exists, so this runs
                // safely on a page that was never darkened.
                loadJs("javascript:(function () {var link=document.getElementById(\"yjbrowser_night_mode_style\");if(link!=null){link.parentNode.removeChild(link);}var style=document.getElementById(\"yjbrowser_night_mode_style2\");if(style!=null){style.parentNode.removeChild(style);}})();");
            } else {
                // Night mode builds one CSS string: images at 0.7 brightness, text #eeeeee on
                // background #212121, grey borders, recoloured link and visited colours, and
                // background images removed. Any earlier link with the first id is removed, then a
                // new link carrying the CSS as a data: URL is appended to head, or to body when
                // the page has no head. The same CSS is added a second time as a style element
                // with the second id. Finally, font and p elements get colour #728195 and the body
                // background is made transparent.
                loadJs("javascript:(function(){var fontcolor=\"728195\";var bgcolor=\"212121\";var inner=\"img{filter: brightness(0.7) !important}  html, body , html * { color: #eeeeee !important; background-color: #\"+bgcolor+\" !important; } img, html video {z-index: 1}html * {border-color: #555555 !important} cite,  cite * {color: #029833 !important}html :link, html :link * {color: #8db2e5 !important} input,  textarea {background-color:  #\"+bgcolor+\" !important} a,p {background-color: rgba(255, 255, 255, 0.01) !important}html :visited, html :visited * {color: rgb(211, 138, 138) !important}html, html::before, html body, html body::before,  input,  select, button {background-image: none !important}html video, code { background: transparent !important; }\";var " +
                        "e=document.getElementById(\"yjbrowser_night_mode_style\");e&&document.getElementsByTagName(\"head\")[0].removeChild(e);if(document.getElementById(\"yjbrowser_night_mode_style\")){return}css=document.createElement(\"link\")," +
                        "css.id=\"yjbrowser_night_mode_style\",css.rel=\"stylesheet\",css.href='data:text/css,  '+inner,document.getElementsByTagName(\"head\").length!=0?document.getElementsByTagName(\"head\")[0].appendChild(css):document.getElementsByTagName(\"body\")[0].appendChild(css);var e=document.getElementById(\"yjbrowser_night_mode_style2\");e&&document.getElementsByTagName(\"head\")[0].removeChild(e);if(document.getElementById(\"yjbrowser_night_mode_style2\")){return}css=document.createElement(\"style\"),css.id=\"yjbrowser_night_mode_style2\",css.innerHTML=inner,document.getElementsByTagName(\"head\").length!=0?document.getElementsByTagName(\"head\")[0].appendChild(css):document.getElementsByTagName(\"body\")[0].appendChild(css);" +
                        "var ps=document.getElementsByTagName(\"font\");for(var i=0;i<ps.length;i++){ps[i].style=\"color: #\"+fontcolor+\" !important;\"};ps=document.getElementsByTagName(\"P\");for(var i=0;i<ps.length;i++){ps[i].style=\"color: #\"+fontcolor+\" !important;\"}document.querySelector(\"body\").style.setProperty('background-color','transparent','important')})();");
            }
        }
    }
}
