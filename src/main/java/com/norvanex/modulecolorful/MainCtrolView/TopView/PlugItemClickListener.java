/*
 * Click handler for one plug item: it checks conditions in a fixed order, then either passes the
 * plug id to the PlugClickCallback or stops with a dialog or a toast, and a null callback is
 * tolerated.
 */
package com.norvanex.modulecolorful.MainCtrolView.TopView;

import com.norvanex.modulebase.utils.ApplicationUtils;
import common.FeatureFlags;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.utils.ToastUtil;

import android.view.View;

import com.norvanex.modulebase.beans.PlugStatusList;
import com.norvanex.modulecolorful.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;


class PlugItemClickListener implements View.OnClickListener {
    final BaseTopView owner;
    final BaseTopView.PlugClickCallback callback;
    final PlugStatusList plug;

    PlugItemClickListener(final BaseTopView owner, final BaseTopView.PlugClickCallback callback, final PlugStatusList plug) {
        this.owner = owner;
        this.callback = callback;
        this.plug = plug;
    }

    @Override
    public void onClick(View v) {
        // With this flag set, every check is skipped and the id goes straight to the callback, if
        // there is one.
        if (FeatureFlags.shouldSkipCheck()) {
            if (callback != null) {
                callback.onPlugSelected(plug.getId());
            }
            return;
        }
        // contains is a substring test on the stored FOXTEMP string. Example: with incognito at 1
        // and a plug that isn't private-capable, the test is false || false, so this dialog is
        // skipped and the next check shows the start dialog.
        if ((plug.isPriviceCan() || BaseApplication.getAppContext().isOpenIncognitog() <= 0) && UserPreferenceDefault.read("FOXTEMP", "").contains(plug.getId())) {
            ApplicationUtils.showYesNoDialog(owner.activity, -1, R.string.tip, R.string.whitetell, new NoOpDialogListener(this));
            return;
        }
        // This dialog's button passes the plug to IntentUtil.goPlug instead of calling the
        // callback.
        if (!plug.isPriviceCan() && BaseApplication.getAppContext().isOpenIncognitog() > 0) {
            ApplicationUtils.showYesNoDialog(owner.activity, -1, R.string.tip, R.string.plug_wait_runing, new PlugStartDialogListener(this));
            return;
        }
        // Reached only after both dialog checks pass; a disabled plug gets a toast instead of the
        // callback.
        if (!plug.isEnable()) {
            ToastUtil.show(owner.activity.getString(R.string.norespond));
            return;
        }
        if (callback != null) {
            callback.onPlugSelected(plug.getId());
        }
    }
}
