/*
 * Subclasses Gson's TypeToken to capture ArrayList<LauncherIconBean> as a runtime type, so that
 * IconResponseCallback can deserialize the res array into typed icon beans.
 */
package com.norvanex.moduleuser.ui.activitys;

import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class IconListTypeToken extends TypeToken<ArrayList<LauncherIconBean>> {

    final IconResponseCallback owner;

    IconListTypeToken(IconResponseCallback iconResponseCallback) {
        this.owner = iconResponseCallback;
    }
}
