package com.norvanex.modulefunc.utils;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Saving a stream the app produced (a page's PDF) as a finished download file.
 */
public class DownloadUtils {

    // Writes the stream to path and closes it; onDone, when given, runs after the file is written.
    public static boolean saveStream(InputStream in, String path, String url, long timeout, Context context, Runnable onDone) {
        try {
            com.norvanex.modulebase.utils.FileUtil.copyToFile(in, new FileOutputStream(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        if (onDone != null) onDone.run();
        return true;
    }
}
