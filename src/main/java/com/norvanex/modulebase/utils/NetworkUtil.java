package com.norvanex.modulebase.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * What kind of network the device is on now.
 */
public class NetworkUtil {

    // 0 no network, 1 a network other than Wi-Fi, 2 Wi-Fi
    public static int isNetworkAvailable2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return 0;
        }
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? 2 : 1;
    }
}
