package com.norvanex.modulebase.utils;

import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.io.File;

public class FileUtil {

    /**
     * Folder of files that may be cleared at any time (temporary downloads, icons, m3u8 copies).
     */
    public static String getClearCache() {
        File dir = new File(BaseApplication.getAppContext().getCacheDir(), "clear");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Path of the local copy of an m3u8 url, or null when none was saved.
     */
    public static String checkM3u8LocalHave(String url) {
        File file = new File(getClearCache() + "/m3u8", Md5Util.MD5(url) + ".m3u8");
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
