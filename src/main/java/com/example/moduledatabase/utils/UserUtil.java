package com.example.moduledatabase.utils;

import android.text.TextUtils;

import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvanex.modulebase.events.UserMsgBean;

/**
 * The signed-in user, read from the login message UserPreference.saveLoginMsg stores: the user's
 * JSON, or a bare login key.
 */
public class UserUtil {

    private static String raw;
    private static UserMsgBean user;

    // Null when nobody is logged in; the same object until the stored login changes.
    public static synchronized UserMsgBean getUserInfo() {
        String s = UserPreference.read("UserPreference_loginmsg", "");
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        if (!s.equals(raw)) {
            JsonObject json;
            try {
                json = JsonParser.parseString(s).getAsJsonObject();
            } catch (Exception e) {
                json = new JsonObject();
                json.addProperty("mkey", s);
            }
            user = new Gson().fromJson(json, UserMsgBean.class);
            raw = s;
        }
        return user;
    }

    // The current user's login key, "" when logged out.
    public static String getToken() {
        UserMsgBean u = getUserInfo();
        return u == null ? "" : u.getMkey();
    }
}
