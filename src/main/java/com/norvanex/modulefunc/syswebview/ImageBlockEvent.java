/*
 * The listener that NoImgWebView installs: it judges by URL extension or Accept header whether a
 * request is for an image, and it ignores page-finished events.
 */
package com.norvanex.modulefunc.syswebview;

import android.webkit.MimeTypeMap;

import java.io.ByteArrayInputStream;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

class ImageBlockEvent extends BaseWebView.PageEventListener {

    final NoImgWebView owner;

    ImageBlockEvent(final NoImgWebView owner) {
        // The listener is an inner class of BaseWebView, so the owner is passed as its enclosing
        // instance.
        owner.super();
        this.owner = owner;
    }

    @Override
    void onPageFinished2(WebView view, String url) {

    }

    @Override
    WebResourceResponse shouldInterceptRequest2(WebResourceRequest request) {
        // Image requests get an empty answer, so the page shows no pictures; null lets
        // BaseWebView fall through to the cache interceptor.
        String ext = MimeTypeMap.getFileExtensionFromUrl(request.getUrl().toString());
        // Lowercased so an extension such as PNG maps the same as png.
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        // An Accept header such as image/webp marks an image even when the URL has no telling
        // extension.
        String accept = request.getRequestHeaders() == null ? null : request.getRequestHeaders().get("Accept");
        if ((mime != null && mime.startsWith("image/")) || (accept != null && accept.startsWith("image/"))) {
            return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
        }
        return null;
    }
}
