/*
 * Unpacks the downloaded icon archive when the downloader calls back. It resolves a target folder
 * inside the app's external files dir and scans every entry with checkEntriesInside. Only if all
 * entries pass does it call ZipUtils.upZipFile. A rejected entry or any other exception is
 * printed, and this call extracts nothing.
 */
package com.norvanex.moduleuser.ui.activitys;


import com.norvanex.modulebase.utils.ZipUtils;
import android.os.Environment;

import com.norvanex.modulefunc.utils.WebCookieHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class IconZipUnpackCallback implements WebCookieHelper.CookieCallback {
    final DownloadIconsTask owner;
    final String zipPath;

    IconZipUnpackCallback(DownloadIconsTask downloadIconsTask, String str) {
        this.owner = downloadIconsTask;
        this.zipPath = str;
    }

    @Override
    public void onCookie(String str) {
        try {
            // The target is the subfolder named by the data directory path inside the app's
            // external files dir, with a trailing slash.
            String destDir = this.owner.owner.owner.owner.activity.context.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath() + "/";
            File zipFile = new File(this.zipPath);
            // The whole archive must pass before upZipFile writes a single file.
            checkEntriesInside(zipFile, destDir);
            ZipUtils.upZipFile(zipFile, destDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and links. For example, entry "../x.png" under base /a/files
     * becomes /a/x.png, which throws.
     */
    private static void checkEntriesInside(File zipFile, String destDir) throws IOException {
        String base = new File(destDir).getCanonicalPath();
        // The separator makes a sibling folder such as /a/files2 fail the startsWith test against
        // /a/files.
        String basePrefix = base + File.separator;
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String path = new File(destDir, entry.getName()).getCanonicalPath();
                // A path equal to base is allowed, for an entry that names the target folder
                // itself.
                if (!path.equals(base) && !path.startsWith(basePrefix)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
            }
        }
    }
}
