/*
 * Runs one site-identification pass for the page held by expandListener, in five steps. It fans
 * out five POST lookups through SafetyApiRequestTask and blocks on a shared CountDownLatch until
 * all five finish. It then parses each JSON reply into display strings and posts them to
 * identItems 0–5 on the UI thread, showing the AI loading state. Still on the calling thread, it
 * sends the raw result fields to an analyze endpoint, and a second UI post turns that verdict into
 * banner, summary and status styling. The responses array is shared with the workers: slot i is
 * written only by the task given index i, and it is read only after the latch reaches zero. run
 * blocks on the latch and on execute(), so it has to run off the UI thread.
 */
package com.norvanex.modulefunc.safe;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulefunc.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

class IdentAnalysisTask implements Runnable {
    /**
     * Sent unchanged as the "lang" form field by each SafetyApiRequestTask; the analyze request
     * does not include it.
     */
    final String lang;
    /**
     * Source of url and title and of every view and util field (context, identItems, adapter,
     * status fields) that this task reads or writes.
     */
    final ExpandToggleListener expandListener;

    IdentAnalysisTask(final ExpandToggleListener expandListener, final String lang) {
        this.expandListener = expandListener;
        this.lang = lang;
    }

    @Override
    public void run() {
        try {
            // Step 1: Query the 5 safety APIs concurrently
            CountDownLatch latch = new CountDownLatch(5);
            // Slot i holds the body for paths[i]. It stays null when that request fails or returns
            // a non-2xx status, and TextUtils.isEmpty treats that null the same as an empty body.
            String[] responses = new String[5];
            String[] paths = {
                    "/safe/getIcp",
                    "/safe/getWhois",
                    "/safe/getPing",
                    "/safe/getWxfh",
                    "/safe/getBaidu"
            };

            // The 15-second connect and read timeouts apply to the five lookups; the analyze
            // client below is derived from this one.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();

            for (int i = 0; i < 5; i++) {
                GeekThreadPools.executeWithGeekThreadPool(
                        new SafetyApiRequestTask(this, paths, i, client, responses, latch));
            }

            // Wait for all 5 API responses
            try {
                // The await has no timeout. If the thread is interrupted, the stack trace is
                // printed and parsing goes on with whichever slots are already filled.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Step 2: Parse responses to populate UI elements and analyze payload
            String rawIcpInfo = expandListener.util.mContext.getString(R.string.safe_ident_no_icp_record);
            String rawCertDisplay = expandListener.util.mContext.getString(R.string.unknow);
            if (expandListener.url.startsWith("https")) {
                rawCertDisplay = expandListener.util.mContext.getString(R.string.safe_ident_secure_connection);
            } else if (expandListener.url.startsWith("http")) {
                rawCertDisplay = expandListener.util.mContext.getString(R.string.safe_ident_unencrypted_connection);
            }
            String rawWhoisDisplay = expandListener.util.mContext.getString(R.string.unknow);
            String rawPingDisplay = expandListener.util.mContext.getString(R.string.unknow);
            String rawWxfhDisplay = expandListener.util.mContext.getString(R.string.unknow);
            String rawBaiduDisplay = expandListener.util.mContext.getString(R.string.unknow);

            String icpResult = "", icpDisplay = "", domain = "";
            try {
                if (!TextUtils.isEmpty(responses[0])) {
                    JSONObject json = new JSONObject(responses[0]);
                    // Only the ICP reply has its "code" checked for 200; the other four are parsed
                    // whenever a "data" object is present.
                    if (json.optInt("code") == 200) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            icpResult = data.optString("icpResult", "");
                            // A fallback of the current value keeps the localized default when the
                            // key is absent. The ICP reply can also replace the scheme-based
                            // certificate text through "cert_display".
                            rawIcpInfo = data.optString("iteminfo", rawIcpInfo);
                            rawCertDisplay = data.optString("cert_display", rawCertDisplay);
                            icpDisplay = data.optString("display_text", "");
                            // domain is filled only from the ICP reply, so it stays empty in the
                            // analyze request when this lookup fails.
                            domain = data.optString("domain", "");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String whoisResult = "";
            String pingResult = "";
            String wxfhResult = "";
            String baiduResult = "";
            String whoisDisplayText = "";
            String pingDisplayText = "";
            String wxfhDisplayText = "";
            String baiduDisplayText = "";

            // All four replies are parsed inside one try. If reply 2 is malformed JSON, the
            // exception skips replies 3 and 4, which keep their defaults even when they are valid.
            try {
                if (!TextUtils.isEmpty(responses[1])) {
                    JSONObject json = new JSONObject(responses[1]);
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        whoisResult = data.optString("whoisResult", "");
                        whoisDisplayText = data.optString("display_text", "");
                        rawWhoisDisplay = data.optString("iteminfo", rawWhoisDisplay);
                    }
                }
                if (!TextUtils.isEmpty(responses[2])) {
                    JSONObject json = new JSONObject(responses[2]);
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        pingResult = data.optString("pingResult", "");
                        pingDisplayText = data.optString("display_text", "");
                        rawPingDisplay = data.optString("iteminfo", rawPingDisplay);
                    }
                }
                if (!TextUtils.isEmpty(responses[3])) {
                    JSONObject json = new JSONObject(responses[3]);
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        wxfhResult = data.optString("wxfhResult", "");
                        wxfhDisplayText = data.optString("display_text", "");
                        rawWxfhDisplay = data.optString("iteminfo", rawWxfhDisplay);
                    }
                }
                if (!TextUtils.isEmpty(responses[4])) {
                    JSONObject json = new JSONObject(responses[4]);
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        baiduResult = data.optString("baiduResult", "");
                        baiduDisplayText = data.optString("display_text", "");
                        rawBaiduDisplay = data.optString("iteminfo", rawBaiduDisplay);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Step 3: Post back to Main thread to update UI and display AI Thinking State
            final String fIcpInfo = rawIcpInfo;
            final String fIcpDisplay = icpDisplay;
            final String fCertDisplay = rawCertDisplay;
            final String fWhoisDisplay = rawWhoisDisplay;
            final String fWhoisDisplayText = whoisDisplayText;
            final String fPingDisplay = rawPingDisplay;
            final String fPingDisplayText = pingDisplayText;
            final String fWxfhDisplay = rawWxfhDisplay;
            final String fWxfhDisplayText = wxfhDisplayText;
            final String fBaiduDisplay = rawBaiduDisplay;
            final String fBaiduDisplayText = baiduDisplayText;

            ((Activity)expandListener.util.mContext).runOnUiThread(() -> {
                expandListener.util.identReady = true;
                expandListener.loadingView.setText(R.string.safe_ident_ai_loading);
                // identItems needs at least six entries, in the fixed order ICP, certificate,
                // whois, ping, wxfh, baidu. Each entry takes the iteminfo text and the
                // display_text of its reply.
                expandListener.util.identItems.get(0).itemInfo = fIcpInfo;
                expandListener.util.identItems.get(0).displayText = fIcpDisplay;
                expandListener.util.identItems.get(1).itemInfo = fCertDisplay;
                // The certificate entry is the only one whose displayText is built locally, by
                // formatting the certificate text into a string resource.
                expandListener.util.identItems.get(1).displayText = expandListener.util.mContext.getString(R.string.safe_ident_ssl_cert_detail, fCertDisplay);
                expandListener.util.identItems.get(2).itemInfo = fWhoisDisplay;
                expandListener.util.identItems.get(2).displayText = fWhoisDisplayText;
                expandListener.util.identItems.get(3).itemInfo = fPingDisplay;
                expandListener.util.identItems.get(3).displayText = fPingDisplayText;
                expandListener.util.identItems.get(4).itemInfo = fWxfhDisplay;
                expandListener.util.identItems.get(4).displayText = fWxfhDisplayText;
                expandListener.util.identItems.get(5).itemInfo = fBaiduDisplay;
                expandListener.util.identItems.get(5).displayText = fBaiduDisplayText;
                expandListener.util.identAdapter.refresh();
                // The loading layout is shown with the AI loading text, while the banner and
                // summary stay hidden until the verdict post below reveals them.
                expandListener.contentLayout.setVisibility(View.VISIBLE);
                expandListener.loadingLayout.setVisibility(View.VISIBLE);
                expandListener.bannerLayout.setVisibility(View.GONE);
                expandListener.summaryView.setVisibility(View.GONE);
            });

            // Step 4: Send these collected data to /safe/analyze
            final String finalIcpResult = icpResult;
            final String finalWhoisResult = whoisResult;
            final String finalPingResult = pingResult;
            final String finalWxfhResult = wxfhResult;
            final String finalBaiduResult = baiduResult;
            String analyzeResponseBody = "";

            FormBody analyzeBody = new FormBody.Builder()
                    .add("domain", domain)
                    .add("title", expandListener.title)
                    .add("icpResult", finalIcpResult)
                    .add("whoisResult", finalWhoisResult)
                    .add("pingResult", finalPingResult)
                    .add("wxfhResult", finalWxfhResult)
                    .add("baiduResult", finalBaiduResult)
                    .build();

            // Use a longer timeout (30s) for the analyze request
            OkHttpClient analyzeClient = client.newBuilder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            Request analyzeRequest = new Request.Builder()
                    .url("https://main.browser.example/safe/analyze")
                    .post(analyzeBody)
                    .build();

            // try-with-resources closes the response. A non-2xx status or an exception leaves
            // analyzeResponseBody empty, and the next step then falls back to the default texts.
            try (Response analyzeResponse = analyzeClient.newCall(analyzeRequest).execute()) {
                if (analyzeResponse.isSuccessful() && analyzeResponse.body() != null) {
                    analyzeResponseBody = analyzeResponse.body().string();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Step 5: Parse AI Analysis Response payload and update main thread
            final String finalAnalyzeResponseBody = analyzeResponseBody;
            ((Activity)expandListener.util.mContext).runOnUiThread(() -> {
                expandListener.util.identReady = true;

                // Hide the progress layout and show the banner, summary and status views
                expandListener.loadingLayout.setVisibility(View.GONE);
                expandListener.bannerLayout.setVisibility(View.VISIBLE);
                expandListener.summaryView.setVisibility(View.VISIBLE);
                expandListener.statusView.setVisibility(View.VISIBLE);

                // Parse the final risk assessment JSON payload
                boolean isDangerous = false;
                String bannerTitle = expandListener.util.mContext.getString(R.string.safe_ident_default_banner_title);
                String bannerDesc = expandListener.util.mContext.getString(R.string.safe_ident_default_banner_desc);
                String summary = expandListener.util.mContext.getString(R.string.safe_ident_default_summary);

                try {
                    if (!TextUtils.isEmpty(finalAnalyzeResponseBody)) {
                        JSONObject analyzeJson = new JSONObject(finalAnalyzeResponseBody);
                        // The verdict is applied only when "code" is 200 and "data" is present. A
                        // missing "isDangerous" key counts as false, and each missing text key
                        // keeps its default.
                        if (analyzeJson.optInt("code") == 200) {
                            JSONObject analyzeData = analyzeJson.optJSONObject("data");
                            if (analyzeData != null) {
                                isDangerous = analyzeData.optBoolean("isDangerous", false);
                                bannerTitle = analyzeData.optString("bannerTitle", bannerTitle);
                                bannerDesc = analyzeData.optString("bannerDesc", bannerDesc);
                                summary = analyzeData.optString("summary", summary);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                expandListener.bannerTitleView.setText(bannerTitle);
                expandListener.bannerDescView.setText(bannerDesc);
                expandListener.summaryView.setText(summary);

                // isDangerous selects the banner drawables and title and description colors, and
                // also sets the util status text, color and background. Those util fields are read
                // when the status view is styled below.
                if (isDangerous) {
                    expandListener.bannerLayout.setBackgroundResource(R.drawable.bg_ident_banner_danger);
                    expandListener.bannerIconView.setImageResource(R.drawable.ic_alert_triangle);
                    expandListener.bannerIconView.setBackgroundResource(R.drawable.bg_circle_red);
                    expandListener.bannerTitleView.setTextColor(Color.parseColor("#991B1B"));
                    expandListener.bannerDescView.setTextColor(Color.parseColor("#DC2626"));
                    expandListener.util.statusText = expandListener.util.mContext.getString(R.string.safe_ident_status_ai_risk);
                    expandListener.util.statusColor = expandListener.util.getRiskStatusColor();
                    expandListener.util.statusBackgroundRes = R.drawable.bg_ident_status_red;
                } else {
                    expandListener.bannerLayout.setBackgroundResource(R.drawable.bg_ident_banner_safe);
                    expandListener.bannerIconView.setImageResource(R.drawable.ic_check_circle);
                    expandListener.bannerIconView.setBackgroundResource(R.drawable.bg_circle_green);
                    expandListener.bannerTitleView.setTextColor(Color.parseColor("#166534"));
                    expandListener.bannerDescView.setTextColor(Color.parseColor("#16A34A"));
                    expandListener.util.statusText = expandListener.util.mContext.getString(R.string.safe_ident_status_ai_safe);
                    expandListener.util.statusColor = expandListener.util.getSafeStatusColor();
                    expandListener.util.statusBackgroundRes = R.drawable.bg_ident_status_green;
                }
                // The same isDangerous flag and the same four banner views that were styled just
                // above are passed to applyBannerStyle.
                expandListener.util.applyBannerStyle(expandListener.bannerLayout, expandListener.bannerIconView, expandListener.bannerTitleView, expandListener.bannerDescView, isDangerous);

                // statusText was set in one of the two branches above, so the status view shows
                // either the AI risk text or the AI safe text.
                expandListener.statusView.setText(expandListener.util.statusText);
                expandListener.util.applyStatusStyle(expandListener.statusView);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
