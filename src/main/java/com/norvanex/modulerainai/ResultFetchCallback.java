/*
 * OkHttp callback for a question request. Both outcomes go to the main looper: a failure as
 * ApplyFailureRunnable, and any response as ApplyResultRunnable carrying the body.
 * AiHelpView.applyResult therefore always runs on the main thread.
 */
package com.norvanex.modulerainai;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ResultFetchCallback implements Callback {

        final AiHelpView owner;
        final String question;

        ResultFetchCallback(AiHelpView owner, String question) {
            this.owner = owner;
            this.question = question;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            new Handler(Looper.getMainLooper()).post(new ApplyFailureRunnable(this));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String jsonBody = null;
            if (response.isSuccessful() && response.body() != null) {
                // string() reads the whole body here on the callback thread. An unsuccessful
                // status or a missing body leaves jsonBody null, which is then passed on
                // unchanged.
                jsonBody = response.body().string();
            } else {
                int code = response.code();
            }
            String finalJson = jsonBody;
            new Handler(Looper.getMainLooper()).post(new ApplyResultRunnable(this, finalJson));
        }

}
