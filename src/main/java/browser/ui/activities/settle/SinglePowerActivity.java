package browser.ui.activities.settle;

import android.os.Bundle;

import com.example.moduledatabase.sp.UserPreference;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulemain.R;

import browser.ui.activities.settle.base.SimpleListv2Activity;

/**
 * The permissions of one site (extra "host"): each row picks allow, deny or ask; the last row
 * drops the site's entry so every permission asks again.
 */
public class SinglePowerActivity extends SimpleListv2Activity {
    private String host;
    private PowerBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        host = getIntent().getStringExtra("host");
        super.onCreate(savedInstanceState);
        titleBar.setTitle(host);
    }

    @Override
    protected void reloadItems() {
        bean = PowerProviderWrapper.getItem(host);
        // same order as PowerProviderWrapper.status_lists and getKey_lists
        PowerBean.Status[] status = {bean.getAppStatus(), bean.getPaceStatus(), bean.getAlertStatus(),
                bean.getDownloadStatus(), bean.getFirStatus(), bean.getTwoStatus(), bean.getAudioStatus(),
                bean.getCopyStatus(), bean.getOutStatus()};
        String[] names = PowerProviderWrapper.getKey_lists(this);
        items.clear();
        for (int i = 0; i < names.length; i++) {
            items.add(new SettleActivityBean(i, names[i], SettleAdapter.SettleItemType.SELECT, PowerProviderWrapper.getIndex(this, status[i])));
        }
        if (bean.getId() != -1) {
            items.add(new SettleActivityBean(100, getString(R.string.reset_power), SettleAdapter.SettleItemType.BUTTOM, ""));
        }
        notifyListChanged();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            int pos = items.get(position).getPos();
            if (pos == 100) {
                PowerProviderWrapper.delete(bean.getId());
                UserPreference.delete("POWEREXTRA_" + host);
                reloadItems();
                return;
            }
            // menu index = stored value: 0 allow, 1 deny, 2 ask
            String[] choices = {getString(R.string.yunxu), getString(R.string.deny), getString(R.string.ask)};
            BottomMenu.show(this, choices, (text, index) -> {
                PowerProviderWrapper.add(host, host, PowerProviderWrapper.status_lists[pos], index);
                reloadItems();
            }).setTitle(names[pos]);
        });
    }
}
