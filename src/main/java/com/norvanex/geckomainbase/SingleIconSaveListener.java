/*
 * Adds the plug to the stored id collection when the user confirms. The collection is read and
 * written as a JSON set, so each id appears at most once. The plug status, the owner's plugEntries
 * map and showPlugIcon are all reached through the PlugIconToggleListener that created this
 * listener.
 */
package com.norvanex.geckomainbase;

import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.example.moduledatabase.sp.UserPreference;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

import java.util.HashSet;


import plugins.PlugRegistry;


/**
 * Confirm handler of the "build_single_icon" dialog: adds the plug id to
 * the set stored under {@code iconKey}, marks the plug as a single icon
 * and shows its icon.
 */
class SingleIconSaveListener implements OnDialogButtonClickListener {
    final PlugIconToggleListener toggleListener;
    final String iconKey;

    SingleIconSaveListener(final PlugIconToggleListener listener, final String saveKey) {
        this.toggleListener = listener;
        this.iconKey = saveKey;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View view) {
        String key = iconKey;
        String ids = UserPreference.read(key, "");
        String newPlugId = toggleListener.plug.getPlugId();
        HashSet<String> merged = new HashSet<>();
        Gson gson = AppAllUseUtil.getInstance().getGson();
        if (!TextUtils.isEmpty(ids)) {
            // The stored JSON array is read into a HashSet, so duplicates collapse; for example,
            // stored [a, b] plus a new a saves two ids.
            HashSet<String> existing = gson.fromJson(ids, new StringSetTypeToken(this).getType());
            merged.add(newPlugId);
            merged.addAll(existing);
        } else {
            merged.add(newPlugId);
        }
        UserPreference.save(key, gson.toJson(merged));
        toggleListener.plug.setSingleIcon(true);
        // If no entry is registered under this id, null is passed to showPlugIcon.
        PlugRegistry.PlugEntry entry = toggleListener.holder.owner.plugEntries.get(toggleListener.plug.getPlugId());
        toggleListener.holder.owner.showPlugIcon(entry);
        return false;
    }
}
