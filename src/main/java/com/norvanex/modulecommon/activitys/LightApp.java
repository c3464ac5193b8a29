package com.norvanex.modulecommon.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sql.model.MiniProgramEvent;

/**
 * A light app: one site in a window of its own. Started with "program" (a MiniProgramEvent) or
 * with "url".
 */
public class LightApp extends AppCompatActivity {
    // The address on screen.
    public String mCurrentUrl;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MiniProgramEvent program = (MiniProgramEvent) getIntent().getSerializableExtra("program");
        mCurrentUrl = program != null ? program.getUrl() : getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(mCurrentUrl)) {
            finish();
            return;
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // links stay in this window
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mCurrentUrl = url;
            }
        });
        setContentView(webView);
        webView.loadUrl(mCurrentUrl);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
