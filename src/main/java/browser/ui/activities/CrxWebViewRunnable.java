/*
 * Holds one extension's bean, language, manifest, i18n data, background script and popup url. When
 * run, it creates the popup host with a callback that finishes the setup. The host is told to use
 * the X5 kernel only when the detector reports X5 as the current kernel state.
 */
package browser.ui.activities;

import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulebase.beans.VellaNexCrxBean;
import com.norvanex.moduleuser.utils.WebViewKernelDetector;


import popup.ActionPopupHost;

class CrxWebViewRunnable implements Runnable{
        CrxWebViewRunnable(HomeActivity activity, VellaNexCrxBean bean, String language, String manifest, String i18n, String backgroundJsContent, String extensionPopUrl) {
            this.activity = activity;
            this.bean = bean;
            this.language = language;
            this.manifest = manifest;
            this.i18n = i18n;
            this.backgroundJsContent = backgroundJsContent;
            this.extensionPopUrl = extensionPopUrl;
        }

    final HomeActivity activity;
    final VellaNexCrxBean bean;
    final String language;
    /**
     * The manifest and i18n text are inserted as they are inside double-quoted JavaScript string
     * literals by the page client, so they have to stay valid inside those quotes.
     */
    final String manifest;
    final String i18n;
    final String backgroundJsContent;
    final String extensionPopUrl;

        @Override
        public void run() {
            // Any exception while creating the host is ignored, and no popup is created.
            try {
                WebViewKernelDetector webView = new WebViewKernelDetector(activity.context);
                new ActionPopupHost(activity.context, null,
                        new CrxWebViewCallback(this), webView.getKernelState() == WebViewType.X5WEBVIEW.getState());
            } catch (Exception ignored) {
            }
        }
    }
