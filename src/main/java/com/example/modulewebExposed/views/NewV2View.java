package com.example.modulewebExposed.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.modulewebExposed.R;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulefunc.beans.NewsV2Bean;
import com.norvanex.modulesearch.utils.RealurlUtils;

import java.util.ArrayList;

/**
 * Web results for a keyword: a bar with the news sources (the user's own first, then the others)
 * and a close button, over a page showing the keyword searched with the chosen search engine. A
 * source picked in the bar narrows the search to it. The view adds itself to the parent given.
 */
public class NewV2View {
    private final CallBack mCb;
    private final LinearLayout mRoot;
    private final LinearLayout mSourceBar;
    private final WebView mWebView;
    private final ArrayList<NewsV2Bean> mSources = new ArrayList<>();
    private String mKey;

    @SuppressLint("ClickableViewAccessibility")
    public NewV2View(ViewGroup parent, Context context, CallBack cb) {
        mCb = cb;
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        mSourceBar = new LinearLayout(context);
        scroll.addView(mSourceBar);
        bar.addView(scroll, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText(R.string.close);
        close.setPadding(ViewUtil.dp2px(8), ViewUtil.dp2px(4), ViewUtil.dp2px(8), ViewUtil.dp2px(4));
        close.setOnClickListener(v -> mCb.onClick());
        bar.addView(close);
        mRoot.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mCb.onProgress(newProgress);
            }
        });
        // a touch makes this the current results view and lets the host make room for it
        mWebView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mCb.setCurrent(NewV2View.this);
                mCb.onTouchDown(NewV2View.this);
            }
            return false;
        });
        mRoot.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        parent.addView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getView() {
        return mRoot;
    }

    /**
     * Shows the sources and searches key: local sources come first, then the fetched ones the user
     * does not have yet.
     */
    public void setDataSource(ArrayList<NewsV2Bean> local, ArrayList<NewsV2Bean> net, String key) {
        mKey = key;
        mSources.clear();
        if (local != null) mSources.addAll(local);
        if (net != null) {
            for (NewsV2Bean bean : net) {
                if (!bean.isLocalHave()) mSources.add(bean);
            }
        }
        mSourceBar.removeAllViews();
        for (int i = 0; i < mSources.size(); i++) {
            TextView tv = new TextView(mRoot.getContext());
            tv.setText(mSources.get(i).getTitle());
            tv.setPadding(ViewUtil.dp2px(8), ViewUtil.dp2px(4), ViewUtil.dp2px(8), ViewUtil.dp2px(4));
            int pos = i;
            tv.setOnClickListener(v -> {
                mCb.selectOne(pos);
                mWebView.loadUrl(RealurlUtils.realurl(mSources.get(pos).getTitle() + " " + mKey));
            });
            mSourceBar.addView(tv);
        }
        mWebView.loadUrl(RealurlUtils.realurl(key));
    }

    /**
     * saveCache and onSettle are the host's: this view fetches no source list and edits none, so it
     * never calls them.
     */
    public interface CallBack {
        void saveCache(ArrayList<NewsV2Bean> mNetData);

        /** A source was picked in the bar. */
        void selectOne(int position);

        void onProgress(int progress);

        void onSettle();

        /** The close button. */
        void onClick();

        void setCurrent(NewV2View t);

        void onTouchDown(NewV2View t);
    }
}
