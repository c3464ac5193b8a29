/*
 * Deletes tab thumbnail files that are no longer referenced, at most once per 24 hours, on a
 * background pool thread. The caller supplies the full paths to keep, and files whose names
 * contain the saved home icon name are also kept.
 */
package com.norvanex.modulefunc.utils;

import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.example.moduledatabase.sp.UserPreference;

import android.text.TextUtils;

import com.pelvivel.thread.GeekThreadPools;

import java.io.File;
import java.util.HashSet;

/**
 * 标签页缩略图清理器
 * 每天清理一次无用的缩略图文件
 */
public class TabImageCleaner {
    
    // 24小时的毫秒数
    private static final long ONE_DAY_MS = 24 * 60 * 60 * 1000;
    
    /**
     * 清理无用的标签页缩略图文件
     * @param keepPaths 需要保留的路径集合
     */
    public static void cleanStaleImages(HashSet<String> keepPaths) {
        long lastCleanTime = UserPreference.read("last_tab_image_clean_time", 0L);
        long now = System.currentTimeMillis();
        
        // With no saved time the stored value is 0, so the first call always runs. The time is
        // saved only after the scan finishes without an exception, so a failed run is retried on
        // the next call.
        if (now - lastCleanTime < ONE_DAY_MS) {
            return;
        }
        
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            try {
                String homeIconName = UserPreference.read("HOMEICONNAME", "");
                if (TextUtils.isEmpty(homeIconName)) {
                    homeIconName = "default";
                }
                
                String path = FileUtil.getTabImageDir();
                String[] files = new File(path).list();
                if (files != null) {
                    for (String f : files) {
                        // keepPaths must hold paths in exactly this form, the directory, "/" and
                        // the file name, or the files will not match and will be deleted.
                        String fullPath = path + "/" + f;
                        if (!keepPaths.contains(fullPath)) {
                            // An empty saved icon name falls back to "default", so any file whose
                            // name contains "default" also survives.
                            if (!f.contains(homeIconName)) {
                                MyUtils.deleteFile(fullPath);
                            }
                        }
                    }
                }
                
                UserPreference.save("last_tab_image_clean_time", now);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
