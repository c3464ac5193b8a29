package com.norvanex.modulefunc.syswebview;

import com.norvanex.modulebase.utils.UrlUtils;
import common.UrlFilter;
import data.BlockRuleStore;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Request listener used by NoImgWebView to answer blocked hosts with a fixed response.
 */
class ImageBlockEvent extends BaseWebView.PageEventListener {

    final NoImgWebView owner;

    ImageBlockEvent(final NoImgWebView owner) {
        // Qualified super call binds the inner PageEventListener to the owning web view.
        owner.super();
        this.owner = owner;
    }

    @Override
    void onPageFinished2(WebView view, String url) {

    }

    @Override
    WebResourceResponse shouldInterceptRequest2(WebResourceRequest request) {
        // Null means not blocked, letting BaseWebView fall through to the cache interceptor.
        if (UrlFilter.isBlocked(UrlUtils.getHost(request.getUrl().toString()))) {
            return BlockRuleStore.blockedResponse();
        }
        return null;
    }
}
