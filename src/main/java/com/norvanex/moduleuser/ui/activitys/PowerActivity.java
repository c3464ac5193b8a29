package com.norvanex.moduleuser.ui.activitys;

import android.os.Bundle;

import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

import browser.ui.activities.settle.base.SimpleListv2Activity;

/**
 * The sites that have permission settings; a row opens that site's permissions.
 */
public class PowerActivity extends SimpleListv2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.safe_act_permission);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadItems();
    }

    @Override
    protected void reloadItems() {
        ArrayList<PowerBean> sites = AppAllUseUtil.getInstance().getPowerSettle();
        items.clear();
        for (int i = 0; i < sites.size(); i++) {
            items.add(new SettleActivityBean(i, sites.get(i).getHost(), SettleAdapter.SettleItemType.BUTTOM, ""));
        }
        notifyListChanged();
        listView.setOnItemClickListener((parent, view, position, id) -> IntentUtil.goSinglePower(this, sites.get(position).getHost()));
    }
}
