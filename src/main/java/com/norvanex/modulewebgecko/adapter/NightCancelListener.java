package com.norvanex.modulewebgecko.adapter;

import com.example.moduledatabase.sp.UserPreference;
import android.view.View;
import android.widget.CompoundButton;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;


class NightCancelListener implements OnDialogButtonClickListener {
    final ExtensionSwitchListener switchListener;
    final CompoundButton button;
    final boolean checked;

    NightCancelListener(final ExtensionSwitchListener switchListener, final CompoundButton button, final boolean checked) {
        this.switchListener = switchListener;
        this.button = button;
        this.checked = checked;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        UserPreference.save("KEEPNIGHT", false);
        // Setting the switch to !checked undoes the user's toggle. Because this change is made in
        // code, the button is not pressed, so ExtensionSwitchListener ignores it and no lookup
        // runs.
        button.setChecked(!this.checked);
        return false;
    }
}
