/*
 * Handles one summary poll response. A JSON body with code 200 and a non-empty data.summary is
 * posted to the task's handler as SummaryShowRunnable, and polling ends. Anything else reschedules
 * the task after 2000 ms, including network failure, unsuccessful status, bad JSON or an empty
 * summary.
 */
package com.norvanex.modulerainai;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class SummaryResponseCallback implements Callback {

        final SummaryPollTask task;

        SummaryResponseCallback(SummaryPollTask task) {
            this.task = task;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A network failure retries with the same delay and still uses up one of the task's
            // runs.
            task.handler.postDelayed(task, 2000);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful() && response.body() != null) {
                String body = response.body().string();
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.optInt("code") == 200) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            // optString gives an empty string, not null, for a missing key, so the
                            // isEmpty check is what rejects it.
                            String summary = data.optString("summary");
                            if (summary != null && !summary.isEmpty()) {
                                task.handler.post(new SummaryShowRunnable(this, summary));
                                // Returning here skips the reschedule below.
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            task.handler.postDelayed(task, 2000);
        }

}
