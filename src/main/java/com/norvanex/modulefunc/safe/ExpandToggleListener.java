/*
 * Flips SafeUtil.expanded on each click and shows or hides the detail area of the identification
 * panel to match. On expand it either reveals the existing result views, when SafeUtil.identReady
 * is set, or shows a loading row and starts an IdentAnalysisTask on the shared thread pool with
 * this listener and the device language. That task receives this listener, whose package-private
 * fields hold the views, url and title it was built with. Collapsing only hides the detail area
 * and restores the summary line; it does not stop a task already started.
 */
package com.norvanex.modulefunc.safe;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulefunc.R;

import java.util.Locale;

// SafeUtil 中识别详情区域的展开/收起
class ExpandToggleListener implements View.OnClickListener {
    final SafeUtil util;
    final LinearLayout detailLayout;
    final ImageView arrowView;
    final TextView summaryView;
    final LinearLayout loadingLayout;
    final LinearLayout contentLayout;
    final TextView loadingView;
    final String url;
    final LinearLayout bannerLayout;
    final TextView statusView;
    final String title;
    final TextView bannerTitleView;
    final TextView bannerDescView;
    final ImageView bannerIconView;

    ExpandToggleListener(final SafeUtil util,
            final LinearLayout detailLayout,
            final ImageView arrowView,
            final TextView summaryView,
            final LinearLayout loadingLayout,
            final LinearLayout contentLayout,
            final TextView loadingView,
            final String url,
            final LinearLayout bannerLayout,
            final TextView statusView,
            final String title,
            final TextView bannerTitleView,
            final TextView bannerDescView,
            final ImageView bannerIconView) {
        this.util = util;
        this.detailLayout = detailLayout;
        this.arrowView = arrowView;
        this.summaryView = summaryView;
        this.loadingLayout = loadingLayout;
        this.contentLayout = contentLayout;
        this.loadingView = loadingView;
        this.url = url;
        this.bannerLayout = bannerLayout;
        this.statusView = statusView;
        this.title = title;
        this.bannerTitleView = bannerTitleView;
        this.bannerDescView = bannerDescView;
        this.bannerIconView = bannerIconView;
    }

    @Override
    public void onClick(View v) {
        // expanded lives on SafeUtil, so every listener built for the same SafeUtil toggles one
        // shared state.
        util.expanded = !util.expanded;
        if (util.expanded) {
            detailLayout.setVisibility(View.VISIBLE);
            // 180 degrees flips the arrow while expanded; collapsing sets it back to 0.
            arrowView.setRotation(180);
            summaryView.setVisibility(View.GONE);

            // 检查是否已有识别结果
            if (util.identReady) {
                // 已有结果，直接显示
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                bannerLayout.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
            } else {
                // 尚无结果：显示 loading 状态
                loadingLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                loadingView.setText(R.string.safe_ident_loading_info);

                // Only the language code, e.g. "en" or "zh", is taken from the default locale and
                // passed to the task.
                String language = Locale.getDefault().getLanguage();

                // 开始请求
                GeekThreadPools.executeWithGeekThreadPool(new IdentAnalysisTask(this, language));
            }
        } else {
            // Collapsing leaves the loading and result views as they are, so the next expand
            // starts from that state.
            detailLayout.setVisibility(View.GONE);
            arrowView.setRotation(0);
            summaryView.setVisibility(View.VISIBLE);
        }
    }
}
