/*
 * View client for a background tab page loaded by LoadUrlInitCallback. It mirrors that page's load
 * state onto the owning AiHelpView, but only while this popup is the owner's current tab and the
 * callback's URL is still the owner's target URL. A page start sets page loading on. A page finish
 * turns loading off and hides the error view. An error turns loading off and shows the error view.
 * Navigation is never intercepted.
 */
package com.norvanex.modulerainai;

import webview.BrowserWebView;
import webview.BrowserViewClient;
import popup.ActionPopupHost;
import com.norvanex.modulewebbase.impls.WebResourceRequestBase;
import android.text.TextUtils;

import java.util.Objects;




class LoadStateWebViewClient extends BrowserViewClient {

            final LoadUrlInitCallback initCallback;
            final ActionPopupHost popup;

            LoadStateWebViewClient(LoadUrlInitCallback initCallback, ActionPopupHost popup) {
                this.initCallback = initCallback;
                this.popup = popup;
            }

            @Override
            public void onPageStarted(BrowserWebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The popup is compared by identity and the URL by text equality. A page from a
                // tab no longer current, or a URL that is no longer the target, leaves the owner's
                // state untouched.
                if (AiHelpView.getCurrentTab(initCallback.owner) == popup
                        && TextUtils.equals(initCallback.url, AiHelpView.getTargetUrl(initCallback.owner))) {
                    AiHelpView.setPageLoading(initCallback.owner, true);
                }
            }

            @Override
            public void onPageFinished(BrowserWebView view, String url) {
                super.onPageFinished(view, url);
                if (AiHelpView.getCurrentTab(initCallback.owner) == popup
                        && TextUtils.equals(initCallback.url, AiHelpView.getTargetUrl(initCallback.owner))) {
                    AiHelpView.setPageLoading(initCallback.owner, false);
                    AiHelpView.setErrorVisible(initCallback.owner, false);
                }
            }

            @Override
            public void onReceivedError(BrowserWebView view, int errorCode, CharSequence description) {
                // The same two checks as the other callbacks guard the error state.
                if (AiHelpView.getCurrentTab(initCallback.owner) == popup
                        && TextUtils.equals(initCallback.url, AiHelpView.getTargetUrl(initCallback.owner))) {
                    AiHelpView.setPageLoading(initCallback.owner, false);
                    AiHelpView.setErrorVisible(initCallback.owner, true);
                    String errDesc = Objects.toString(description);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(BrowserWebView view, WebResourceRequestBase request, boolean isMainFrame) {
                // Always false, so every link loads inside this popup.
                return false;
            }
        }
