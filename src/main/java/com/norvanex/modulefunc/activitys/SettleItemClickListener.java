/*
 * Routes clicks on the password settings rows to actions on the owning activity, keyed by each
 * row's number rather than its position. Toggles and cloud sync dialogs end by rebuilding the list
 * so the rows reflect the new state. Other rows hand off to the owner's overridable hooks or start
 * the device credential check.
 */
package com.norvanex.modulefunc.activitys;

import com.norvanex.modulebase.utils.ApplicationUtils;
import com.example.moduledatabase.sp.UserPreference;

import android.app.Activity;
import android.app.KeyguardManager;
import android.view.View;
import android.widget.AdapterView;

import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.utils.PasswordCloudSync;


class SettleItemClickListener implements AdapterView.OnItemClickListener {
    final BasePasswordBackActivity owner;

    SettleItemClickListener(final BasePasswordBackActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The position indexes the owner's current row list; header rows have number -1 and match
        // no branch.
        SettleActivityBean bean = owner.settleItems.get(position);
        int type = bean.getPos();

        if (type == 0) {
            // The stored default is true, so the first toggle turns password saving off.
            UserPreference.save("SAVEPW", !UserPreference.read("SAVEPW", true));
            owner.refreshSettleList();
        } else if (type == 1) {
            owner.onSettleAction(1);
        } else if (type == 2) {
            owner.onSettleAction(2);
        } else if (type == 7) {
            // Row 7 is the cloud sync switch: it asks to disable when on and to enable when off,
            // and either way the list is rebuilt afterwards.
            if (PasswordCloudSync.isEnabled()) {
                PasswordCloudSync.confirmDisable(owner, deleted -> owner.refreshSettleList());
            } else {
                PasswordCloudSync.enable(owner, success -> owner.refreshSettleList());
            }
        } else if (type == 8) {
            PasswordCloudSync.backupsDialog(owner, changed -> owner.refreshSettleList());
        } else if (type == 9) {
            PasswordCloudSync.refreshSafety(owner, changed -> owner.refreshSettleList());
        } else if (type == 3) {
            owner.verifyAccess((Activity) owner.hostActivity, new VerifyCallback(this));
        } else if (type == 5) {
            try {
                // Fetched lazily because requestDeviceCredential needs it.
                if (owner.keyguardManager == null) {
                    owner.keyguardManager = owner.getSystemService(KeyguardManager.class);
                }
                // The result is delivered to the owner's onActivityResult with this request code.
                owner.requestDeviceCredential(
                        1102);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type == 6) {
            // The permission tip is shown before handing the import action to the owner.
            ApplicationUtils.showPermissionTip((Activity) owner.hostActivity, null, owner.getString(R.string.permission_csv));
            owner.onSettleAction(6);
        } else if (type == 4) {
            owner.onSettleExtra();
        }

    }


}
