/*
 * Puts Android's WebView behind the app's BrowserWebView interface. Navigation, scripting,
 * scrolling and lifecycle calls go straight to the wrapped SysInerWebView. setWebChromeClient and
 * setWebViewClient each install a platform client subclass that forwards events to the app's
 * BrowserChromeClient or BrowserViewClient, passing this adapter in place of the WebView.
 * JsResult, request and response objects are converted through TransFormationUtil on the way.
 * Calling either setter again replaces the earlier forwarding client.
 */
package com.norvanex.modulewebsys.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulewebbase.R;
import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebsys.view.util.TransFormationUtil;

import java.util.HashMap;

import webview.BrowserChromeClient;
import webview.BrowserViewClient;
import webview.BrowserWebView;

/**
 * A popup web view shown by Android's WebView.
 */
public class SysWebViewAdapter implements BrowserWebView {
    /**
     * Created once in the constructor; every BrowserWebView method acts on this view.
     */
    final SysInerWebView webView;

    public SysWebViewAdapter(Context context) {
        webView = new SysInerWebView(context);
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public YjWebSettings getSettings() {
        return webView.getMySetting();
    }

    @Override
    public void setWebChromeClient(BrowserChromeClient browserClient) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                return browserClient.getVideoLoadingProgressView();
            }

            @Override
            public void onHideCustomView() {
                browserClient.onHideCustomView();
            }

            @Override
            public void onShowCustomView(View view, final CustomViewCallback callback) {
                // Method references adapt the platform callbacks to the client's callback types,
                // so the client ends custom-view playback or answers a geolocation prompt by
                // calling them.
                browserClient.onShowCustomView(view, callback::onCustomViewHidden);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                browserClient.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Both JS dialog hooks hand the client a converted JsResult; the returned boolean
                // tells WebView whether the client handles the dialog itself.
                return browserClient.onJsAlert(SysWebViewAdapter.this, url, message, TransFormationUtil.getInstance().getJsResult(result));
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                return browserClient.onJsConfirm(SysWebViewAdapter.this, url, message, TransFormationUtil.getInstance().getJsResult(result));
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                browserClient.onProgressChanged(SysWebViewAdapter.this, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                browserClient.onReceivedTitle(SysWebViewAdapter.this, title);
            }

            /**
             * The host keeps the callback and fills it from the picker result; image requests
             * first offer a choice of picker.
             */
            @Override
            public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> valueCallback, final FileChooserParams params) {
                Context context = view.getContext();
                // Without a HomeActivityImpl host the default implementation runs, which shows no
                // chooser and returns false.
                if (!(context instanceof HomeActivityImpl)) {
                    return super.onShowFileChooser(view, valueCallback, params);
                }
                ((HomeActivityImpl) context).setUploadMessages(valueCallback);
                // Multiple selection is used only when params exist and ask for
                // MODE_OPEN_MULTIPLE.
                boolean multiple = params != null && params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
                if (params != null && params.getAcceptTypes() != null) {
                    for (String acceptType : params.getAcceptTypes()) {
                        if (acceptType.contains("image")) {
                            showFileChooserMenu((Activity) context, valueCallback, multiple);
                            return true;
                        }
                    }
                }
                // When the all-files picker can't be started, the callback gets null so WebView
                // treats the request as cancelled and can show a chooser later; returning true
                // means this code now owns the callback.
                if (!FileUtil.selectAllFile((Activity) context)) {
                    valueCallback.onReceiveValue(null);
                }
                return true;
            }
        });
    }

    @Override
    public void setWebViewClient(BrowserViewClient browserClient) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures reach the client; a failing subresource such as an
                // image or script is ignored.
                if (request.isForMainFrame()) {
                    browserClient.onReceivedError(SysWebViewAdapter.this, error.getErrorCode(), error.getDescription());
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // WebView calls this off the UI thread; the request is converted to the client's
                // type, and the client's answer is converted back to a WebResourceResponse.
                return TransFormationUtil.getInstance().getCustomResonse(browserClient.shouldInterceptRequest(SysWebViewAdapter.this,
                        TransFormationUtil.getInstance().getCustomQequest(request)));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                browserClient.onPageStarted(SysWebViewAdapter.this, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                browserClient.onPageFinished(SysWebViewAdapter.this, url);
            }

            /** Certificate errors pass when the client or the host's "sslok_" setting allows them. */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The setting key uses the host of the failing URL, for example "sslok_" plus
                // "example.com", read with a default of false, so a host without the setting is
                // cancelled unless the client ignores errors.
                if (browserClient.shouldIgnoreSslError(SysWebViewAdapter.this) || UserPreference.read("sslok_" + UrlUtils.getHost(error.getUrl()), false)) {
                    handler.proceed();
                } else {
                    handler.cancel();
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Returning true tells WebView the loss of the renderer was handled, so the app
                // process is not ended with it.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The platform's own answer is computed first and passed along, so the client can
                // fall back to it.
                boolean defaultResult = super.shouldOverrideUrlLoading(view, request);
                return browserClient.shouldOverrideUrlLoading(SysWebViewAdapter.this,
                        TransFormationUtil.getInstance().getCustomQequest(request), defaultResult);
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void loadUrlWithHeaders(String url, HashMap<String, String> headers) {
        webView.loadUrl(url, headers);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        webView.evaluateJavascript(script, callback);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        webView.setOnTouchListener(listener);
    }

    @Override
    public int getScrollY() {
        return webView.getScrollY();
    }

    @Override
    public void scrollTo(int x, int y) {
        webView.scrollTo(x, y);
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    /**
     * Offers three pickers and reopens itself whenever the chosen one can't be started, so the
     * pending callback stays open until a picker starts or the user cancels.
     */
    private void showFileChooserMenu(final Activity activity, final ValueCallback<Uri[]> valueCallback, final boolean multiple) {
        String[] items = {activity.getString(R.string.use_method_0),
                activity.getString(R.string.use_method_1),
                activity.getString(R.string.use_image_chooser)};
        BottomMenu it = BottomMenu.show(((AppCompatActivity) activity), activity.getString(R.string.tip), items, new OnMenuItemClickListener() {
            @Override
            public void onClick(final String text, final int index) {
                boolean b = true;
                // Index 0 uses the all-files picker, 2 the image picker, and anything else, in
                // practice 1, picks any MIME type; multiple is passed to both typed pickers.
                if (index == 0) {
                    b = FileUtil.selectAllFile(activity);
                } else if (index == 2) {
                    b = FileUtil.chooseFile(activity, "image/*", multiple);
                } else {
                    b = FileUtil.chooseFile(activity, "*/*", multiple);
                }
                if (!b) {
                    showFileChooserMenu(activity, valueCallback, multiple);
                }
            }
        });
        it.setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                // Cancelling answers the pending callback with null so WebView can offer a chooser
                // again.
                valueCallback.onReceiveValue(null);
                return false;
            }
        });
        // Marked not cancelable, leaving a menu choice or the cancel button, which answers the
        // callback with null, as the ways to close it.
        it.setCancelable(false);
    }


}
