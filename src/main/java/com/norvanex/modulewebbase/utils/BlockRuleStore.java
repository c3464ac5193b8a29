package com.norvanex.modulewebbase.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.utils.UrlUtils;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Resource URLs the user blocked, per site. Requests of a page on that site for those URLs get
 * an empty answer. Kept as JSON in UserPreference.
 */
public class BlockRuleStore {
    private static final String KEY = "blockrules";
    private static BlockRuleStore sInstance;

    private final HashMap<String, HashSet<String>> rules;
    private volatile String currentHost = "";

    private BlockRuleStore() {
        HashMap<String, HashSet<String>> saved = null;
        try {
            saved = new Gson().fromJson(UserPreference.read(KEY, ""),
                    new TypeToken<HashMap<String, HashSet<String>>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        rules = saved != null ? saved : new HashMap<>();
    }

    public static synchronized BlockRuleStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BlockRuleStore();
        }
        return sInstance;
    }

    /** Blocks url on pages of host; returns the rule, or "" when nothing was given. */
    public synchronized String addDomRule(String url, String host) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(host)) {
            return "";
        }
        HashSet<String> set = rules.get(host);
        if (set == null) {
            set = new HashSet<>();
            rules.put(host, set);
        }
        set.add(url);
        UserPreference.save(KEY, new Gson().toJson(rules));
        return url;
    }

    /** The page shown now; its site's rules apply to the requests that follow. */
    public void onPageChanged(String pageUrl) {
        String host = UrlUtils.getHost(pageUrl);
        currentHost = host == null ? "" : host;
    }

    public synchronized boolean isBlocked(String url) {
        HashSet<String> set = rules.get(currentHost);
        return set != null && set.contains(url);
    }

    /** The answer given to a blocked request: empty. */
    public static WebResourceResponse blockedResponse() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
