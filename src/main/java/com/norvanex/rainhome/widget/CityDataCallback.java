/*
 * Receives the asynchronous city-data response for a WeatherDialog and parses the JSON body with
 * Gson into a list of CityNode provinces. It hands that list to the dialog on the main thread,
 * where it becomes the full province list, a copy backs the province spinner, and that spinner is
 * filled.
 */
package com.norvanex.rainhome.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvanex.modulerainhome.R;
import com.norvanex.rainhome.beans.CityNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class CityDataCallback implements Callback {

    final WeatherDialog dialog;

    final Context context;

    CityDataCallback(final WeatherDialog dialog, final Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // OkHttp calls this off the main thread, so the toast is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(context, context.getString(R.string.error_load_city_data), Toast.LENGTH_SHORT).show()
        );
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A non-2xx status or a missing body ends silently, with no toast.
        if (!response.isSuccessful() || response.body() == null) return;
        String jsonStr = response.body().string();
        try {
            final List<CityNode> list = new Gson().fromJson(jsonStr, new CityListTypeToken(this).getType());
            new Handler(Looper.getMainLooper()).post(() -> {
                dialog.setAllProvinces(list);
                dialog.setProvinces(new ArrayList<>(dialog.getAllProvinces()));
                dialog.fillSpinnerFor(context, dialog.getProvinceSpinner(), dialog.getProvinces());
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
