package com.norvanex.modulerainai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import config.ServerUrls;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import popup.ActionPopupHost;

/**
 * The AI helper panel: asks the server about the page on screen (its text goes with the question)
 * and shows the answer, then the page summary once the server has it, in a help page. Links of
 * the answer page: aihelp://open?url=.. opens a page in this panel, aihelp://fetch?url=.. loads a
 * fetched page, aihelp://tourl?url=.. opens it in the browser; other hosts go to the browser.
 */
public class AiHelpView extends FrameLayout {
    // Last page fetched through aihelp://fetch, kept for the next panel
    private static String cachedData;

    private final Activity activity;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ActionPopupHost helpPage;
    private final TextView titleView;
    private final ProgressBar loadingView;
    private final TextView errorView;
    private ActionPopupHost currentTab;
    private ActionPopupHost titleTab;
    private String targetUrl;
    private String pageUrl;
    private String answer = "";

    public AiHelpView(Activity activity) {
        super(activity);
        this.activity = activity;
        titleView = new TextView(activity);
        titleView.setPadding(24, 12, 24, 12);
        loadingView = new ProgressBar(activity);
        errorView = new TextView(activity);
        errorView.setText(R.string.ai_error);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(GONE);
        errorView.setOnClickListener(new HelpLinkClickListener(this));
        // The help page goes in first (WebViewInitCallback adds it), the other views above it
        helpPage = new ActionPopupHost(activity, null, new WebViewInitCallback(this));
        helpPage.getView().setVisibility(INVISIBLE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Asks about the tab's page: its text is read from the page and sent with the question. */
    public void showAiAssistant(Bitmap bitmap, YjWebViewImpls tab) {
        if (tab == null) return;
        pageUrl = tab.getUrl();
        String title = tab.getTitle();
        titleView.setText(title);
        YjInerWebview page = tab.getCurrentChild();
        if (page == null) {
            ask(title, title, "");
            return;
        }
        page.evaluateJavascript("document.body?document.body.innerText:''",
                value -> ask(title, title, unquote(value)));
    }

    /** Sends the question with the page text; the answer (or the error) shows in this panel. */
    public void ask(String question, String title, String content) {
        setLoading(this, true);
        errorView.setVisibility(GONE);
        FormBody body = new FormBody.Builder()
                .add("question", question == null ? "" : question)
                .add("url", pageUrl == null ? "" : pageUrl)
                .add("title", title == null ? "" : title)
                .add("content", content == null ? "" : content)
                .build();
        Request request = new Request.Builder().url(ServerUrls.getAiAskUrl()).post(body).build();
        client.newCall(request).enqueue(new ResultFetchCallback(this, question));
    }

    // evaluateJavascript hands strings back as JSON literals
    private static String unquote(String value) {
        try {
            return new org.json.JSONArray("[" + value + "]").optString(0, "");
        } catch (Exception e) {
            return "";
        }
    }

    private void showHtml(String text) {
        String html = "<html><body style='word-wrap:break-word'><div style='white-space:pre-wrap'>"
                + TextUtils.htmlEncode(text) + "</div></body></html>";
        helpPage.getView().setVisibility(VISIBLE);
        helpPage.loadUrl("data:text/html;charset=utf-8;base64,"
                + Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    // ---- accessors for the callbacks of this package ----

    static Activity getActivity(AiHelpView owner) {
        return owner.activity;
    }

    static ActionPopupHost getWebView(AiHelpView owner) {
        return owner.helpPage;
    }

    static ActionPopupHost getCurrentTab(AiHelpView owner) {
        return owner.currentTab;
    }

    static ActionPopupHost getTitleTab(AiHelpView owner) {
        return owner.titleTab;
    }

    static TextView getTitleView(AiHelpView owner) {
        return owner.titleView;
    }

    static String getTargetUrl(AiHelpView owner) {
        return owner.targetUrl;
    }

    static String getCurrentUrl(AiHelpView owner) {
        return owner.helpPage.getUrl();
    }

    static View getLoadingView(AiHelpView owner) {
        return owner.loadingView;
    }

    static void setLoading(AiHelpView owner, boolean loading) {
        owner.loadingView.setVisibility(loading ? VISIBLE : GONE);
    }

    static void setPageLoading(AiHelpView owner, boolean loading) {
        setLoading(owner, loading);
    }

    static void setErrorVisible(AiHelpView owner, boolean visible) {
        owner.errorView.setVisibility(visible ? VISIBLE : GONE);
        if (!visible && owner.currentTab != null) {
            // The loaded link page comes up over the answer, below the title
            owner.currentTab.getView().setVisibility(VISIBLE);
            owner.currentTab.getView().bringToFront();
            owner.titleView.bringToFront();
        }
    }

    static void onError(AiHelpView owner, int errorCode, CharSequence description) {
        setLoading(owner, false);
    }

    static FrameLayout.LayoutParams buildLayoutParams(AiHelpView owner) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = owner.titleView.getLineHeight() + 24;
        return lp;
    }

    /**
     * Server answer {"code":200,"data":{"answer":"..","id":".."}}; null, another code or no answer
     * shows the app's error. With an id the page summary is polled.
     */
    static void applyResult(AiHelpView owner, String question, String json) {
        setLoading(owner, false);
        JSONObject data = null;
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.optInt("code") == 200) data = obj.optJSONObject("data");
        } catch (Exception ignored) {
        }
        if (data == null || TextUtils.isEmpty(data.optString("answer"))) {
            owner.errorView.setVisibility(VISIBLE);
            ToastUtil.show(owner.activity.getString(R.string.ai_error));
            return;
        }
        owner.answer = data.optString("answer");
        owner.showHtml(owner.answer);
        String id = data.optString("id");
        if (!TextUtils.isEmpty(id)) {
            owner.handler.post(new SummaryPollTask(owner, ServerUrls.getAiSummaryUrl() + Uri.encode(id),
                    owner.client, owner.handler, question));
        }
    }

    /** The summary goes above the answer. */
    static void showSummary(AiHelpView owner, String question, String summary) {
        owner.answer = summary + "\n\n" + owner.answer;
        owner.showHtml(owner.answer);
    }

    static void saveCache(String body) {
        cachedData = body;
    }

    static String getCachedData() {
        return cachedData;
    }

    static void loadFetchedResult(AiHelpView owner, String data, String url) {
        if (data == null) return;
        owner.helpPage.getView().setVisibility(VISIBLE);
        owner.helpPage.loadUrl("data:text/html;charset=utf-8;base64,"
                + Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    static void handleAiHelpLink(AiHelpView owner, String link) {
        Uri uri = Uri.parse(link);
        String url = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) return;
        switch (String.valueOf(uri.getHost())) {
            case "open":
                // A hidden popup below the panel's children loads the page; it shows once loaded
                owner.targetUrl = url;
                owner.currentTab = new ActionPopupHost(owner.activity, null, new LoadUrlInitCallback(owner, url));
                owner.titleTab = owner.currentTab;
                break;
            case "fetch":
                owner.client.newCall(new Request.Builder().url(url).build())
                        .enqueue(new StoreAndLoadCallback(owner, url));
                break;
            case "tourl":
                owner.handler.postDelayed(new PostTourTipRunnable(owner, url), 300);
                break;
        }
    }
}
