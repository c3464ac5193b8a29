package com.norvanex.modulewebgecko.adapter;

import com.example.moduledatabase.sp.UserPreference;
import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;


class KeepNightOkListener implements OnDialogButtonClickListener {
    final ExtensionSwitchListener switchListener;
    /**
     * enable is the switch's new checked state, which is passed on through
     * ExtensionEnableCallback.
     */
    final boolean enable;

    KeepNightOkListener(final ExtensionSwitchListener switchListener, final boolean enable) {
        this.switchListener = switchListener;
        this.enable = enable;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        // The preference is written before the extension lookup starts.
        UserPreference.save("KEEPNIGHT", true);
        switchListener.adapter.findWebExtension(switchListener.extension, new ExtensionEnableCallback(this));
        return false;
    }
}
