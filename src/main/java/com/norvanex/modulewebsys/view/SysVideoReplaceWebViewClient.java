/*
 * Extends SysWebViewClient so that each resource request is first offered to the inherited
 * eventListener with the inherited tab. When the listener returns a response, a new
 * WebResourceResponse is built from only its mime type, encoding and data stream. When it returns
 * nothing and video sniffing or web player replacement is enabled, the request URL and headers go
 * to the HomeActivityImpl context's sniffer, and null is returned so the WebView loads the
 * resource itself.
 */
package com.norvanex.modulewebsys.view;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.norvanex.modulebase.sniffer.models.DetectedVideoInfo;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebsys.view.util.TransFormationUtil;

public class SysVideoReplaceWebViewClient extends SysWebViewClient {

    public SysVideoReplaceWebViewClient(YjWebViewImpls webView, SysInerWebView mctrolWeb, WebBaseClient webViewClient) {
        super(webView, mctrolWeb, webViewClient);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
        // With no request there is nothing to offer the listener or the sniffer, so the WebView
        // proceeds with its default loading.
        if (request == null) {
            return null;
        }
        WebResourceResponse webResourceResponse = eventListener.shouldInterceptRequest(tab, TransFormationUtil.getInstance().getCustomQequest(request));
        if (webResourceResponse != null) {
            // Only mime type, encoding and data are carried into the new response; the listener's
            // status code and headers are not copied.
            return new WebResourceResponse(webResourceResponse.getMimeType(), webResourceResponse.getEncoding(), webResourceResponse.getData());
        }
        try {
            // Sniffing only observes the request and never replaces the response, so the page
            // still loads normally after it.
            if (AppAllUseUtil.getInstance().isOpenvideoSniffer() || AppAllUseUtil.getInstance().isInsteadwebplayer()) {
                ((HomeActivityImpl) tab.getContext()).sniffer(request.getUrl().toString(), false, request.getRequestHeaders(), DetectedVideoInfo.OriginType.XIUTAN, null);
            }
        } catch (Exception e) {
            // A context that is not a HomeActivityImpl, or a failure in the sniffer, is logged
            // here and the request continues with null.
            e.printStackTrace();
        }
        return null;
    }

}
