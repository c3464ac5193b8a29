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

public class CookieGetUtil {
    private static CookieGetUtil mInstance = null;

    public static synchronized CookieGetUtil getInstance() {
        if (mInstance == null) {
            mInstance = new CookieGetUtil();
        }
        return mInstance;
    }

    public interface CallBack {
        public void bk(String cookie);
    }

    private SysWebView mSysWebView;

    public void get(Context mContext, String url, final CallBack mcb) {
        try {
            ViewGroup mainView = ((Activity) mContext).findViewById(android.R.id.content);
            if (mainView == null) {
                return;
            }
            if (mSysWebView == null) {
                mSysWebView = new SysWebView(mContext);
            }
            // a hidden helper web view is attached once to the content view
            if (mainView.findViewById(R.id.webassis) == null) {
                mSysWebView.setId(R.id.webassis);
                mSysWebView.setLayoutParams(new LinearLayout.LayoutParams(500, 500));
                mainView.addView(mSysWebView, 0);
            }
            mSysWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        CookieManager cookieManager = CookieManager.getInstance();
                        String CookieStr = cookieManager.getCookie(url);
                        mcb.bk(CookieStr);
                        super.onPageFinished(view, url);
                        dismiss(mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            mSysWebView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void dismiss(Context mContext) {
        try {
            if (mSysWebView != null && mSysWebView.getParent() != null) {
                ViewGroup mainView = ((Activity) mContext).findViewById(android.R.id.content);
                mainView.removeView(mSysWebView);
                mSysWebView.setWebViewClient(null);
                mSysWebView.stopLoading();
                mSysWebView.destroy();
                mSysWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
