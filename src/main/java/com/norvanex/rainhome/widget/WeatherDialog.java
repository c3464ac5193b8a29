/*
 * Shows a weather dialog whose location comes either from preferences or from cascading province,
 * city and district spinners. show2 inflates the layout, wires the picker, starts the async
 * city-data download that fills the province spinner, and applies night-mode colours once. When
 * the layer binds, it requests weather for the saved place, and WeatherCallback renders the reply
 * through renderWeatherFor on the UI thread. Confirming the picker saves the joined address,
 * requests its weather and notifies the listener. The spinner lists and selections are shared
 * state; each level's choice rebuilds the levels below it.
 */
package com.norvanex.rainhome.widget;

import com.bumptech.glide.Glide;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.norvanex.modulerainhome.R;
import com.norvanex.rainhome.beans.CityNode;

import java.util.ArrayList;
import java.util.List;


import config.ServerUrls;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;


/**
 * 天气显示对话框
 */
public class WeatherDialog {

    /**
     * Static, so every dialog instance shares one client for both the city-data and the weather
     * requests.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface OnLocationUpdatedListener {
        /**
         * Receives the confirmed address after it has been saved and its weather requested.
         */
        void onLocationUpdated(String location);
    }

    private OnLocationUpdatedListener locationListener;

    /**
     * Package-visible so WeatherCallback can post toasts on it; null until show2 runs.
     */
    View rootView;

    private LinearLayout pickerContainer;
    private Spinner provinceSpinner, citySpinner, districtSpinner;
    private Button btnConfirm, btnCancel;

    /**
     * Full parsed province tree, replaced as a whole by CityDataCallback.
     */
    private List<CityNode> allProvinces = new ArrayList<>();
    /**
     * Copy of allProvinces that backs the province spinner; the listener's positions index into
     * it.
     */
    private List<CityNode> provinceList = new ArrayList<>();
    /**
     * Children of the selected province, or an empty list; positions match the city spinner's
     * items.
     */
    private List<CityNode> cityList = new ArrayList<>();
    private List<CityNode> districtList = new ArrayList<>();

    /**
     * Current picker choices, set by the spinner listeners and defaulted to the first child by
     * updateCities and updateDistricts.
     */
    private CityNode selectedProvince;
    private CityNode selectedCity;
    private CityNode selectedDistrict;
    /**
     * Read only by applyNightMode, so it must be set before show2 to affect the dialog.
     */
    private boolean nightMode = false;

    /**
     * 显示天气对话框
     */
    public void show2(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_weather, null);
        LinearLayout locationContainer = rootView.findViewById(R.id.ll_location_container);
        View closeButton = rootView.findViewById(R.id.btn_close);

        // Must follow inflation because it looks up views in rootView; it also starts the
        // city-data download.
        initViews(context);

        if (locationContainer != null) {
            locationContainer.setOnClickListener(v -> toggleContainerVisibility());
        }

        // Applied once here; later setNightMode calls do not recolour an open dialog.
        applyNightMode(rootView);

        DialogLayer layer = AnyLayer.dialog(context);
        layer.contentView(rootView)
                .gravity(Gravity.CENTER)
                .backgroundDimDefault()
                .bindData(new Layer.DataBinder() {
                    @Override
                    public void bindData(Layer shownLayer) {
                        // An empty saved value makes requestWeather send no place parameter.
                        String saveC = loadSavedLocation(context);
                        requestWeather(context, saveC);
                    }
                })
                .show();

        closeButton.setOnClickListener(view -> layer.dismiss());
    }

    private void initViews(final Context context) {
        pickerContainer = rootView.findViewById(R.id.ll_picker_container);
        provinceSpinner = rootView.findViewById(R.id.spinner_province);
        citySpinner = rootView.findViewById(R.id.spinner_city);
        districtSpinner = rootView.findViewById(R.id.spinner_district);
        btnConfirm = rootView.findViewById(R.id.btn_picker_confirm);
        btnCancel = rootView.findViewById(R.id.btn_picker_cancel);

        // Each picker view is null-checked, so a layout without the picker still shows weather.
        if (btnCancel != null) {
            btnCancel.setOnClickListener(v -> {
                if (pickerContainer != null) pickerContainer.setVisibility(View.GONE);
            });
        }

        if (btnConfirm != null) {
            // Joins the selected labels as "province, city, district", leaving out the city when
            // its label equals the province's; e.g. labels A, A, B give "A, B", while A, C, B give
            // "A, C, B".
            btnConfirm.setOnClickListener(v -> {
                StringBuilder sb = new StringBuilder();
                if (selectedProvince != null) sb.append(selectedProvince.getLabel());
                if (selectedCity != null && !selectedCity.getLabel().equals(selectedProvince.getLabel())) {
                    if (sb.length() > 0) sb.append(", ");
                    sb.append(selectedCity.getLabel());
                }
                if (selectedDistrict != null) {
                    if (sb.length() > 0) sb.append(", ");
                    sb.append(selectedDistrict.getLabel());
                }
                String fullAddress = sb.toString();
                // Empty only when nothing is selected; otherwise the address is saved, requested,
                // reported to the listener and the picker hidden, in that order.
                if (!fullAddress.isEmpty()) {
                    saveCustomLocation(context, fullAddress);
                    requestWeather(context, fullAddress);
                    if (locationListener != null) {
                        locationListener.onLocationUpdated(fullAddress);
                    }
                    if (pickerContainer != null) pickerContainer.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, "请选择完整地址", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Listeners are bound before the fetch, so the selection the province spinner reports once
        // its adapter is filled cascades into cities and districts.
        bindSpinnerListeners(context);
        fetchCityData(context);
    }

    private void fetchCityData(final Context context) {
        // Downloads the city tree from the API origin asynchronously; CityDataCallback parses it
        // and fills the province spinner on the main thread.
        Request request = new Request.Builder()
                .url(ServerUrls.getApiOrigin() + "/cityData.json")
                .build();

        client.newCall(request).enqueue(new CityDataCallback(this,context));
    }

    private void bindSpinnerListeners(final Context context) {
        if (provinceSpinner != null) {
            provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The bounds check ignores positions outside the current list, keeping the
                    // previous province.
                    if (position >= 0 && position < provinceList.size()) {
                        selectedProvince = provinceList.get(position);
                        updateCities(context, selectedProvince);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        if (citySpinner != null) {
            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position >= 0 && position < cityList.size()) {
                        selectedCity = cityList.get(position);
                        updateDistricts(context, selectedCity);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        if (districtSpinner != null) {
            districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Unlike the two upper levels, an out-of-range district position clears the
                    // selection.
                    if (position >= 0 && position < districtList.size()) {
                        selectedDistrict = districtList.get(position);
                    } else {
                        selectedDistrict = null;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE.
     */
    private void toggleContainerVisibility() {
        if (pickerContainer == null) return;
        pickerContainer.setVisibility(pickerContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * A province with null children gets an empty city list. The first city is selected at once
     * and its districts loaded, so the selections agree with the spinners even before a spinner
     * reports a choice.
     */
    private void updateCities(final Context context, CityNode province) {
        cityList = province.getChildren();
        if (cityList == null) cityList = new ArrayList<>();
        fillSpinner(context, citySpinner, cityList);
        if (!cityList.isEmpty()) {
            selectedCity = cityList.get(0);
            updateDistricts(context, selectedCity);
        } else {
            selectedCity = null;
            updateDistricts(context, null);
        }
    }

    private void updateDistricts(Context context, CityNode city) {
        // A null city and a city with null children both give an empty district list and a null
        // district.
        districtList = city != null ? city.getChildren() : null;
        if (districtList == null) districtList = new ArrayList<>();
        fillSpinner(context, districtSpinner, districtList);
        if (!districtList.isEmpty()) {
            selectedDistrict = districtList.get(0);
        } else {
            selectedDistrict = null;
        }
    }

    private void fillSpinner(Context context, Spinner spinner, List<CityNode> list) {
        if (spinner == null) return;
        // A fresh adapter on each fill; ArrayAdapter shows each CityNode through its toString().
        ArrayAdapter<CityNode> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private static void saveCustomLocation(Context context, String location) {
        // Stored under the same key loadSavedLocation reads, so the next show2 requests this
        // address.
        UserPreferenceDefault.save("weather-custom-location", location);
    }

    private static String loadSavedLocation(Context context) {
        // Returns an empty string when nothing has been saved.
        return UserPreferenceDefault.read("weather-custom-location", "");
    }

    public void setNightMode(boolean enable) {
        this.nightMode = enable;
    }

    private void applyNightMode(View root) {
        if (root == null) return;

        CardView cardContainer = root.findViewById(R.id.card_view_container);
        // Only CardViews that are direct children of root, and ScrollViews directly inside them,
        // get the dark or white background; text, the close-button tint and the chart follow.
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (child instanceof androidx.cardview.widget.CardView) {
                    androidx.cardview.widget.CardView card = (androidx.cardview.widget.CardView) child;
                    card.setCardBackgroundColor(nightMode ? android.graphics.Color.parseColor("#1E1E1E") : android.graphics.Color.WHITE);
                    ViewGroup cardContent = (ViewGroup) child;
                    for (int j = 0; j < cardContent.getChildCount(); j++) {
                        View contentChild = cardContent.getChildAt(j);
                        if (contentChild instanceof android.widget.ScrollView) {
                            contentChild.setBackgroundColor(nightMode ? android.graphics.Color.parseColor("#1E1E1E") : android.graphics.Color.WHITE);
                        }
                    }
                }
            }
        }

        applyTextNightMode(root);

        com.norvanex.rainhome.widget.WeatherChartView chart = root.findViewById(R.id.weather_chart);
        if (chart != null) chart.setNightMode(nightMode);
    }

    /**
     * Walks the view tree depth-first. In night mode, text coloured #333333, #666666 or black
     * turns white; other colours, and all text in day mode, stay unchanged. Buttons are TextViews,
     * so they take the first branch, and only the close button's image is tinted.
     */
    private void applyTextNightMode(View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            int color = tv.getCurrentTextColor();
            if (nightMode && (color == android.graphics.Color.parseColor("#333333") || color == android.graphics.Color.parseColor("#666666") || color == android.graphics.Color.BLACK)) {
                tv.setTextColor(android.graphics.Color.WHITE);
            }
        } else if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            if (iv.getId() == R.id.btn_close) {
                iv.setColorFilter(nightMode ? android.graphics.Color.WHITE : android.graphics.Color.parseColor("#666666"));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                applyTextNightMode(vg.getChildAt(i));
            }
        }
    }

    private void requestWeather(final Context context, final String place) {
        String url = ServerUrls.getApiOrigin() + "/api/hulian/getWeather";
        // An empty place sends no query; otherwise it is percent-encoded, e.g. "A, B" becomes
        // "A%2C%20B".
        if (!place.isEmpty()) {
            url += "?place=" + Uri.encode(place);
        }

        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new WeatherCallback(this, context));
    }

    private void renderWeather(final Context context, String place, JSONArray dataArray) {
        // Null or empty data leaves the dialog's previous content unchanged.
        if (dataArray == null || dataArray.length() == 0) return;

        TextView tvLocation = rootView.findViewById(R.id.tv_location);
        if (tvLocation != null) tvLocation.setText(place);

        // 多于一天时，第二项为今天
        JSONObject todayObj = null;
        if (dataArray.length() > 1) {
            todayObj = dataArray.optJSONObject(1);
        } else {
            todayObj = dataArray.optJSONObject(0);
        }

        if (todayObj != null) {
            TextView tvTodayTemp = rootView.findViewById(R.id.tv_today_temp);
            TextView tvTodayDesc = rootView.findViewById(R.id.tv_today_desc);
            TextView tvTodayRange = rootView.findViewById(R.id.tv_today_range);
            ImageView ivTodayIcon = rootView.findViewById(R.id.iv_today_icon);

            if (tvTodayTemp != null) tvTodayTemp.setText(todayObj.optString("wendu1"));
            if (tvTodayDesc != null) tvTodayDesc.setText(todayObj.optString("wea1"));
            // The range shows wendu2, then wendu1, the same values the forecast rows below treat
            // as low and high.
            if (tvTodayRange != null)
                tvTodayRange.setText(todayObj.optString("wendu2") + " ~ " + todayObj.optString("wendu1"));
            if (ivTodayIcon != null) {
                Glide.with(context).load(todayObj.optString("img1")).into(ivTodayIcon);
            }
        }

        List<Integer> highTemps = new ArrayList<>();
        List<Integer> lowTemps = new ArrayList<>();
        List<String> dates = new ArrayList<>();

        LinearLayout llForecastList = rootView.findViewById(R.id.ll_forecast_list);
        if (llForecastList != null) {
            // Cleared first, so a new location replaces the rows instead of adding to them.
            llForecastList.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);

            // At most seven days are listed; e.g. ten items show indices 0 to 6. The chart lists
            // are filled only here, so without the list view the chart gets empty data.
            int maxIdx = Math.min(dataArray.length(), 7);
            for (int i = 0; i < maxIdx; i++) {
                JSONObject item = dataArray.optJSONObject(i);
                // A skipped item adds nothing to any of the three lists, so highs, lows and dates
                // stay aligned.
                if (item == null) continue;

                String wendu1 = item.optString("wendu1");
                String wendu2 = item.optString("wendu2");
                String week1 = item.optString("week1");
                String week2 = item.optString("week2");
                // week2 is preferred as the date label; when it is empty, the date field is used
                // instead.
                String date = week2.isEmpty() ? item.optString("date") : week2;

                highTemps.add(parseTemperature(wendu1));
                lowTemps.add(parseTemperature(wendu2));
                dates.add(date);

                View itemView = inflater.inflate(R.layout.item_weather_forecast, llForecastList, false);
                TextView tvWeek = itemView.findViewById(R.id.tv_week);
                TextView tvDate = itemView.findViewById(R.id.tv_date);

                ImageView ivIcon1 = itemView.findViewById(R.id.iv_icon1);
                ImageView ivIcon2 = itemView.findViewById(R.id.iv_icon2);


                TextView tvDesc1 = itemView.findViewById(R.id.tv_desc1);
                TextView tvDesc2 = itemView.findViewById(R.id.tv_desc2);
                TextView tvHigh = itemView.findViewById(R.id.tv_high);
                TextView tvLow = itemView.findViewById(R.id.tv_low);

                tvWeek.setText(week1);
                tvDate.setText(date);
                tvDesc1.setText(item.optString("wea1"));
                tvDesc2.setText(item.optString("wea2"));
                tvHigh.setText(wendu1);
                tvLow.setText(wendu2);

                Glide.with(context).load(item.optString("img1")).into(ivIcon1);
                Glide.with(context).load(item.optString("img2")).into(ivIcon2);


                // Index 1 is the item used for today when there is more than one; a single-item
                // response highlights no row.
                if (i == 1) {
                    itemView.setBackgroundColor(0xFFF0F8FF);
                }

                llForecastList.addView(itemView);
            }
        }

        WeatherChartView chartView = rootView.findViewById(R.id.weather_chart);
        if (chartView != null) {
            chartView.setData(highTemps, lowTemps, dates);
        }
    }

    private static int parseTemperature(String tempStr) {
        try {
            // Strips everything but digits and minus signs; e.g. "-3℃" gives -3, and an empty
            // result such as from "" fails to parse and gives 0.
            String cleaned = tempStr.replaceAll("[^\\d-]", "");
            return Integer.parseInt(cleaned);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setOnLocationUpdatedListener(OnLocationUpdatedListener listener) {
        this.locationListener = listener;
    }

    /**
     * Package-visible bridge for CityDataCallback; the list is stored as given.
     */
    void setAllProvinces(List<CityNode> list) {
        allProvinces = list;
    }

    List<CityNode> getAllProvinces() {
        return allProvinces;
    }

    void setProvinces(List<CityNode> list) {
        provinceList = list;
    }

    List<CityNode> getProvinces() {
        return provinceList;
    }

    Spinner getProvinceSpinner() {
        return provinceSpinner;
    }

    /**
     * Exposes the private fill method to CityDataCallback, as renderWeatherFor below does for
     * rendering.
     */
    void fillSpinnerFor(Context context, Spinner spinner, List<CityNode> list) {
        fillSpinner(context, spinner, list);
    }

    void renderWeatherFor(Context context, String place, JSONArray dataArray) {
        renderWeather(context, place, dataArray);
    }
}
