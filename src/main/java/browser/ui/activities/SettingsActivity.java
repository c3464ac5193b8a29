package browser.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.enums.theme.Theme;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.beans.TwoStringBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulemain.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import browser.ui.activities.settle.AboutSettleActivity;
import browser.ui.activities.settle.BackupSettleActivity;
import browser.ui.activities.settle.base.SimpleListv2Activity;

/**
 * The settings screen (menu → settings): general settings (the guide's list), bottom-bar keys,
 * theme, user agent, video, site permissions, ad block, backup and about.
 */
public class SettingsActivity extends SimpleListv2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.settle);
    }

    @Override
    protected void reloadItems() {
        ArrayList<TwoStringBean> uas = UaCustomProviderWrapper.read(this);
        int ua = UaCustomProviderWrapper.getSelectOne();
        items.clear();
        items.add(new SettleActivityBean(1, getString(R.string.guide_settle), SettleAdapter.SettleItemType.BUTTOM, ""));
        items.add(new SettleActivityBean(2, getString(R.string.bottom_keys), SettleAdapter.SettleItemType.BUTTOM, ""));
        items.add(new SettleActivityBean(3, getString(R.string.theme_settle), SettleAdapter.SettleItemType.SELECT, HomeTheme.values()[UserPreferenceDefault.getHomeTheme()].name()));
        items.add(new SettleActivityBean(4, getString(R.string.bar_ua), SettleAdapter.SettleItemType.SELECT, ua < uas.size() ? uas.get(ua).getName() : ""));
        items.add(new SettleActivityBean(9, getString(R.string.video_settle), SettleAdapter.SettleItemType.BUTTOM, ""));
        items.add(new SettleActivityBean(5, getString(R.string.safe_act_permission), SettleAdapter.SettleItemType.BUTTOM, ""));
        items.add(new SettleActivityBean(6, getString(R.string.ad_settle), SettleAdapter.SettleItemType.BUTTOM, ""));
        items.add(new SettleActivityBean(7, getString(R.string.import_export), SettleAdapter.SettleItemType.BUTTOM, ""));
        items.add(new SettleActivityBean(8, getString(R.string.about_us), SettleAdapter.SettleItemType.BUTTOM, ""));
        notifyListChanged();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            switch (items.get(position).getPos()) {
                case 1:
                    startActivity(new Intent(this, GuideActivity.class).putExtra(IntentUtil.HOPOS, 0));
                    break;
                case 2:
                    IntentUtil.goBottomCustomSettleActivity(this);
                    break;
                case 9:
                    IntentUtil.goVideoSetting(this);
                    break;
                case 3:
                    showThemeMenu();
                    break;
                case 4:
                    showUaPicker(uas);
                    break;
                case 5:
                    startActivity(new Intent().setClassName(this, "com.norvanex.moduleuser.ui.activitys.PowerActivity"));
                    break;
                case 6:
                    IntentUtil.goAd(this, 0, "");
                    break;
                case 7:
                    startActivity(new Intent(this, BackupSettleActivity.class));
                    break;
                case 8:
                    startActivity(new Intent(this, AboutSettleActivity.class));
                    break;
            }
        });
    }

    /** The home and bar style; the NEWMIMICRY style goes with the NEWMIMICRY app theme, as in the guide. */
    private void showThemeMenu() {
        HomeTheme[] themes = HomeTheme.values();
        String[] names = new String[themes.length];
        for (int i = 0; i < names.length; i++) names[i] = themes[i].name();
        BottomMenu.show(this, names, (text, index) -> {
            UserPreferenceDefault.save("hometheme", themes[index].getState());
            boolean mimicry = themes[index] == HomeTheme.NEWMIMICRY;
            UserPreferenceDefault.setTheme((mimicry ? Theme.NEWMIMICRY : Theme.FLAT).getState());
            UserPreferenceDefault.save(UserPreferenceDefault.USERPREFER_RESIDEMENU, (mimicry ? HomeTheme.NEWMIMICRY : HomeTheme.OLD).getState());
            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.RELOAOTTOM));
            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
            reloadItems();
        }).setTitle(getString(R.string.theme_settle));
    }

    /** Stored agents; the last entry adds a custom one, Delete drops the selected custom one. */
    private void showUaPicker(ArrayList<TwoStringBean> uas) {
        String[] names = new String[uas.size()];
        for (int i = 0; i < names.length; i++) names[i] = uas.get(i).getName();
        int custom = names.length - 1;
        new AlertDialog.Builder(this).setTitle(R.string.bar_ua)
                .setSingleChoiceItems(names, UaCustomProviderWrapper.getSelectOne(), (d, which) -> {
                    d.dismiss();
                    if (which == custom) {
                        addCustomUa();
                        return;
                    }
                    UaCustomProviderWrapper.setSelectOne(which);
                    reloadItems();
                })
                .setNeutralButton(R.string.delete, (d, w) -> {
                    int one = UaCustomProviderWrapper.getSelectOne();
                    // the three presets come first; only stored custom agents can go
                    if (one >= 3 && one < custom) UaCustomProviderWrapper.delete(one);
                    reloadItems();
                })
                .show();
    }

    private void addCustomUa() {
        InputDialog.build(this).setTitle(R.string.customs)
                .setOkButton(R.string.sure, (d, v, input) -> {
                    if (!TextUtils.isEmpty(input)) {
                        UaCustomProviderWrapper.setSelectOne(UaCustomProviderWrapper.add(new TwoStringBean(input, input)));
                        reloadItems();
                    }
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }
}
