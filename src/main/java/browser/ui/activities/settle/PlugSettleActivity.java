package browser.ui.activities.settle;

import android.os.Bundle;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulemain.R;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import browser.ui.activities.settle.base.SimpleListv2Activity;

/**
 * Extension settings: the notice banner of the extension manager (PLUGERRORSHOW) and updating all
 * installed extensions.
 */
public class PlugSettleActivity extends SimpleListv2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.tzzc);
    }

    @Override
    protected void reloadItems() {
        items.clear();
        // switch rows show "0" for on
        items.add(new SettleActivityBean(1, getString(R.string.fox_use_tip), SettleAdapter.SettleItemType.SWITCH,
                UserPreference.read("PLUGERRORSHOW", true) ? "0" : "1"));
        items.add(new SettleActivityBean(2, getString(R.string.update), SettleAdapter.SettleItemType.SELECT, ""));
        notifyListChanged();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (items.get(position).getPos() == 1) {
                UserPreference.save("PLUGERRORSHOW", !UserPreference.read("PLUGERRORSHOW", true));
                reloadItems();
            } else {
                PlugUtil.updateAll(this, -1);
            }
        });
    }
}
