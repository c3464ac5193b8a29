/*
 * Takes the server's answer to an updateProfile request. When the HTTP status is a success and the
 * JSON status is not -1, it hands itself to UpdateRunnable on the UI thread; failures, rejections
 * and non-JSON bodies are dropped silently.
 */
package com.norvanex.moduleuser.ui.activitys;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateCallback implements Callback {
    final LoginActivity activity;
    final int updateType;
    final String value;

    UpdateCallback(LoginActivity activity, int updateType, String value) {
        this.activity = activity;
        this.updateType = updateType;
        this.value = value;
    }

    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Only an answer the server did not reject (status -1) is applied.
        String body = response.body().string();
        try {
            // optInt yields 0 when "status" is absent, so such a body is applied too.
            if (response.isSuccessful() && new JSONObject(body).optInt("status") != -1) {
                activity.runOnUiThread(new UpdateRunnable(this));
            }
        } catch (JSONException e) {
        }
    }


}
