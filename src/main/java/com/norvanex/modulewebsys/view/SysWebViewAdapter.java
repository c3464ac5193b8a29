package com.norvanex.modulewebsys.view;

import com.norvanex.modulebase.utils.FileUtil;
import com.example.moduledatabase.sp.UserPreference;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulewebbase.R;
import com.norvanex.modulewebbase.WebSettingsBase;

import java.util.HashMap;
import java.util.Map;

import browser.BrowserChromeClient;
import browser.BrowserDownloadListener;
import browser.BrowserViewClient;
import browser.BrowserWebView;
import request.WebRequestAdapter;
import web.callbacks.BrowserRequest;
import web.callbacks.CancelableAction;
import callbacks.CrxInstallHelper;
import web.callbacks.FileChooserHandler;
import web.callbacks.GeoPermissionListener;

public class SysWebViewAdapter implements BrowserWebView {
    SysInerWebView webView;

    WebRequestAdapter interceptor;
    boolean crashed = false;

    public SysWebViewAdapter(Context context, WebViewRegistry ref) {
        webView = new SysInerWebView(context);
        ref.attach(this);
    }

    public interface WebViewRegistry {

        /** Receives the adapter once it has been created. */
        void attach(SysWebViewAdapter me);


    }

    @Override
    public boolean isCrashed() {
        return false;
    }

    @Override
    public void setCrxInstallHelper(CrxInstallHelper crxInstallHelper) {

    }

    @Override
    public void setBackgroundColor(int color) {
        if(webView == null){
            return;
        }
        webView.setBackgroundColor(color);
    }

    @Override
    public void setEnabled(boolean bool) {

    }

