/*
 * Helpers for the user module. sortData orders launcher icons by their stored home-screen position
 * records, getYuYinString picks one of two resource strings by a stored index, and clearCache
 * deletes the app's cache folders along with the WebView cache.
 */
package com.norvanex.moduleuser.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sql.HomePosBlockWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconPosBean;
import com.norvanex.modulefunc.cachewebviewlib.WebViewCacheInterceptorInst;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.moduleuser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class MyUtils {

    public static ArrayList<LauncherIconBean> sortData(ArrayList<LauncherIconBean> dataSourceList_sc) {

        try {

            // Copies each position record's id into the date field of the icon whose id equals the
            // record's linkid and whose URL equals its type; icons with no matching record keep
            // whatever date they already had.
            List<LauncherIconPosBean> lists = HomePosBlockWrapper.getLists();

            ListIterator<LauncherIconPosBean> launcherIconPosBeanListIterator = lists.listIterator();
            while (launcherIconPosBeanListIterator.hasNext()) {

                try {
                    LauncherIconPosBean next = launcherIconPosBeanListIterator.next();
                    for (int j = 0; j < dataSourceList_sc.size(); j++) {
                        if (next.getLinkid() == dataSourceList_sc.get(j).getId() && TextUtils.equals(next.getType(), dataSourceList_sc.get(j).getUrl())) {
                            // For example, records with id 5 for icon A and id 2 for icon B give
                            // dates "5" and "2", so B sorts before A.
                            dataSourceList_sc.get(j).setDate(next.getId() + "");
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // Numeric ascending order, so "3" sorts before "12". Unparsable dates, including icons
            // with no position, compare as equal to each other and sort after all numeric dates.
            Collections.sort(dataSourceList_sc, new Comparator<LauncherIconBean>() {
                @Override
                public int compare(LauncherIconBean o1, LauncherIconBean o2) {
                    Integer d1 = parseDate(o1.getDate());
                    Integer d2 = parseDate(o2.getDate());
                    if (d1 == null || d2 == null) {
                        return d1 == null ? (d2 == null ? 0 : 1) : -1;
                    }
                    return Integer.compare(d1, d2);
                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }
        return dataSourceList_sc;
    }

    /**
     * Returning null instead of throwing lets the comparator place missing dates last; both null
     * input and a non-numeric string like "abc" give null.
     */
    private static Integer parseDate(String date) {
        try {
            return Integer.parseInt(date);
        } catch (Exception ew) {
            return null;
        }
    }

    public static String getYuYinString(Context mContext) {

        // The index defaults to 1, which picks the second string; any stored value outside 0..1
        // throws ArrayIndexOutOfBoundsException.
        int index = BaseMmkv.read("YUYINZHUSHOUv3", 1);
        String[] urls = new String[]{mContext.getString(R.string.yuyin_2), mContext.getString(R.string.yuyin_3)};
        return urls[index];


    }


    public static void dealM3u8File(Context mContext, DownloadV2Bean info) {
    }

    public static void clearCache(Context mContext) {
        String packageName = mContext.getPackageName();

        // Builds the app's internal cache path by hand from the data directory and the package
        // name.
        String[] pathofFolders = new String[]{Environment.getDataDirectory()
                .getAbsolutePath() + "/data/" + packageName
                + "/cache",};
        for (int i = 0; i < pathofFolders.length; i++) {
            com.norvanex.modulebase.utils.MyUtils.deleteFile(pathofFolders[i]);
        }

        //清楚所有的cache文件夹
        mContext.getCacheDir().delete();
        // The WebView cache interceptor and the path from AppAllUseUtil.getCachePath are cleared
        // as separate caches.
        WebViewCacheInterceptorInst.getInstance().clearCache();
        com.norvanex.modulebase.utils.MyUtils.deleteFile(AppAllUseUtil.getInstance().getCachePath(mContext));

    }
}
