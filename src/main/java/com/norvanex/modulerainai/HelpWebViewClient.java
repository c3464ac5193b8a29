/*
 * View client for the help web view. It hides the loading indicator when a page finishes, reports
 * load errors to AiHelpView and refuses to ignore SSL errors. It also decides which navigations
 * stay in the view: aihelp links go to AiHelpView.handleAiHelpLink, and links to another host are
 * posted on EventBus as a TOURL event while the view steps back. Same-host links load normally.
 */
package com.norvanex.modulerainai;

import webview.BrowserWebView;
import webview.BrowserViewClient;
import com.norvanex.modulewebbase.impls.WebResourceRequestBase;
import com.norvanex.modulebase.utils.UrlUtils;
import org.greenrobot.eventbus.EventBus;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.norvanex.modulebase.events.HomeActivityEvent;




class HelpWebViewClient extends BrowserViewClient {

            final WebViewInitCallback initCallback;

            HelpWebViewClient(WebViewInitCallback initCallback) {
                this.initCallback = initCallback;
            }

            @Override
            public void onPageStarted(BrowserWebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(BrowserWebView view, String url) {
                // The loading flag is cleared first. runOnUiThread then hides the loading view
                // directly if already on the UI thread and posts the hide otherwise.
                AiHelpView.setLoading(initCallback.owner, false);
                if (AiHelpView.getLoadingView(initCallback.owner) != null)
                    AiHelpView.getActivity(initCallback.owner).runOnUiThread(() -> AiHelpView.getLoadingView(initCallback.owner).setVisibility(View.GONE));
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(BrowserWebView view, int errorCode, CharSequence description) {
                AiHelpView.onError(initCallback.owner, errorCode, description);
            }

            @Override
            public boolean shouldIgnoreSslError(BrowserWebView webView) {
                // Never ignored, whatever the URL.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(BrowserWebView view, WebResourceRequestBase request, boolean isMainFrame) {
                try {
                    String url = request.getUrl().toString();
                    if (url != null && url.startsWith("aihelp://")) {
                        AiHelpView.handleAiHelpLink(initCallback.owner, url);
                        return true;
                    }
                    // Only hosts are compared, so two URLs with the same host but different paths
                    // count as equal and the link loads here.
                    String curUrl = UrlUtils.getHost(AiHelpView.getCurrentUrl(initCallback.owner));
                    String tourl = UrlUtils.getHost(url);
                    if (!TextUtils.equals(curUrl, tourl)) {
                        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, url));
                        // goBack is only called when the owner still returns a web view.
                        if (AiHelpView.getWebView(initCallback.owner) != null)
                            AiHelpView.getWebView(initCallback.owner).goBack();
                        return true;
                    }
                } catch (Exception e) {
                    // Any exception, such as from a null request URL, falls through to false and
                    // the web view loads the link itself.
                    e.printStackTrace();
                }
                return false;
            }
        }
