/*
 * Carries the place name and forecast array from a weather response to the UI thread, where run()
 * renders them in the callback's dialog with the callback's context.
 */
package com.norvanex.rainhome.widget;

import org.json.JSONArray;

class ShowWeatherRunnable implements Runnable {

    final WeatherCallback callback;

    final String place;

    final JSONArray data;

    ShowWeatherRunnable(final WeatherCallback callback, final String place, final JSONArray data) {
        this.callback = callback;
        this.place = place;
        this.data = data;
    }

    @Override
    public void run() {
        callback.dialog.renderWeatherFor(callback.context, place, data);
    }
}
