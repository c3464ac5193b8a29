package browser.utils;

import android.app.AlertDialog;
import android.content.Intent;

import browser.ui.activities.HomeActivity;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulefunc.utils.MutiUtil;
import com.norvanex.modulemain.R;

import org.greenrobot.eventbus.EventBus;

import java.util.WeakHashMap;

/**
 * The main screen's side menu: a list of menu actions, each posted as its menu id to the screen
 * (HomeActivityEvent DIFINEDFUC, carried out by dispatchMenuAction). One per screen.
 */
public class ResideUtil {

    /** Told when the menu shows or hides. */
    public interface CallBack {
        void onVisibleChanged(boolean visible);
    }

    /** Menu ids (dispatchMenuAction) and their labels, in menu order. */
    private static final int[][] ITEMS = {
            {21, R.string.Main_MenuOpenNewTab},
            {3, R.string.yjcollect},
            {2, R.string.hisotry},
            {18, R.string.recent_history},
            {8, R.string.powser_5},
            {47, R.string.bookmark},
            {5, R.string.pc_mode},
            {10, R.string.hometranslate},
            {34, R.string.share},
            {1, R.string.smallwindows},
            {35, R.string.wuhen},
            {52, R.string.page_font_size},
            {14, R.string.settle},
    };

    private static final WeakHashMap<HomeActivity, ResideUtil> INSTANCES = new WeakHashMap<>();

    private final HomeActivity activity;
    private final Menu menu = new Menu();
    private AlertDialog dialog;
    private boolean handleMode;

    private ResideUtil(HomeActivity activity) {
        this.activity = activity;
    }

    public static synchronized ResideUtil get(HomeActivity activity) {
        ResideUtil util = INSTANCES.get(activity);
        if (util == null) {
            util = new ResideUtil(activity);
            // each value holds its screen, so a destroyed screen's entry is dropped here
            INSTANCES.keySet().removeIf(HomeActivity::isDestroyed);
            INSTANCES.put(activity, util);
        }
        return util;
    }

    public void show() {
        dismiss();
        String[] labels = new String[ITEMS.length];
        for (int i = 0; i < ITEMS.length; i++) labels[i] = activity.getString(ITEMS[i][1]);
        dialog = new AlertDialog.Builder(activity)
                .setItems(labels, (d, which) -> EventBus.getDefault().post(
                        new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, String.valueOf(ITEMS[which][0]))))
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }

    /** Handle mode (the page pulled down to half height): the menu is not offered meanwhile. */
    public void setHandleMode(boolean on) {
        handleMode = on;
        if (on) dismiss();
    }

    public boolean isHandleMode() {
        return handleMode;
    }

    /** The open tabs, in the multi-tab panel. */
    public void showRecentTabs() {
        dismiss();
        MutiUtil.getInstance(activity).show();
    }

    public Menu getMenu() {
        return menu;
    }

    /** Actions the menu's own buttons run. */
    public class Menu {

        public void goHome() {
            dismiss();
            activity.navigateToHome();
        }

        public void openTabSettings() {
            showRecentTabs();
        }

        /** The user-script manager screen. */
        public void openScripts() {
            dismiss();
            activity.startActivity(new Intent().setClassName(activity,
                    "com.norvanex.moduleuser.ui.activitys.SupportJSActivity"));
        }

        /** Back in the current tab (or closes it, as the back key does). */
        public void back() {
            dismiss();
            activity.onBackPressed();
        }

        public void translate() {
            dismiss();
            activity.onTranslate();
        }

        /** Switches to the tab used before the current one. */
        public void swap() {
            dismiss();
            activity.switchToPreviousTab();
        }

        /** Opens the page again in the other web engine (HomeActivity's CHANGECORE). */
        public void changeLine() {
            dismiss();
            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.CHANGECORE, "9999", activity.currentUrl));
        }

        /** Rebuilds the menu (its entries follow the page's state) if it is open. */
        public void update(boolean reopen) {
            if (reopen && isShowing()) show();
        }
    }
}
