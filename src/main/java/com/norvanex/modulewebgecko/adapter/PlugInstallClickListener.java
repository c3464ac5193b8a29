/*
 * Handles a click on a plugin's install control in a shop list. An already installed plugin only
 * gets a toast. Otherwise a confirmation dialog opens, and its OK button passes this listener to
 * PlugInstallConfirmListener.
 */
package com.norvanex.modulewebgecko.adapter;


import com.norvanex.modulebase.utils.ToastUtil;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.beans.FoxPlugBean;
import com.norvanex.modulewebgecko.R;

class PlugInstallClickListener implements View.OnClickListener {
    final PlugShopAdapter adapter;
    final boolean installed;
    final FoxPlugBean.ListsBean bean;
    final int position;

    PlugInstallClickListener(PlugShopAdapter plugShopAdapter, boolean installed, FoxPlugBean.ListsBean listsBean, int position) {
        this.adapter = plugShopAdapter;
        this.installed = installed;
        this.bean = listsBean;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (this.installed) {
            ToastUtil.show(this.adapter.mContext.getString(R.string.you_installed));
            return;
        }
        // Pick the confirmation message depending on the plugin's checked state
        int checked = this.bean.getChecked();
        int tipRes = R.string.foxinstall_tip2;
        // A checked value of 0 selects foxinstall_tip, and any other value keeps foxinstall_tip2.
        if (checked == 0) {
            tipRes = R.string.foxinstall_tip;
        }
        // The cast needs the adapter's context to be an AppCompatActivity, or it throws
        // ClassCastException before any dialog appears.
        MessageDialog.show((AppCompatActivity) this.adapter.mContext, R.string.fox_use_tip, tipRes, R.string.agree_install, R.string.cancel).setTextAlain().setOnOkButtonClickListener(new PlugInstallConfirmListener(this));
    }
}
