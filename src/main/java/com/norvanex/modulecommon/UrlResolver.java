package com.norvanex.modulecommon;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Follows a link's redirects (short links, shop jump pages) to the address it ends on.
 */
public class UrlResolver {

    private static UrlResolver instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ResultCallback {
        // The final address on the main thread, "" when the link could not be loaded.
        void onResult(String url);
    }

    public static synchronized UrlResolver getInstance() {
        if (instance == null) {
            instance = new UrlResolver();
        }
        return instance;
    }

    public void resolve(String url, ResultCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).head().build();
        } catch (Exception e) {
            handler.post(() -> callback.onResult(""));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callback.onResult(""));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String end = response.request().url().toString();
                response.close();
                handler.post(() -> callback.onResult(end));
            }
        });
    }
}
