/*
 * Prepares a newly created popup to load one URL behind the visible content. Its view is added
 * invisibly at index 0 of the owner, then LoadStateWebViewClient and TitleWebChromeClient are
 * attached, and the URL is loaded last.
 */
package com.norvanex.modulerainai;

import popup.ActionPopupHost;
import android.view.View;
import android.widget.FrameLayout;


class LoadUrlInitCallback implements ActionPopupHost.ActionPopupListener {

    final AiHelpView owner;
    final String url;

    LoadUrlInitCallback(AiHelpView owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onPopupCreated(ActionPopupHost popup) {
        try {
            // Any exception from this setting is swallowed so the rest of setup still runs.
            popup.getSettings().setMediaPlaybackRequiresUserGesture(false);
        } catch (Exception ignored) {
        }
        FrameLayout.LayoutParams lp = AiHelpView.buildLayoutParams(owner);
        // 先作为隐藏子 View 加到 owner 底部
        android.view.View hostView = popup.getView();
        hostView.setVisibility(android.view.View.INVISIBLE);
        owner.addView(hostView, 0, lp);

        // 设置 Client，监听加载状态
        popup.setViewClient(new LoadStateWebViewClient(this, popup));
        // Both clients are set before loadUrl, so they see the first page start and title.
        popup.setChromeClient(new TitleWebChromeClient(this, popup));

        // 加载 URL
        popup.loadUrl(url);
    }

}
