package com.example.modulewebExposed.ctrollers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import java.util.HashMap;

import com.norvanex.modulewebbase.custom.CustInnerWebViewImpl;
import com.norvanex.modulewebbase.custom.CustWebViewClient;
import com.norvanex.modulewebsys.view.CustSysInnerWebView;

/**
 * A small web view for floating windows (translate, AI text). The callback gets it once built;
 * the caller adds getmInnerView() where it shows it.
 */
public class CustWebView {
    private CustInnerWebViewImpl mInner;

    /** useSystem asks for the system WebView, which is the only engine for these views. */
    public CustWebView(Context context, ViewGroup parent, CallBack callBack, boolean useSystem) {
        this(context, parent, callBack);
    }

    /** parent, when not null, gets the view added. */
    public CustWebView(Context context, ViewGroup parent, CallBack callBack) {
        new CustSysInnerWebView(context, view -> mInner = view);
        if (parent != null) {
            parent.addView(mInner.getView());
        }
        if (callBack != null) {
            callBack.success(this);
        }
    }

    public View getmInnerView() {
        return mInner.getView();
    }

    public void setWebViewClient(CustWebViewClient client) {
        mInner.setWebViewClient(client);
    }

    public void loadUrl(String url) {
        mInner.loadUrl(url);
    }

    public void loadUrl(String url, HashMap<String, String> headers) {
        mInner.loadUrl(url, headers);
    }

    public void reload() {
        mInner.reload();
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        mInner.evaluateJavascript(script, callback);
    }

    /** Runs a script, ignoring its result. */
    public void loadJs(String script) {
        mInner.evaluateJavascript(script, null);
    }

    public void addJavascriptInterface(Object object, String name) {
        mInner.addJavascriptInterface(object, name);
    }

    public void destroy() {
        mInner.destroy();
    }

    public interface CallBack {
        void success(CustWebView webView);
    }
}