    public static Bitmap captureBitmap(final WebView webView) {
        int width = webView.getWidth();
        int height = webView.getHeight();
        if (width != 0 && height != 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            webView.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }

    @Override
    public void setDownloadListener(BrowserDownloadListener downloadListener) {
        if (webView == null) {
            return;
        }
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> downloadListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength));
    }

    @Override
    public void clearSslPreferences() {
        if(webView == null){
            return;
        }
        webView.clearSslPreferences();
    }

    @Override
    public void clearFocus() {
        if (webView == null) {
            return;
        }
        webView.clearFocus();
    }

    @Override
    public View getInnerView() {
        return null;
    }

    @Override
    public void clearAnimation() {
        if (webView == null) {
            return;
        }
        webView.clearAnimation();
    }

    @Override
    public Object getBackendObject() {
        return null;
    }

    @Override
    public int getScrollY() {
        if(webView == null){
            return 0;
        }
        return  webView.getScrollY();
    }

    @Override
    public void scrollTo(int x, int y) {
        if(webView == null){
            return;
        }
        webView.scrollTo(x,y);
    }



    @Override
    public WebSettingsBase getSettings() {
        if (webView == null) return null;
        return webView.getMySetting();
    }

    @Override
    public void stopLoading() {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
    }

    @Override
    public void saveWebArchive(String filename) {
        if (webView == null) {
            return;
        }
        webView.saveWebArchive(filename);
    }

    @Override
    public void loadUrlWithHeaders(String url, HashMap<String, String> additionalHttpHeaders) {
        if (webView == null) {
            return;
        }
        webView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void onPause() {
        if (webView == null) {
            return;
        }
        webView.onPause();

    }

    @Override
    public boolean isLoading() {
        if(webView == null){
            return false;}
        boolean b = false;
        try {
            b = webView.getProgress() < 80;
        } catch (Exception e) {

        }
        return b;

    }

    @Override
    public void postDelayed(Runnable runnable, int time) {
        if(webView == null){
            return;
        }
        webView.postDelayed(runnable,time);
    }

    @Override
    public void freeMemory() {
        if (webView == null) {
            return;
        }
        webView.freeMemory();
    }

    public WebRequestAdapter getInterceptor() {
        if (interceptor == null) {
            interceptor = new WebRequestAdapter();
        }
        return interceptor;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        if (webView != null) webView.setOnTouchListener(onTouchListener);
    }

    @Override
    public void setWebChromeClient(@NonNull BrowserChromeClient browserClient) {
        if (webView == null) {
            return;
        }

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
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                browserClient.onGeolocationPermissionsShowPrompt(origin, new GeoPermissionListener() {
                    @Override
                    public void onGeoResult(String origin, boolean allow, boolean retain) {
                        callback.invoke(origin, allow, retain);
                    }
                });
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
               return browserClient.onJsAlert(SysWebViewAdapter.this, url, message, new CancelableAction() {
                    @Override
                    public void run() {
                        result.confirm();
                    }

                    @Override
                    public void cancel() {
                        result.cancel();
                    }
                });
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                return super.onJsPrompt(view,url,message,defaultValue,result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
               return browserClient.onJsConfirm(SysWebViewAdapter.this, url, message, new CancelableAction() {
                    @Override
                    public void run() {
                        result.confirm();
                    }

                    @Override
                    public void cancel() {
                        result.cancel();
                    }
                });
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    browserClient.onProgressChanged(SysWebViewAdapter.this, newProgress);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onShowCustomView(View view, final CustomViewCallback callback) {
                browserClient.onShowCustomView(view, new BrowserChromeClient.CustomViewListener() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                });
            }

            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> valueCallback, final FileChooserParams fileChooserParams) {
                Context context = webView.getContext();
                boolean isMultiple = false;
                try {
                    isMultiple = fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (context instanceof FileChooserHandler) {
                        ((FileChooserHandler) context).onShowFileChooser(SysWebViewAdapter.this, new ValueCallback<Uri[]>() {
                            @Override
                            public void onReceiveValue(Uri[] uris) {
                                valueCallback.onReceiveValue(uris);
                            }
                        });
                        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
                            for (String acceptType : fileChooserParams.getAcceptTypes()) {
                                if (acceptType.contains("image")) {
                                    showFileChooserMenu((Activity) context, valueCallback, isMultiple);
                                    return true;
                                }
                            }
                        }

                        if (!FileUtil.selectAllFile((Activity) context)) {
                            valueCallback.onReceiveValue(null);
                        }
                        return true;
                    }
                } catch (Exception ee) {
                }
                return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                browserClient.onReceivedTitle(SysWebViewAdapter.this, title);
            }
        });
    }

    @Override
    public void setWebViewClient(BrowserViewClient browserClient) {
        if (webView == null) return;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                int errorCode = error.getErrorCode();
                CharSequence description = error.getDescription();
                if (request.isForMainFrame()) {
                    if (browserClient != null) {
                        browserClient.onReceivedError(SysWebViewAdapter.this, errorCode, description);
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return getInterceptor().toResponse(browserClient.shouldInterceptRequest(SysWebViewAdapter.this, getInterceptor().toBrowserRequest(request)));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                BrowserRequest request = new BrowserRequest() {
                    @Override
                    public Uri getUrl() {
                        return Uri.parse(url);
                    }

                    @Override
                    public boolean isForMainFrame() {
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

                };
                return getInterceptor().toResponse(browserClient.shouldInterceptRequest(SysWebViewAdapter.this, request));
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                browserClient.onPageFinished(SysWebViewAdapter.this, url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                browserClient.onPageStarted(SysWebViewAdapter.this, url, favicon);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                try {
                    if (browserClient.shouldIgnoreSslError(SysWebViewAdapter.this)) {
                        handler.proceed();
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (UserPreference.read("sslok", false)) {
                    handler.proceed();
                    return;
                }
                handler.cancel();
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                crashed = true;
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean supper = super.shouldOverrideUrlLoading(view, request);
                return browserClient.shouldOverrideUrlLoading(SysWebViewAdapter.this, getInterceptor().toBrowserRequest(request), supper);
            }

        });
    }

    @Override
    public String getTitle() {
        if(webView != null){
            return webView.getTitle();
        }
        return "";
    }

    @Override
    public void setDayOrNight(boolean isDay) {
        if (webView == null) {
            return;
        }
        webView.setDayOrNight(isDay);
    }

    @Override
    public void reload() {
        if (webView == null) {
            return;
        }
        crashed = false;
        webView.reload();
    }

    @Override
    public void destroy() {
        if (webView == null) return;
        webView.destroy();
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener longClickLinsener) {
        if (webView == null) return;
        webView.setOnLongClickListener(longClickLinsener);
    }

    @Override
    public void evaluateJavascript(String url, ValueCallback<String> valueCallback) {
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript(url, valueCallback);
    }

    @Override
    public void addJavascriptInterface(Object object, String jsTags) {
        if (webView == null) {
            return;
        }
        webView.addJavascriptInterface(object, jsTags);
    }

    @Override
    public void clearHistory() {
        if (webView == null) {
            return;
        }
        webView.clearHistory();
    }

    @Override
    public void loadUrl(String url) {
        if (webView == null) {
            return;
        }
        webView.loadUrl(url);

    }

    @Override
    public void onResume() {
        if (webView == null) {
            return;
        }
        webView.onResume();
    }

    @Override
    public boolean canGoForward() {
        return webView.canWebGoForward();
    }

    @Override
    public boolean takeScreenshot(BrowserWebView.CaptureCallback browserWebviewCallback) {
        if (webView == null) {
            return false;
        }
        try {
            Bitmap bp = captureBitmap(webView);
            browserWebviewCallback.onCaptured(bp);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getUrl() {
        return webView == null ? "" : webView.getUrl();
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, Object historyUrl) {
        if (webView == null) {
            return;
        }
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, null);
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void goBack() {
        if (webView == null) {
            return;
        }
        webView.goBack();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }


    @Override
    public View getView() {
        return webView;
    }

    private void showFileChooserMenu(final Activity activity, final ValueCallback<Uri[]> valueCallback, final boolean multiple) {
        String[] items = {activity.getString(R.string.use_method_0),
                activity.getString(R.string.use_method_1),
                activity.getString(R.string.use_image_chooser)};
        BottomMenu it = BottomMenu.show(((AppCompatActivity) activity), activity.getString(R.string.tip), items, new OnMenuItemClickListener() {
            @Override
            public void onClick(final String text, final int index) {
                boolean b = true;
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
                valueCallback.onReceiveValue(null);
                return false;
            }
        });
        it.setCancelable(false);
    }


}
