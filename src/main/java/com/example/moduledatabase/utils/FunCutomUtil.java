package com.example.moduledatabase.utils;

import android.content.Context;
import android.util.SparseArray;

import com.example.moduledatabase.R;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;

/**
 * The menu actions a bottom-bar button can run: action id (the menu id posted to HomeActivity)
 * with its name and icon.
 */
public class FunCutomUtil {
    private static final int[][] ACTIONS = {
            {1, R.string.smallwindows, R.drawable.minulayout},
            {2, R.string.hisotry, R.drawable.ic_search_history},
            {3, R.string.yjcollect, R.drawable.top_collected},
            {4, R.string.see_all_tabs, R.drawable.normallayout},
            {5, R.string.pc_mode, R.drawable.pc},
            {7, R.string.bar_night, R.drawable.ignore_night},
            {8, R.string.powser_5, R.drawable.ic_download},
            {9, R.string.bar_reader, R.mipmap.bottom_book},
            {10, R.string.hometranslate, R.drawable.ic_toolbox_translate},
            {11, R.string.bar_refresh, R.drawable.top_fresh},
            {12, R.string.share, R.drawable.iv_link},
            {13, R.string.bar_new_window, R.mipmap.bar_newpage_gray},
            {14, R.string.settle, R.drawable.header_settle},
            {15, R.string.bar_back, R.drawable.top_left},
            {18, R.string.recent_history, R.drawable.ic_search_history},
            {19, R.string.yuyin_3, R.drawable.phone},
            {21, R.string.bar_new_tab, R.mipmap.pic_add},
            {22, R.string.bar_scan, R.drawable.scrren_qrcode},
            {23, R.string.web_to_top, R.drawable.gotop},
            {24, R.string.web_to_bottom, R.drawable.godowm},
            {26, R.string.bar_menu, R.drawable.top_more},
            {28, R.string.dlan, R.drawable.touping_jc},
            {33, R.string.powser_6, R.drawable.iv_full},
            {35, R.string.wuhen, R.drawable.ignore},
            {36, R.string.homepage, R.drawable.top_home},
            {44, R.string.bar_ua, R.mipmap.bar_ua},
            {46, R.string.bar_find, R.drawable.bottom_search_black},
            {47, R.string.bookmark, R.drawable.top_collect},
            {51, R.string.bar_screenshot, R.drawable.home_camera},
            {54, R.string.bar_close_tab, R.drawable.ic_menu_close_tab},
    };

    /** The actions keyed by id. */
    public static SparseArray<SettleActivityBean> getArray(Context context) {
        SparseArray<SettleActivityBean> array = new SparseArray<>();
        for (int[] a : ACTIONS) {
            array.put(a[0], new SettleActivityBean(a[0], context.getString(a[1]), SettleAdapter.SettleItemType.SELECT, "", a[2], a[2]));
        }
        return array;
    }
}
