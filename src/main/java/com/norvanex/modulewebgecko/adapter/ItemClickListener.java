/*
 * Handles the report button of one row. While the "PLUGUSE" flag for the id is true, which is its
 * default, it runs a cloud version check with VersionCallback; once the flag is false, it opens
 * the report dialog directly.
 */
package com.norvanex.modulewebgecko.adapter;

import com.example.moduledatabase.sp.UserPreference;
import android.view.View;

import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulewebgecko.beans.LikeWebExtension;


class ItemClickListener implements View.OnClickListener {
    final ExtensionAdapter adapter;
    final LikeWebExtension item;

    ItemClickListener(
            final ExtensionAdapter adapter,
            final LikeWebExtension item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        String id = item.id;
        if (UserPreference.read("PLUGUSE" + id, true)) {
            ActivityUtils.getInstance().checkFoxVersion(id, "0", new VersionCallback(this, id));
        } else {
            adapter.showReportDialog(item);
        }
    }
}
