package browser.ui.activities.settle;

import android.os.Bundle;

import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.modulemain.R;

import browser.ui.activities.settle.base.SimpleListv2Activity;
import browser.utils.BottomKeyUtil;

/**
 * The bottom-bar keys; a key opens its gestures, each set to a menu action (saved as
 * CUTOMBOTTOM_key_gesture, run by the bar's buttons).
 */
public class BottomCustomSettleActivity extends SimpleListv2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.bottom_keys);
    }

    @Override
    protected void reloadItems() {
        items.clear();
        items.add(new SettleActivityBean(BottomTools.key_back, getString(R.string.bar_back), SettleAdapter.SettleItemType.BUTTOM, ""));
        items.add(new SettleActivityBean(BottomTools.key_menu, getString(R.string.bar_menu), SettleAdapter.SettleItemType.BUTTOM, ""));
        items.add(new SettleActivityBean(BottomTools.key_muti, getString(R.string.see_all_tabs), SettleAdapter.SettleItemType.BUTTOM, ""));
        items.add(new SettleActivityBean(BottomTools.key_home, getString(R.string.homepage), SettleAdapter.SettleItemType.BUTTOM, ""));
        notifyListChanged();
        listView.setOnItemClickListener((parent, view, position, id) ->
                BottomKeyUtil.getInstance(this).showMenu(items.get(position).getPos(), items.get(position).getName()));
    }
}
