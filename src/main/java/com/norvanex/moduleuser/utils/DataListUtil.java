/*
 * Builds the list of shortcut entries for a home launcher grid and hands it to a CallBack.
 * Loghtapp reads a cache flag from MMKV. When the flag is unset, it builds a default list from
 * preference and device checks and returns it through bk with the font color. When the flag is
 * set, it parses three JSON lists saved in MMKV and returns them through bk2 instead.
 * lightappNoCacheShow builds, on a GeekThreadPools task, the list of entries whose preference is
 * off, and clearcache resets the flag so the next Loghtapp call rebuilds.
 */
package com.norvanex.moduleuser.utils;

import android.content.Context;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.example.moduledatabase.sql.model.MiniProgramEvent;
import com.pelvivel.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.moduleuser.R;

import java.util.ArrayList;

public class DataListUtil {

    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static DataListUtil mInstance = null;
    private final Context mContext;
    /**
     * The context argument is not used; the instance is built from
     * BaseApplication.getAppContext(), so the singleton holds the application context rather than
     * a caller's Activity. Only the first call creates it, and later calls return the same object.
     */
    public static synchronized DataListUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DataListUtil(BaseApplication.getAppContext());
        }
        return mInstance;
    }
    /**
     * Loghtapp answers through exactly one of these per call: bk for a freshly built list, bk2 for
     * the cached lists.
     */
    public interface CallBack {

        /**
         * lightApps is the built entry list in display order; fontsColor is the title color that
         * was applied to every entry in it.
         */
        void bk(ArrayList<LauncherIconBean> lightApps, int fontsColor);

        /**
         * Delivers the three lists parsed from MMKV JSON; each is empty when its key was never
         * saved.
         */
        void bk2(ArrayList<LauncherIconBean> homeIcons,
                 ArrayList<LauncherIconBean> moreIcons,
                 ArrayList<MiniProgramEvent> miniPrograms);
    }

    public DataListUtil(Context context) {
        this.mContext = context;

    }

    public void Loghtapp(CallBack callBack) {
       // USERPREFER_HOMECACHE defaults to false, so a fresh install takes the no-cache path.
       final boolean read = BaseMmkv.read(UserPreferenceDefault.USERPREFER_HOMECACHE,false);
        if(!read) {
            // Uses the non-dark variant, so when the app theme is nonzero the card image names are
            // chosen.
            lightappNoCache(callBack);
        } else {
            // Cached path answers through bk2, not bk, so callers must handle both callback
            // methods.
            homeLightCache(callBack);
        }
    }

    /**
     * Only clears the flag; the JSON saved under sc, sc_more and mMiniLists stays in MMKV, but
     * Loghtapp does not read it while the flag is false.
     */
    public void clearcache() {
        BaseMmkv.save(UserPreferenceDefault.USERPREFER_HOMECACHE,false);
    }

    /**
     * Builds entries synchronously on the caller's thread and calls bk before returning. Each
     * enabled entry gets id -1, a short code string as its url, mode 1, background 0 and the
     * current font color as title color, and is appended in a fixed order: chat, 500, shop,
     * translate, vip, jxuan, zjbb. Example: when checkIsGoogle is true and chat, new and shop are
     * on, the list starts with chat then 500, because shop is dropped by the !isGoogle test.
     */
    public void lightappNoCache(boolean isDark, CallBack callBack) {
        ArrayList<LauncherIconBean> pre_dataSourceList_sc = new ArrayList();
        // Read once so every entry and the bk argument share the same color.
        int userpreference_ui_light_app_fonts_color = UserPreferenceDefault.getFontsColor();

        // Computed once and reused by the shop, vip and jxuan conditions.
        boolean isGoogle = OsUtil.checkIsGoogle(mContext);
        boolean isPlay = OsUtil.checkIsPlay(mContext);
        // This entry appears only when the preference is on and the vellanex or google check passes.
        if ((OsUtil.checkIsVellanex(mContext) || OsUtil.checkIsGoogle(mContext)) && UserPreferenceDefault.getChat()) {
            final LauncherIconBean appmap2 = new LauncherIconBean();
            appmap2.setId(-1);
            appmap2.setUrl("523");
            LauncherIconTitleBean launcherIconTitleBean = new LauncherIconTitleBean();
            launcherIconTitleBean.setTitle(mContext.getResources().getString(R.string.ai_help));
            launcherIconTitleBean.setMode(1);
            // A nonzero app theme with isDark false picks the _card image; otherwise the plain one
            // is used. Example: theme 2 and isDark false gives icon_chat_card, while theme 2 with
            // isDark true, or theme 0, gives icon_chat. The same rule applies to every entry
            // below.
            if(BaseApplication.getAppContext().getAppTheme()!=0&&!isDark) launcherIconTitleBean.setImg("icon_chat_card");
            else  launcherIconTitleBean.setImg("icon_chat");
            launcherIconTitleBean.setColorbg(0);
            launcherIconTitleBean.setColortitle(userpreference_ui_light_app_fonts_color);
            appmap2.setTitle(launcherIconTitleBean);
            pre_dataSourceList_sc.add(appmap2);
        }
        // Has no device test, so it appears on any device when its preference is on.
        if (UserPreferenceDefault.getNew()) {
            final LauncherIconBean appmap2 = new LauncherIconBean();
            appmap2.setId(-1);
            appmap2.setUrl("7");
            LauncherIconTitleBean launcherIconTitleBean = new LauncherIconTitleBean();
            launcherIconTitleBean.setTitle(mContext.getResources().getString(R.string.everyday500));
            launcherIconTitleBean.setMode(1);
            if(BaseApplication.getAppContext().getAppTheme()!=0&&!isDark) launcherIconTitleBean.setImg("icon_500px_card");
            else  launcherIconTitleBean.setImg("icon_500pxv2");
            launcherIconTitleBean.setColorbg(0);
            launcherIconTitleBean.setColortitle(userpreference_ui_light_app_fonts_color);
            appmap2.setTitle(launcherIconTitleBean);
            pre_dataSourceList_sc.add(appmap2);
        }

        // Hidden whenever checkIsGoogle is true, whatever the preference says.
        if (!isGoogle && UserPreferenceDefault.getShop()) {
            final LauncherIconBean appmap1 = new LauncherIconBean();
            appmap1.setId(-1);
            appmap1.setUrl("1");
            LauncherIconTitleBean launcherIconTitleBean = new LauncherIconTitleBean();
            launcherIconTitleBean.setTitle(mContext.getResources().getString(R.string.HomeActivity_taobaoquan));
            launcherIconTitleBean.setMode(1);
            if(BaseApplication.getAppContext().getAppTheme()!=0&&!isDark) launcherIconTitleBean.setImg("icon_youhui_card");
            else  launcherIconTitleBean.setImg("icon_youhuiv2");
            launcherIconTitleBean.setColorbg(0);
            launcherIconTitleBean.setColortitle(userpreference_ui_light_app_fonts_color);
            // Only this entry carries a new-badge flag, read from NEW_YOUHUIv3 with a default of
            // true, so it stays true until that key is saved as false.
            launcherIconTitleBean.setNew(BaseMmkv.read("NEW_YOUHUIv3",true));
            appmap1.setTitle(launcherIconTitleBean);
            pre_dataSourceList_sc.add(appmap1);
        }

        // Like the 500 entry, this one depends on its preference alone.
        if (UserPreferenceDefault.getTran()) {

            final LauncherIconBean appmap3 = new LauncherIconBean();
            appmap3.setId(-1);
            appmap3.setUrl("2");
            LauncherIconTitleBean launcherIconTitleBean = new LauncherIconTitleBean();
            launcherIconTitleBean.setTitle(mContext.getResources().getString(R.string.hometranslate));
            launcherIconTitleBean.setMode(1);
            if(BaseApplication.getAppContext().getAppTheme()!=0&&!isDark) launcherIconTitleBean.setImg("icon_fanyi_card");
            else  launcherIconTitleBean.setImg("icon_fanyiv2");
            launcherIconTitleBean.setColorbg(0);
            launcherIconTitleBean.setColortitle(userpreference_ui_light_app_fonts_color);
            appmap3.setTitle(launcherIconTitleBean);
            pre_dataSourceList_sc.add(appmap3);
        }

        // Needs both store checks false plus the preference; the jxuan entry below uses the same
        // rule.
        if (!isGoogle && !isPlay && UserPreferenceDefault.getVip()) {
            final LauncherIconBean appmap5 = new LauncherIconBean();
            appmap5.setId(-1);
            appmap5.setUrl("9");
            LauncherIconTitleBean launcherIconTitleBean = new LauncherIconTitleBean();
            launcherIconTitleBean.setTitle(mContext.getResources().getString(R.string.HomeActivity_vip));
            launcherIconTitleBean.setMode(1);
            if(BaseApplication.getAppContext().getAppTheme()!=0&&!isDark) launcherIconTitleBean.setImg("icon_vips_card");
            else  launcherIconTitleBean.setImg("icon_vips");
            launcherIconTitleBean.setColorbg(0);
            launcherIconTitleBean.setColortitle(userpreference_ui_light_app_fonts_color);
            appmap5.setTitle(launcherIconTitleBean);
            pre_dataSourceList_sc.add(appmap5);
        }

        if (!isGoogle && !isPlay && UserPreferenceDefault.getJxuan()) {
            final LauncherIconBean appmap9 = new LauncherIconBean();
            appmap9.setId(-1);
            appmap9.setUrl("12");
            LauncherIconTitleBean launcherIconTitleBean = new LauncherIconTitleBean();
            launcherIconTitleBean.setTitle(mContext.getResources().getString(R.string.homejingxuan));
            launcherIconTitleBean.setMode(1);
            if(BaseApplication.getAppContext().getAppTheme()!=0&&!isDark) launcherIconTitleBean.setImg("icon_jx_card");
            else  launcherIconTitleBean.setImg("icon_jxv2");
            launcherIconTitleBean.setColorbg(0);
            launcherIconTitleBean.setColortitle(userpreference_ui_light_app_fonts_color);
            appmap9.setTitle(launcherIconTitleBean);
            pre_dataSourceList_sc.add(appmap9);
        }

        // Depends on isGecko and isHuaWei rather than the Google and Play checks.
        if (UserPreferenceDefault.getZJBB()&& OsUtil.isGecko()&&!OsUtil.isHuaWei()) {
            final LauncherIconBean appmap9 = new LauncherIconBean();
            appmap9.setId(-1);
            appmap9.setUrl("13");
            LauncherIconTitleBean launcherIconTitleBean = new LauncherIconTitleBean();
            launcherIconTitleBean.setTitle(mContext.getString(R.string.bbtz));
            launcherIconTitleBean.setMode(1);
            if(BaseApplication.getAppContext().getAppTheme()!=0&&!isDark) launcherIconTitleBean.setImg("icon_olo_card");
            else  launcherIconTitleBean.setImg("icon_olov2");
            launcherIconTitleBean.setColorbg(0);
            launcherIconTitleBean.setColortitle(userpreference_ui_light_app_fonts_color);
            appmap9.setTitle(launcherIconTitleBean);
            pre_dataSourceList_sc.add(appmap9);
        }

        // Called even when no condition matched, in which case the list is empty.
        callBack.bk(pre_dataSourceList_sc,userpreference_ui_light_app_fonts_color);
    }

    /**
     * Convenience overload fixed to isDark false.
     */
    public void lightappNoCache(CallBack callBack) {
        lightappNoCache(false,callBack);
    }

    /**
     * Runs the build on a GeekThreadPools task and calls bk from inside it, so the callback should
     * not assume the caller's thread. Every preference test is negated relative to lightappNoCache
     * while the device tests stay the same, so it yields the entries that are currently turned
     * off. Images are always the plain names and no badge flag is set. Example: with translate on
     * and vip off on a device where neither store check passes, translate is absent here and vip
     * is present.
     */
    public void lightappNoCacheShow(CallBack callBack) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                ArrayList<LauncherIconBean> pre_dataSourceList_sc = new ArrayList();
                int userpreference_ui_light_app_fonts_color = UserPreferenceDefault.getFontsColor();

                boolean isGoogle = OsUtil.checkIsGoogle(mContext);
                boolean isPlay = OsUtil.checkIsPlay(mContext);
                // Same device test as the enabled list, but passes only when the chat preference
                // is off.
                if ((OsUtil.checkIsVellanex(mContext) || OsUtil.checkIsGoogle(mContext)) && !UserPreferenceDefault.getChat()) {
                    final LauncherIconBean appmap2 = new LauncherIconBean();
                    appmap2.setId(-1);
                    appmap2.setUrl("523");
                    LauncherIconTitleBean launcherIconTitleBean = new LauncherIconTitleBean();
                    launcherIconTitleBean.setTitle(mContext.getResources().getString(R.string.ai_help));
                    launcherIconTitleBean.setMode(1);
                    launcherIconTitleBean.setImg("icon_chat");
                    launcherIconTitleBean.setColorbg(0);
                    launcherIconTitleBean.setColortitle(userpreference_ui_light_app_fonts_color);
                    appmap2.setTitle(launcherIconTitleBean);
                    pre_dataSourceList_sc.add(appmap2);
                }
                if (!UserPreferenceDefault.getNew()) {
                    final LauncherIconBean appmap2 = new LauncherIconBean();
                    appmap2.setId(-1);
                    appmap2.setUrl("7");
                    LauncherIconTitleBean launcherIconTitleBean = new LauncherIconTitleBean();
                    launcherIconTitleBean.setTitle(mContext.getResources().getString(R.string.everyday500));
                    launcherIconTitleBean.setMode(1);
                    launcherIconTitleBean.setImg("icon_500pxv2");
                    launcherIconTitleBean.setColorbg(0);
                    launcherIconTitleBean.setColortitle(userpreference_ui_light_app_fonts_color);
                    appmap2.setTitle(launcherIconTitleBean);
                    pre_dataSourceList_sc.add(appmap2);
                }


                if (!UserPreferenceDefault.getShop()&& !isGoogle) {
                    final LauncherIconBean appmap1 = new LauncherIconBean();
                    appmap1.setId(-1);
                    appmap1.setUrl("1");
                    LauncherIconTitleBean launcherIconTitleBean = new LauncherIconTitleBean();
                    launcherIconTitleBean.setTitle(mContext.getResources().getString(R.string.HomeActivity_taobaoquan));
                    launcherIconTitleBean.setMode(1);
                    launcherIconTitleBean.setImg("icon_youhuiv2");
                    launcherIconTitleBean.setColorbg(0);
                    launcherIconTitleBean.setColortitle(userpreference_ui_light_app_fonts_color);
                    appmap1.setTitle(launcherIconTitleBean);
                    pre_dataSourceList_sc.add(appmap1);
                }


                if (!UserPreferenceDefault.getTran()) {
                    final LauncherIconBean appmap3 = new LauncherIconBean();
                    appmap3.setId(-1);
                    appmap3.setUrl("2");
                    LauncherIconTitleBean launcherIconTitleBean = new LauncherIconTitleBean();
                    launcherIconTitleBean.setTitle(mContext.getResources().getString(R.string.hometranslate));
                    launcherIconTitleBean.setMode(1);
                    launcherIconTitleBean.setImg("icon_fanyiv2");
                    launcherIconTitleBean.setColorbg(0);
                    launcherIconTitleBean.setColortitle(userpreference_ui_light_app_fonts_color);
                    appmap3.setTitle(launcherIconTitleBean);
                    pre_dataSourceList_sc.add(appmap3);
                }



                if (!UserPreferenceDefault.getVip() && !isGoogle && !isPlay) {
                    final LauncherIconBean appmap5 = new LauncherIconBean();
                    appmap5.setId(-1);
                    appmap5.setUrl("9");
                    LauncherIconTitleBean launcherIconTitleBean = new LauncherIconTitleBean();
                    launcherIconTitleBean.setTitle(mContext.getResources().getString(R.string.HomeActivity_vip));
                    launcherIconTitleBean.setMode(1);
                    launcherIconTitleBean.setImg("icon_vips");
                    launcherIconTitleBean.setColorbg(0);
                    launcherIconTitleBean.setColortitle(userpreference_ui_light_app_fonts_color);
                    appmap5.setTitle(launcherIconTitleBean);
                    pre_dataSourceList_sc.add(appmap5);
                }

                if (!UserPreferenceDefault.getJxuan() && !isGoogle && !isPlay) {
                    final LauncherIconBean appmap9 = new LauncherIconBean();
                    appmap9.setId(-1);
                    appmap9.setUrl("12");
                    LauncherIconTitleBean launcherIconTitleBean = new LauncherIconTitleBean();
                    launcherIconTitleBean.setTitle(mContext.getResources().getString(R.string.homejingxuan));
                    launcherIconTitleBean.setMode(1);
                    launcherIconTitleBean.setImg("icon_jxv2");
                    launcherIconTitleBean.setColorbg(0);
                    launcherIconTitleBean.setColortitle(userpreference_ui_light_app_fonts_color);
                    appmap9.setTitle(launcherIconTitleBean);
                    pre_dataSourceList_sc.add(appmap9);
                }

                if (!UserPreferenceDefault.getZJBB()&& OsUtil.isGecko()&&!OsUtil.isHuaWei()) {
                    final LauncherIconBean appmap9 = new LauncherIconBean();
                    appmap9.setId(-1);
                    appmap9.setUrl("13");
                    LauncherIconTitleBean launcherIconTitleBean = new LauncherIconTitleBean();
                    launcherIconTitleBean.setTitle(mContext.getString(R.string.bbtz));
                    launcherIconTitleBean.setMode(1);
                    launcherIconTitleBean.setImg("icon_olov2");
                    launcherIconTitleBean.setColorbg(0);
                    launcherIconTitleBean.setColortitle(userpreference_ui_light_app_fonts_color);
                    appmap9.setTitle(launcherIconTitleBean);
                    pre_dataSourceList_sc.add(appmap9);
                }

                // As in lightappNoCache, an empty list is still delivered.
                callBack.bk(pre_dataSourceList_sc,userpreference_ui_light_app_fonts_color);
            }
        });


    }

    /**
     * Each key defaults to the JSON text [], so a missing key parses to an empty list rather than
     * null; malformed stored JSON makes Gson throw before the callback runs.
     */
    public void homeLightCache(CallBack callBack) {
        String line = BaseMmkv.read(UserPreferenceDefault.sc, "[]");
        String line2 = BaseMmkv.read(UserPreferenceDefault.sc_more, "[]");
        String miniStr = BaseMmkv.read(UserPreferenceDefault.mMiniLists, "[]");

        Gson gson = new Gson();
        // The TypeToken keeps the generic element type so Gson builds LauncherIconBean objects
        // instead of generic maps.
        ArrayList<LauncherIconBean> homeIcons = gson.fromJson(line, new TypeToken<ArrayList<LauncherIconBean>>() {}.getType());
        ArrayList<LauncherIconBean> moreIcons = gson.fromJson(line2, new TypeToken<ArrayList<LauncherIconBean>>() {}.getType());
        ArrayList<MiniProgramEvent> miniPrograms = gson.fromJson(miniStr, new TypeToken<ArrayList<MiniProgramEvent>>() {}.getType());

        callBack.bk2(homeIcons, moreIcons, miniPrograms);
    }
}
