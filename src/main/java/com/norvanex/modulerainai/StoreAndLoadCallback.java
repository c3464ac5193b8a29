/*
 * OkHttp callback for a successful response with a body. It saves the body through
 * AiHelpView.saveCache, then on the main thread loads AiHelpView.getCachedData into the owner for
 * this url. A failure or an unsuccessful status does nothing.
 */
package com.norvanex.modulerainai;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class StoreAndLoadCallback implements Callback {

        final AiHelpView owner;
        final String url;

        StoreAndLoadCallback(AiHelpView owner, String url) {
            this.owner = owner;
            this.url = url;
        }

        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful() && response.body() != null) {
                String body = response.body().string();
                AiHelpView.saveCache(body);
                // Saving happens before the post, so the runnable reads back data that has already
                // been stored.
                new Handler(Looper.getMainLooper()).post(
                        () -> AiHelpView.loadFetchedResult(owner, AiHelpView.getCachedData(), url));
            }
        }

}
