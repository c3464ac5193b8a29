/*
 * Decides layouts, sizes and adapters for the home and search screens from the current theme
 * values. Each method reads the app theme or home theme from BaseApplication again on every call,
 * so results follow a theme change at once and nothing is cached. An app theme of 0 selects the
 * flat variants; any other value selects the card or "ne" variants. A single instance is created
 * lazily on first getInstance call.
 */
package com.norvanex.moduletheme;

import android.content.Context;
import android.widget.BaseAdapter;

import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.moduletheme.adapters.HomeGirdNeAdapter;
import com.norvanex.moduletheme.adapters.HomeGridFlatAdapter;

import java.util.ArrayList;

public class ThemeAppUtil {
    /**
     * volatile is needed for the double-checked locking below, so a thread never sees a partly
     * built instance.
     */
    private volatile static ThemeAppUtil instance = null;

    private ThemeAppUtil() {
    }

    public static ThemeAppUtil getInstance() {
        if (instance == null) {
            synchronized (ThemeAppUtil.class) {
                if (instance == null) {
                    instance = new ThemeAppUtil();
                }
            }
        }
        return instance;
    }

    public int getGridLayout() {
        return BaseApplication.getAppContext().getAppTheme() == 0 ? R.layout.grid_navigate_item_home : R.layout.grid_navigate_item_card;
    }

    /**
     * CHROME gives 100, NEWMIMICRY gives 11, and every other home theme gives 14.
     */
    public int getHomePageMoreIconSize() {
        if (BaseApplication.getAppContext().getHomeTheme() == HomeTheme.CHROME.getState())
            return 100;
        return BaseApplication.getAppContext().getHomeTheme() == HomeTheme.NEWMIMICRY.getState() ? 11 : 14;
    }

    /**
     * Returns 4 for CHROME or NEWMIMICRY and 5 for all other home themes.
     */
    public int getHomePageMoreIconSize2() {
        return BaseApplication.getAppContext().getHomeTheme() == HomeTheme.CHROME.getState() || BaseApplication.getAppContext().getHomeTheme() == HomeTheme.NEWMIMICRY.getState() ? 4 : 5;
    }

    public int getHomePageMore() {
        return BaseApplication.getAppContext().getAppTheme() == 0 ? R.layout.dialog_more_icon : R.layout.dialog_more_icon_card;
    }

    /**
     * A new adapter is built on each call; the trailing 0 marks the home-grid use, versus 1 in
     * getHomeMoreAdapter.
     */
    public BaseAdapter getHomeAdapter(Context context, ArrayList<LauncherIconBean> dataSourceList_sc) {
        return BaseApplication.getAppContext().getAppTheme() == 0 ? new HomeGridFlatAdapter(context, dataSourceList_sc, 0) : new HomeGirdNeAdapter(context, dataSourceList_sc, 0);
    }

    /**
     * Same choice as getHomeAdapter, but passes 1 so the adapter is built for the "more" list
     * instead of the home grid.
     */
    public BaseAdapter getHomeMoreAdapter(Context context, ArrayList<LauncherIconBean> dataSourceList_sc) {
        return BaseApplication.getAppContext().getAppTheme() == 0 ? new HomeGridFlatAdapter(context, dataSourceList_sc, 1) : new HomeGirdNeAdapter(context, dataSourceList_sc, 1);
    }

    public int getSearchItem() {
        return BaseApplication.getAppContext().getAppTheme() == 0 ?R.layout.yj_search_item: R.layout.yj_search_item_ne;
    }

    public int getMuti() {
        return BaseApplication.getAppContext().getAppTheme() == 0 ?  R.layout.muti_yj_search_theme0 :R.layout.muti_yj_search;
    }
}
