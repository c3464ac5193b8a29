/*
 * Handles the single-icon switch on a plug row by editing the list of plug ids stored as JSON
 * under the FOXOUT preference key. Switching it off removes this id here right away. Switching it
 * on is left to SingleIconSaveListener, which acts once the dialog is confirmed. Both branches
 * refresh the holder immediately, so in the dialog branch the refresh happens before the user has
 * answered.
 */
package com.norvanex.geckomainbase;

import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.example.moduledatabase.sp.UserPreference;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.norvanex.modulebase.beans.PlugStatusList;

import java.util.ArrayList;
import java.util.HashMap;



import layer.PlugLayer;

/**
 * Toggles whether a plug has its own icon. When it has one, the id is
 * removed from the {@code "FOXOUT"} list and the icon layer is closed;
 * otherwise a confirmation dialog offers to add it.
 */
class PlugIconToggleListener implements View.OnClickListener {
    final PlugManager.PlugViewHolder holder;
    final PlugStatusList plug;

    PlugIconToggleListener(final PlugManager.PlugViewHolder holder, final PlugStatusList status) {
        this.holder = holder;
        this.plug = status;
    }

    @Override
    public void onClick(View view) {
        if (plug.isSingleIcon()) {
            String key = "FOXOUT";
            String ids = UserPreference.read(key, "");
            String plugId = plug.getPlugId();
            ArrayList<String> list = new ArrayList<>();
            Gson gson = AppAllUseUtil.getInstance().getGson();
            if (!TextUtils.isEmpty(ids)) {
                // Parsed as an ArrayList, so remove() drops only the first occurrence of the id;
                // an id that is not in the list leaves it unchanged.
                ArrayList<String> existing = gson.fromJson(ids, new StringListTypeToken(this).getType());
                list.addAll(existing);
                list.remove(plugId);
            }
            // Saved even when nothing was stored before, in which case an empty JSON array is
            // written.
            UserPreference.save(key, gson.toJson(list));
            plug.setSingleIcon(false);
            HashMap<String, PlugLayer> iconLayers = holder.owner.iconLayers;
            if (iconLayers != null) {
                PlugLayer iconLayer = iconLayers.get(plugId);
                if (iconLayer != null) {
                    // i() is called only when a layer is registered under this plug id.
                    iconLayer.i();
                }
            }
            holder.refresh();
        } else {
            // The same FOXOUT key is passed, so the confirm handler adds to the list that the
            // other branch removes from.
            ApplicationUtils.showYesNoDialog(holder.context, -1, com.norvanex.modulemain.R.string.tip, com.norvanex.modulemain.R.string.build_single_icon, new SingleIconSaveListener(this, "FOXOUT"));
            holder.refresh();
        }
    }
}
