/*
 * Performs one of IdentAnalysisTask's five lookups. It POSTs the page URL and language to
 * paths[index] on a fixed host and stores the body in results[index] on a 2xx reply. It counts
 * down the shared latch in finally, so the waiting thread is released on success and on failure
 * alike.
 */
package com.norvanex.modulefunc.safe;

import java.util.concurrent.CountDownLatch;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class SafetyApiRequestTask implements Runnable {
    final String[] paths;
    final String[] results;
    final int index;
    final OkHttpClient client;
    final CountDownLatch latch;

    final IdentAnalysisTask analysisTask;

    SafetyApiRequestTask(final IdentAnalysisTask analysisTask, final String[] paths, final int index, final OkHttpClient client, final String[] results,
                         final CountDownLatch latch) {
        this.analysisTask = analysisTask;
        this.paths = paths;
        this.index = index;
        this.client = client;
        this.results = results;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            // index has to be a valid position in both paths and results. An out-of-range index
            // throws into the catch below, which still counts down.
            String url = "https://node.browser.example" + paths[index];
            FormBody body = new FormBody.Builder()
                    .add("url", analysisTask.expandListener.url)
                    .add("lang", analysisTask.lang)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    results[index] = response.body().string();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each task contributes exactly one count, so five tasks bring a latch created with 5
            // to zero.
            latch.countDown();
        }
    }
}
