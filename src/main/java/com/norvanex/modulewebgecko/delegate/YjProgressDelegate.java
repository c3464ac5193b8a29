/*
 * Forwards GeckoView page lifecycle and progress events for one tab to the shared WebBaseClient
 * and WebChromeBaseClient, presenting mYjWebView as the view. onPageStart remembers the last real
 * URL in mUrl, which onPageStop falls back to when the session cannot supply a URI, and session
 * state changes are stored on the GeckoWebTab.
 */
package com.norvanex.modulewebgecko.delegate;

import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.WebBaseClient;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulewebgecko.GeckoWebTab;

import custom.YjWebView;

import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.TabSession;

public class YjProgressDelegate implements GeckoSession.ProgressDelegate {

    private WebChromeBaseClient mWebChromeClient = null;
    private WebBaseClient mWebViewClient = null;
    private YjWebView mYjWebView = null;
    /**
     * Last URL reported to onPageStarted; it keeps its previous value when a start is for
     * about:blank or a string UrlUtils rejects.
     */
    String mUrl;
    GeckoWebTab mGeckoWebView;
    Context mContext;

    public YjProgressDelegate(Context context, GeckoWebTab geckoWebView, WebChromeBaseClient webChromeClient, WebBaseClient webViewClient,
                              YjWebView yjWebView) {
        this.mWebChromeClient = webChromeClient;
        this.mWebViewClient = webViewClient;
        this.mYjWebView = yjWebView;
        this.mGeckoWebView = geckoWebView;
        this.mContext = context;
    }

    @Override
    public void onPageStart(@NonNull GeckoSession session, @NonNull String url) {
        // about:blank and non-URLs are not reported as page starts, but the tab's counters are
        // reset on every start.
        if (!TextUtils.equals(url, "about:blank")) {
            boolean isurl = (UrlUtils.isUrl(url));
            if (isurl) {
                mWebViewClient.onPageStarted(mYjWebView, url, null);
                mUrl = url;
            }
        }

        mGeckoWebView.resetCounters();
    }

    @Override
    public void onPageStop(@NonNull GeckoSession session, boolean success) {
        // Prefers the session's current URI and falls back to mUrl; the success flag is not read,
        // so failed loads are reported as finished too.
        if (session instanceof TabSession) {
            TabSession session1 = (TabSession) session;
            String uri = session1.getUri();
            if (!TextUtils.isEmpty(uri)) mWebChromeClient.onPageFinished(mYjWebView, uri);
            else mWebChromeClient.onPageFinished(mYjWebView, mUrl);
        } else {
            mWebChromeClient.onPageFinished(mYjWebView, mUrl);

        }
    }

    @Override
    public void onProgressChange(@NonNull GeckoSession session, int progress) {
        ((TabSession) session).setProgress(progress);
        if (!mYjWebView.ingoback()) {
            mWebChromeClient.onProgressChanged(mYjWebView, progress);
        }

    }

    @Override
    public void onSessionStateChange(@NonNull GeckoSession session, @NonNull GeckoSession.SessionState sessionState) {

        if (mGeckoWebView != null) {
            mGeckoWebView.setSessionState(sessionState);
        }
    }


}
