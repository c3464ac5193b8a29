package com.norvanex.modulewebbase.utils;

import android.text.TextUtils;

import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Keys (md5 of the host) of the sites that have saved logins; the password store writes the
 * list as JSON under the empty key of UserPreference.
 */
public class JsInjector {
    public static HashSet<String> getDomainKeys() {
        String json = UserPreference.read("", "");
        HashSet<String> keys = new HashSet<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                ArrayList<String> list = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
                }.getType());
                if (list != null) keys.addAll(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return keys;
    }
}
