package com.norvanex.modulewebgecko.adapter;

import org.greenrobot.eventbus.EventBus;
import android.text.TextUtils;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.beans.LikeWebExtension;


class ExtensionSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final ExtensionAdapter adapter;
    final LikeWebExtension extension;
    final ExtensionAdapter.ExtensionViewHolder holder;

    ExtensionSwitchListener(final ExtensionAdapter adapter, final LikeWebExtension extension, final ExtensionAdapter.ExtensionViewHolder holder) {
        this.adapter = adapter;
        this.extension = extension;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed filters out changes made in code, such as NightCancelListener restoring the
        // switch with setChecked, so only user touches act.
        if (buttonView.isPressed()) {
            if(!isChecked){
                // The event is posted as soon as the switch is turned off, before any dialog
                // answer.
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.REMOVEPLUG, this.extension.id));
            }
            // Dark Reader asks first whether night mode should be kept
            if (TextUtils.equals(this.extension.id, "addon@darkreader.org")) {
                // setCancelable(false) means the dialog cannot be dismissed without a choice. The
                // OK button (sure) goes to NightCancelListener, which reverts the switch; the
                // cancel button (keep_don) goes to KeepNightOkListener, which applies the change.
                MessageDialog.show((AppCompatActivity) adapter.context, adapter.context.getResources().getString(R.string.tip), adapter.context.getString(R.string.night_close_tip)).
                        setOnOkButtonClickListener(new NightCancelListener(this, buttonView, isChecked))
                        .setCancelButton(adapter.context.getString(R.string.keep_don)).setOkButton(R.string.sure)
                        .setOnCancelButtonClickListener(new KeepNightOkListener(this, isChecked)).setCancelable(false);
                return;
            }
            // All other extensions apply the new state directly through ExtensionToggleCallback,
            // with isChecked as the target state.
            this.adapter.findWebExtension(this.extension, new ExtensionToggleCallback(this, isChecked));
        }
    }
}
