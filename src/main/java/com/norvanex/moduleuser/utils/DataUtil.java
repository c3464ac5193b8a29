/*
 * Small facade over the preference store for the core setting and the history toggle; the
 * constructor initializes preferences, so create an instance before calling its getters.
 */
package com.norvanex.moduleuser.utils;

import android.content.Context;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;

public class DataUtil {

    private DataUtil mInstance = null;

    public DataUtil(Context context) {
        UserPreference.ensureIntializePreference(context);
    }

    public int getPreCore() {
        return UserPreferenceDefault.getCore();

    }

    public boolean getRelavantHistory() {
        // Returns true when SHOWHIS has never been saved.
        return     BaseMmkv.read(UserPreferenceDefault.SHOWHIS, true);
    }

    public void setRelavantHistory(boolean b) {
        BaseMmkv.save(UserPreferenceDefault.SHOWHIS, b);
    }

    public void setPreCore(int key) {
        UserPreferenceDefault.setCore(key);
    }

    String[] path = {"m.baidu.com/s"};
    String[] word = {"word"};

}
