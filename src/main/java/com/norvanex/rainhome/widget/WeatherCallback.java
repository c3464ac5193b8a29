/*
 * Handles the asynchronous weather response for a WeatherDialog. A 2xx body is parsed as JSON;
 * when its code is 200, the place and data array reach the UI thread through a
 * ShowWeatherRunnable, and otherwise the server's msg is toasted through onFailure. Toasts are
 * posted on the dialog's root view, which show2 sets before any request starts.
 */
package com.norvanex.rainhome.widget;

import android.app.Activity;
import android.content.Context;

import com.norvanex.modulerainhome.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class WeatherCallback implements Callback {

    final WeatherDialog dialog;

    final Context context;

    WeatherCallback(final WeatherDialog dialog, final Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        // Posting on rootView moves the toast to the UI thread; the exception message is the
        // string resource's format argument.
        dialog.rootView.post(() -> android.widget.Toast.makeText(context, context.getString(R.string.error_get_weather, e.getMessage()), android.widget.Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful() || response.body() == null) return;
        String bodyStr = response.body().string();
        try {
            // optInt gives 0 when code is absent, so such a body takes the failure branch, and a
            // missing msg gives an empty message.
            JSONObject root = new JSONObject(bodyStr);
            // Code 200 is shown; any other code shows the failure message.
            if (root.optInt("code") == 200) {
                String place = root.optString("place");
                // The context must be an Activity for the runOnUiThread below; otherwise the cast
                // throws, the catch only prints the trace and nothing renders.
                JSONArray dataArray = root.optJSONArray("data");
                ((Activity) context).runOnUiThread(new ShowWeatherRunnable(this, place, dataArray));
            } else {
                // e.g. an unknown place: the server's reason in the app's message
                onFailure(call, new IOException(root.optString("msg")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
