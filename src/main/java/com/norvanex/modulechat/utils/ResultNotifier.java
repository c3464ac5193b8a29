package com.norvanex.modulechat.utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the server whether a chat question may be answered. The callback gets the trimmed answer
 * text ("1" go on, "2" refused, anything else: answer with the fallback model), or null when the
 * request failed. It runs on OkHttp's thread.
 */
public class ResultNotifier {
    private static final OkHttpClient client = new OkHttpClient();

    public interface ResultCallback {
        void onResult(String callback);
    }

    public static void check(String url, String question, ResultCallback callback) {
        Request request = new Request.Builder().url(url)
                .post(new FormBody.Builder().add("question", question).build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    callback.onResult(r.isSuccessful() ? r.body().string().trim() : null);
                }
            }
        });
    }
}
