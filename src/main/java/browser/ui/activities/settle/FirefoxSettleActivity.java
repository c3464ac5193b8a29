package browser.ui.activities.settle;

import android.os.Bundle;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulecommon.utils.AccountManagerUtil;
import com.norvanex.modulecommon.utils.FireFoxAccountHelper;
import com.norvanex.modulemain.R;

import browser.ui.activities.settle.base.SimpleListv2Activity;

/**
 * The Firefox account screen (IntentUtil.goHuLian, the tab panel's sync settings): the account's
 * state, sync now while signed in, and signing in or out. Sign-in and sign-out go on in the main
 * screen (the sign-in page's tab, the failure message), so this screen closes.
 */
public class FirefoxSettleActivity extends SimpleListv2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.sync_and_cloud);
    }

    @Override
    protected void reloadItems() {
        AccountManagerUtil util = AccountManagerUtil.getInstance(this);
        boolean login = FireFoxAccountHelper.isHaveLoginData();
        items.clear();
        // signed in: this device's name in the account
        items.add(new SettleActivityBean(1, getString(R.string.user_center), SettleAdapter.SettleItemType.SELECT,
                login ? UserPreference.read("FIREFOXDEVICENAME", "") : getString(R.string.nologin)));
        if (login) {
            items.add(new SettleActivityBean(2, getString(R.string.sync_and_cloud), SettleAdapter.SettleItemType.SELECT, ""));
        }
        items.add(new SettleActivityBean(3, getString(login ? R.string.firefox_logout : R.string.please_login),
                SettleAdapter.SettleItemType.BUTTOM, ""));
        notifyListChanged();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            int pos = items.get(position).getPos();
            if (pos == 2) {
                util.syncNow();
                util.refreshDevices();
            } else if (pos == 3) {
                if (login) util.logout();
                else util.beginAuthentication();
                finish();
            }
        });
    }
}
