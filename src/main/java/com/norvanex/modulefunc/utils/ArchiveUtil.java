package com.norvanex.modulefunc.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Saving a page as a web archive into the download folder.
 */
public class ArchiveUtil {

    public interface ArchiveCallback {
        // The folder the archive is written to.
        void onPathReady(String path);
    }

    // Before Android 10 writing to shared storage needs the storage permission.
    public static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    // The folder saved pages (archives, PDFs) go to: the download folder.
    public static String getArchiveDir() {
        return FileUtil.getDownload();
    }

    // Hands the download folder to the callback, which writes the archive of url there.
    public static void downloadArchive(String url, String fileName, ArchiveCallback callback) {
        callback.onPathReady(FileUtil.getDownload());
    }
}
