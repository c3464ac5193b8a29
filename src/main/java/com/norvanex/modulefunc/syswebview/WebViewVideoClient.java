package com.norvanex.modulefunc.syswebview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulewebbase.utils.BlockRuleStore;
import com.norvanex.moduleadblock.AdBlocker;
import com.norvanex.modulebase.sniffer.models.DetectedVideoInfo;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.VideoFormatUtil;
import com.norvanex.modulefunc.impls.HomeActivityImpl;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

public class WebViewVideoClient extends WebViewClient {
    private HomeActivityImpl mMainActivity;
    private String currentUrl = "";
    private boolean fromjx = false;

    public WebViewVideoClient(HomeActivityImpl homeActivity2, boolean mfromjx) {
        this.mMainActivity = homeActivity2;
        fromjx = mfromjx;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest customQequest) {
        return false;

    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
    }

    public String getExtensionByClient(String path) {
        try {
            String fullPath = new URL(path).getPath();
            return fullPath.substring(fullPath.lastIndexOf(".") + 1);
        } catch (Exception e) {
            return "";
        }
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
        String url_ = request.getUrl().toString();


        if(url_.startsWith("http://thefatherofsalmon.com/?")
                ||url_.startsWith("https://thefatherofsalmon.com/?")   ){
            return new WebResourceResponse("text/plain", "utf-8",  new ByteArrayInputStream("".getBytes()));
        }

        if (AdBlocker.getInstance().isAd(((SysWebView) view).getUrl(), ((SysWebView) view).getHost(), url_) || !url_.startsWith("http")) {
            return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
        }


        try {
            String ex = getExtensionByClient(url_);
            if (url_.lastIndexOf("http") == 0) {
                if (VideoFormatUtil.containsVideoExtension(ex)) {
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mMainActivity.sniffer(url_, false, request.getRequestHeaders(), DetectedVideoInfo.OriginType.JIEXI, null);
                                view.loadUrl("about:blank");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return BlockRuleStore.blockedResponse();
                }
            } else {//有用户利用download.html?url=之类的下载方式
                String[] sourceStrArray = url_.split("=http");
                for (int i = 0; i < sourceStrArray.length; i++) {
                    if (!sourceStrArray[i].startsWith("http")) {
                        sourceStrArray[i] = "http" + sourceStrArray[i];
                    }

                    if (sourceStrArray[i].contains("%3A%2F%")) {
                        try {
                            sourceStrArray[i] = URLDecoder.decode(sourceStrArray[i], "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    String extension = FileUtil.getExtension(sourceStrArray[i]);
                    if (VideoFormatUtil.containsVideoExtension(extension)) {
                        final String url = sourceStrArray[i];
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mMainActivity.sniffer(url, false, request.getRequestHeaders(), DetectedVideoInfo.OriginType.JIEXI, null);
                                    view.loadUrl("about:blank");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        return BlockRuleStore.blockedResponse();
                    }
                }
            }
            if (VideoFormatUtil.containsImageExtension(ex)) {
                return BlockRuleStore.blockedResponse();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.shouldInterceptRequest(view, url_);
    }


    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (sslErrorHandler != null) {
            boolean sslok = UserPreference.read("sslok_" + UrlUtils.getHost(sslError.getUrl()), false);
            if (sslok) {
                sslErrorHandler.proceed();
            } else {
                sslErrorHandler.cancel();
            }
        }
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

}
