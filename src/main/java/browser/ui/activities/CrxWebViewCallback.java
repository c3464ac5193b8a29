/*
 * Once the popup host exists, sets it up to run an extension's background page. It binds a
 * JSInterface bridge to a background web view instance for the extension id, sets the crx web
 * client, and registers the host under that id. It then loads the popup url.
 */
package browser.ui.activities;

import browser.utils.VellaNexCrxUtil;

import custom.JsInterfaceBridge;

import popup.ActionPopupHost;

import bridge.WebViewInstance;

class CrxWebViewCallback implements ActionPopupHost.ActionPopupListener {
    
    final CrxWebViewRunnable runnable;

    CrxWebViewCallback(CrxWebViewRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onPopupCreated(ActionPopupHost actionPopupHost) {
        
        // Starts as true and is shared with the client, which reloads once after the first
        // finished load.
        boolean[] needReload = {true};
        try {
            WebViewInstance webView = new WebViewInstance(runnable.activity.context, WebViewInstance.WebViewMode.BACKGROUND, runnable.bean.getID());
            actionPopupHost.addJavascriptInterface(new JsInterfaceBridge(webView), "JSInterface");
            actionPopupHost.setViewClient(new CrxPageWebClient(this, actionPopupHost, needReload));
            VellaNexCrxUtil.getInstance().registerBackground(runnable.bean.getID(), actionPopupHost);
            // Loading comes last, so the bridge, the client and the registration are in place for
            // the first request.
            actionPopupHost.loadUrl(runnable.extensionPopUrl);
        } catch (Exception ignored) {

        }
    }
}
