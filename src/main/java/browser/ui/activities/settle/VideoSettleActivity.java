package browser.ui.activities.settle;

import android.os.Bundle;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;

import browser.ui.activities.settle.base.SimpleListv2Activity;

/**
 * Video settings, the keys AppAllUseUtil reads: video finding, the app player, the small window
 * and how to cast (PROJECTION: -1 ask, else the cast option).
 */
public class VideoSettleActivity extends SimpleListv2Activity {
    private final int[] casts = {R.string.choise_to, R.string.touping1, R.string.touping2, R.string.touping3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.video_settle);
    }

    @Override
    protected void reloadItems() {
        AppAllUseUtil app = AppAllUseUtil.getInstance();
        int cast = Math.max(0, UserPreference.read(UserPreference.KEY_PROJECTION, -1));
        items.clear();
        // switch rows show "0" for on
        items.add(new SettleActivityBean(1, getString(R.string.video_sniff), SettleAdapter.SettleItemType.SWITCH, app.isOpenvideoSniffer() ? "0" : "1"));
        items.add(new SettleActivityBean(2, getString(R.string.video_instead), SettleAdapter.SettleItemType.SWITCH, app.isInsteadwebplayer() ? "0" : "1"));
        items.add(new SettleActivityBean(3, getString(R.string.video_auto_small), SettleAdapter.SettleItemType.SWITCH, app.isWebvideoAutoSmll() == 0 ? "0" : "1"));
        items.add(new SettleActivityBean(4, getString(R.string.dlna_select), SettleAdapter.SettleItemType.SELECT, getString(casts[Math.min(cast, casts.length - 1)])));
        notifyListChanged();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            switch (items.get(position).getPos()) {
                case 1:
                    UserPreference.save("VIDEOSNIFFER", !app.isOpenvideoSniffer());
                    break;
                case 2:
                    UserPreferenceDefault.save("UserPreference_instead", !app.isInsteadwebplayer());
                    break;
                case 3:
                    UserPreference.save("WEBVIDEOAUTOSMALL", app.isWebvideoAutoSmll() == 0 ? 1 : 0);
                    break;
                case 4:
                    String[] names = new String[casts.length];
                    for (int i = 0; i < names.length; i++) names[i] = getString(casts[i]);
                    BottomMenu.show(this, names, (text, index) -> {
                        UserPreference.save(UserPreference.KEY_PROJECTION, index == 0 ? -1 : index);
                        reloadItems();
                    }).setTitle(getString(R.string.dlna_select));
                    return;
            }
            reloadItems();
        });
    }
}
