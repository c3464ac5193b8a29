package com.norvanex.moduleuser.ui.activitys;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.SettleChangeEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.utils.MyUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the settings-list screens: the subclass builds its rows in reloadSettleItems; the shared
 * pickers here save to the settings store and rebuild the rows.
 */
public abstract class SettleActivity extends AppCompatActivity {

    /** Startup choice stored under "autostorev2" (read when the tabs are restored). */
    protected int[] startupOptions = {R.string.qidong_0, R.string.qidong_1, R.string.qidong_2, R.string.Automatically_recover_to_background};

    protected abstract void reloadSettleItems();

    /** Called when a changed setting takes effect only after a restart. */
    protected void showRestartTip() {
    }

    /** The labels of ids, the one at index checked marked. */
    protected String[] checkedStrings(int[] ids, int checked) {
        String[] out = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            out[i] = (i == checked ? "✓ " : "") + getString(ids[i]);
        }
        return out;
    }

    protected void showRestoreTabMenu() {
        BottomMenu.show(this, checkedStrings(startupOptions, UserPreferenceDefault.read("autostorev2", 0)), (text, index) -> {
            UserPreferenceDefault.save("autostorev2", index);
            reloadSettleItems();
        }).setTitle(getString(R.string.restore_tab_at_startup));
    }

    /** Flips the side menu between the left and the right edge. */
    protected void showResidePosMenu() {
        UserPreferenceDefault.save("RESIDEPOS", !UserPreferenceDefault.read("RESIDEPOS", true));
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
        ToastUtil.show(getString(R.string.change_success2));
    }

    protected void openCacheSettle() {
        MessageDialog.show(this, R.string.cache_settle, R.string.clear_cache, R.string.sure, R.string.cancel)
                .setOnOkButtonClickListener((dialog, v) -> {
                    clearCache();
                    return false;
                });
    }

    protected void clearCache() {
        MyUtils.clearCache(this);
        ToastUtil.show(getString(R.string.clear_cache));
    }

    /** Turns full screen ("fsv4") on or off and applies it to this window. */
    protected void toggleFullMode() {
        UserPreferenceDefault.setFull(!UserPreferenceDefault.getIsFull());
        AppAllUseUtil.setFull(this);
    }

    /** Tells the app's listeners that a setting changed. */
    protected void notifySettleChanged() {
        EventBus.getDefault().post(new SettleChangeEvent());
    }

    /*
     * Rows 12, 15, 16, 18, 29 and 42 belong to the full settings list, which is not in the tree;
     * what each opened can't be read from the code, so here they open nothing.
     */
    protected void openSettleItem12() {
    }

    protected void openSettleItem15() {
    }

    protected void openSettleItem16() {
    }

    protected void openSettleItem18() {
    }

    protected void openSettleItem29() {
    }

    protected void openSettleItem42() {
    }
}
