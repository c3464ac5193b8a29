package com.norvanex.moduleuser.ui.view;

import android.text.TextUtils;

import com.example.moduledatabase.sql.MySptProviderWrapper;
import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.example.moduledatabase.sql.model.MySptBean;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * The user scripts installed from .user.js files, kept in the myspt store (extra "0" on, "1" off,
 * keyed by the MD5 of the name): the scripts switched on are loaded into AppAllUseUtil's script
 * list and given to the pages their @include/@match patterns cover.
 */
public class UserScriptManager {

    // Stores the script switched off.
    public static void save(String content, String name, String icon, String description, String url, String includes) {
        store(content, name, icon, description, url, includes, "1");
    }

    // Stores the script switched on.
    public static void enable(String content, String name, String icon, String description, String url, String includes) {
        store(content, name, icon, description, url, includes, "0");
    }

    private static void store(String content, String name, String icon, String description, String url, String includes, String extra) {
        JSFromNetBean bean = new JSFromNetBean();
        bean.setJsname(name);
        bean.setJssimpletitie(name);
        bean.setJsintroduce(description);
        bean.setJsconttent(content);
        bean.setJscourse(url);
        bean.setIcon(icon);
        bean.setJscondition(toRegex(includes));
        bean.setJskey(Md5Util.MD5(name));
        bean.setMd5(Md5Util.MD5(name));
        bean.setJsdefault(extra);
        MySptProviderWrapper.set(new MySptBean(bean.getId(), -1, bean, Md5Util.MD5(name), extra, System.currentTimeMillis() + ""));
    }

    // Comma-joined @include/@match globs as one regex; none means every page ("").
    static String toRegex(String includes) {
        StringBuilder regex = new StringBuilder();
        for (String glob : includes.split(",")) {
            if (glob.isEmpty()) {
                continue;
            }
            if (regex.length() > 0) {
                regex.append('|');
            }
            String[] parts = glob.split("\\*", -1);
            for (int i = 0; i < parts.length; i++) {
                regex.append(i > 0 ? ".*" : "").append(parts[i].isEmpty() ? "" : Pattern.quote(parts[i]));
            }
        }
        return regex.toString();
    }

    // Loads the scripts switched on into the in-memory script list again.
    public static void refresh() {
        ArrayList<JSFromNetBean> list = AppAllUseUtil.getInstance().getJScode_list();
        list.clear();
        for (MySptBean item : MySptProviderWrapper.get()) {
            if (TextUtils.equals(item.getExtra(), "0") && item.getDetail() != null) {
                list.add(item.getDetail());
            }
        }
    }

    public static void remove(String md5) {
        MySptProviderWrapper.deleteByMd5(md5);
        refresh();
    }

    // Gives the tab the code of each loaded script whose pattern covers the page.
    public static void inject(YjWebViewImpls tab, String url) {
        for (JSFromNetBean script : AppAllUseUtil.getInstance().getJScode_list()) {
            String condition = script.getJscondition();
            if (TextUtils.isEmpty(condition) || url.matches(condition)) {
                tab.loadJs(script.getJsconttent());
            }
        }
    }
}
