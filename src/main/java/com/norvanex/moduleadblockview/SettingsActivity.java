package com.norvanex.moduleadblockview;

import android.os.Bundle;
import android.text.TextUtils;

import com.example.moduledatabase.sql.WhiteProviderWrapper;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.moduleadblock.AdBlocker;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

import browser.ui.activities.settle.base.SimpleListv2Activity;

/**
 * Ad-block settings: add a block rule, and the whitelisted sites and user rules, each removed by
 * a tap.
 */
public class SettingsActivity extends SimpleListv2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.ad_settle);
    }

    @Override
    protected void reloadItems() {
        ArrayList<String> whites = new ArrayList<>(new WhiteProviderWrapper(this).get());
        ArrayList<String> rules = new ArrayList<>(AdBlocker.getInstance().getUserRules());
        items.clear();
        items.add(new SettleActivityBean(0, getString(R.string.input_rule), SettleAdapter.SettleItemType.BUTTOM, ""));
        items.add(new SettleActivityBean(-1, getString(R.string.adblock_white), SettleAdapter.SettleItemType.SBLIT, ""));
        for (int i = 0; i < whites.size(); i++) {
            items.add(new SettleActivityBean(1000 + i, whites.get(i), SettleAdapter.SettleItemType.BUTTOM, ""));
        }
        items.add(new SettleActivityBean(-1, getString(R.string.adblock_rules), SettleAdapter.SettleItemType.SBLIT, ""));
        for (int i = 0; i < rules.size(); i++) {
            items.add(new SettleActivityBean(2000 + i, rules.get(i), SettleAdapter.SettleItemType.BUTTOM, ""));
        }
        notifyListChanged();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            SettleActivityBean item = items.get(position);
            if (item.getPos() == 0) {
                InputDialog.build(this).setTitle(R.string.input_rule)
                        .setOkButton(R.string.sure, (d, v, input) -> {
                            if (!TextUtils.isEmpty(input)) AdBlocker.getInstance().set(input);
                            reloadItems();
                            return false;
                        }).setCancelButton(R.string.cancel).show();
            } else if (item.getPos() >= 1000) {
                MessageDialog.show(this, getString(R.string.delete), item.getName(), getString(R.string.sure), getString(R.string.cancel))
                        .setOnOkButtonClickListener((d, v) -> {
                            if (item.getPos() >= 2000) {
                                AdBlocker.getInstance().delete(item.getName());
                            } else {
                                WhiteProviderWrapper.deleteByHost(item.getName());
                                AdBlocker.getInstance().deleteWhite(item.getName());
                            }
                            reloadItems();
                            return false;
                        });
            }
        });
    }
}
