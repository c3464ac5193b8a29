/*
 * Polls a summary URL. Each run enqueues a GET whose SummaryResponseCallback either shows the
 * summary or posts this same task on the handler again after two seconds. retryCount persists
 * across those reposts and bounds the total number of requests.
 */
package com.norvanex.modulerainai;

import android.os.Handler;

import okhttp3.OkHttpClient;
import okhttp3.Request;

class SummaryPollTask implements Runnable {

        final AiHelpView owner;
        final String url;
        final OkHttpClient httpClient;
        final Handler handler;
        final String question;
        int retryCount;

        SummaryPollTask(AiHelpView owner, String url, OkHttpClient httpClient, Handler handler, String question) {
            this.owner = owner;
            this.url = url;
            this.httpClient = httpClient;
            this.handler = handler;
            this.question = question;
            retryCount = 0;
        }

        // 轮询摘要接口，最多请求 16 次
        @Override
        public void run() {
            // Runs 1 to 16 each raise the count and send a request. On the next run the count is
            // 16, so the task returns with no request and no callback, and polling stops.
            if (retryCount > 15) return;
            retryCount++;
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            httpClient.newCall(request).enqueue(new SummaryResponseCallback(this));
        }

}
