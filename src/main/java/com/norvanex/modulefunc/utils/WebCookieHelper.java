/*
 * Loads a URL in a helper web view placed inside the activity's content view, hands the cookies
 * for the finished page to a callback, and then tears the web view down. The singleton keeps at
 * most one web view. loadWithCookies creates or reuses it and adds it to the layout if it is
 * missing. The page-finished handler calls clearWebView, which detaches and destroys it so the
 * next load starts from a new one.
 */
package com.norvanex.modulefunc.utils;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.norvanex.modulebase.R;
import com.norvanex.modulefunc.syswebview.SysWebView;

/**
 * Web Cookie 辅助工具类
 * 单利模式
 */
public class WebCookieHelper {
    private static WebCookieHelper instance;
    private SysWebView webView;

    public static synchronized WebCookieHelper getInstance() {
        if (instance == null) {
            instance = new WebCookieHelper();
        }
        return instance;
    }

    /**
     * 清除 WebView
     */
    public void clearWebView(Context context) {
        try {
            // Only an attached web view is torn down; an unattached one is kept and reused by the
            // next load.
            if (webView != null && webView.getParent() != null) {
                ViewGroup layout = ((Activity) context).findViewById(android.R.id.content);
                layout.removeView(webView);
                webView.setWebViewClient(null);
                webView.stopLoading();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载页面并获取 Cookie
     *
     * @param context  上下文
     * @param url      要加载的 URL
     * @param callback Cookie 回调接口
     */
    public void loadWithCookies(Context context, String url, CookieCallback callback) {
        try {
            ViewGroup layout = ((Activity) context).findViewById(android.R.id.content);
            if (layout != null) {
                // A web view left from an earlier call is reused instead of replaced.
                if (webView == null) {
                    webView = new SysWebView(context);
                }

                // The view is added only when nothing with the webassis id is already in the
                // layout. Index 0 draws it first, beneath the other content.
                if (layout.findViewById(R.id.webassis) == null) {
                    webView.setId(R.id.webassis);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(500, 500);
                    webView.setLayoutParams(params);
                    layout.addView(webView, 0);
                }

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        try {
                            // The cookie is read for the URL reported as finished, which can
                            // differ from the one requested after a redirect, and it may be null
                            // when no cookie is set.
                            String cookie = CookieManager.getInstance().getCookie(url);
                            callback.onCookie(cookie);
                            super.onPageFinished(view, url);
                            // Clearing happens after the callback, so the callback sees a live
                            // page. Once cleared, webView is null and the next call builds a fresh
                            // one.
                            clearWebView(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cookie 回调接口
     */
    public interface CookieCallback {
        void onCookie(String cookie);
    }
}
