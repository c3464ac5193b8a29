package com.norvanex.moduleuser.ui.activitys;

import android.os.Bundle;
import android.text.TextUtils;

import com.example.moduledatabase.sql.MySptProviderWrapper;
import com.example.moduledatabase.sql.model.MySptBean;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.ui.view.UserScriptManager;

import java.util.ArrayList;

import browser.ui.activities.settle.base.SimpleListv2Activity;

/**
 * The user-script manager: the stored scripts, each switched on or off or deleted from its menu.
 */
public class SupportJSActivity extends SimpleListv2Activity {
    private final ArrayList<MySptBean> scripts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.user_scripts);
    }

    @Override
    protected void reloadItems() {
        scripts.clear();
        scripts.addAll(MySptProviderWrapper.get());
        items.clear();
        // switch rows show "0" for on, as the store does
        for (int i = 0; i < scripts.size(); i++) {
            items.add(new SettleActivityBean(i, scripts.get(i).getDetail().getJsname(), SettleAdapter.SettleItemType.SWITCH, scripts.get(i).getExtra()));
        }
        notifyListChanged();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            MySptBean script = scripts.get(position);
            String[] actions = {getString(R.string.plug_detail_0), getString(R.string.delete)};
            BottomMenu.show(this, actions, (text, index) -> {
                if (index == 0) {
                    MySptProviderWrapper.OpenOrdelByMD5(script.getMd5(), TextUtils.equals(script.getExtra(), "0") ? "1" : "0");
                    UserScriptManager.refresh();
                } else {
                    UserScriptManager.remove(script.getMd5());
                }
                reloadItems();
            });
        });
    }
}
