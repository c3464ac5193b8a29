/*
 * Chrome client for a background tab loaded by LoadUrlInitCallback. It copies each page title it
 * receives into the owner's title view.
 */
package com.norvanex.modulerainai;

import webview.BrowserWebView;
import webview.BrowserChromeClient;
import popup.ActionPopupHost;
import android.text.TextUtils;



class TitleWebChromeClient extends BrowserChromeClient {

            final LoadUrlInitCallback initCallback;
            final ActionPopupHost popup;

            TitleWebChromeClient(LoadUrlInitCallback initCallback, ActionPopupHost popup) {
                this.initCallback = initCallback;
                this.popup = popup;
            }

            @Override
            public void onReceivedTitle(BrowserWebView view, String title) {
                super.onReceivedTitle(view, title);
                // Requires a title view, this exact popup instance as the owner's title tab, and a
                // non-empty title, so blank titles never overwrite the shown text.
                if (AiHelpView.getTitleView(initCallback.owner) != null && AiHelpView.getTitleTab(initCallback.owner) == popup
                        && !TextUtils.isEmpty(title)) {
                    AiHelpView.getTitleView(initCallback.owner).setText(title);
                }
            }

        }
