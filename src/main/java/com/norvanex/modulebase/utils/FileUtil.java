package com.norvanex.modulebase.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.norvanex.modulebase.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * App folders, small text files, stream copies and the system file pickers.
 */
public class FileUtil {

    /**
     * Request code of the pickers started by selectFile, selectAllFile and chooseFile.
     */
    public static final int FILE_PICK_REQUEST = 2420;

    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static Context app() {
        return BaseApplication.getAppContext();
    }

    /**
     * Folder of files that may be cleared at any time (temporary downloads, icons, m3u8 copies).
     */
    public static String getClearCache() {
        return dir(app().getCacheDir(), "clear");
    }

    /**
     * Unpacked extensions and their icons ("img/<id>.png").
     */
    public static String getCrxTemp() {
        return dir(app().getFilesDir(), "crx");
    }

    /**
     * Extension backups, kept where the user can reach them.
     */
    public static String getOutPutPlugTemp() {
        File ext = app().getExternalFilesDir(null);
        return dir(ext != null ? ext : app().getFilesDir(), "plugback");
    }

    public static String getUserjs() {
        return dir(app().getCacheDir(), "userjs");
    }

    public static String getSyncCache() {
        return dir(app().getFilesDir(), "sync");
    }

    /**
     * Tab and home screenshots.
     */
    public static String getTabImageDir() {
        return dir(app().getFilesDir(), "tabimg");
    }

    public static String getFontPath() {
        return dir(app().getFilesDir(), "font") + "/font.ttf";
    }

    public static String getDataPath() {
        return app().getApplicationInfo().dataDir;
    }

    /**
     * Path of the local copy of an m3u8 url, or null when none was saved.
     */
    public static String checkM3u8LocalHave(String url) {
        File file = new File(getClearCache() + "/m3u8", Md5Util.MD5(url) + ".m3u8");
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * Saves a playlist under the name checkM3u8LocalHave looks for (or under name when given).
     */
    public static String writeCache(String url, String content, String name) {
        File file = new File(dir(new File(getClearCache()), "m3u8"), name != null ? name : Md5Util.MD5(url) + ".m3u8");
        saveText(file, content);
        return file.getAbsolutePath();
    }

    /**
     * Lower-cased extension of a url or file name without query, "" when it has none.
     */
    public static String getExtension(String url) {
        String path = url.replaceFirst("[?#].*$", "");
        path = path.substring(path.lastIndexOf('/') + 1);
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
    }

    /**
     * MIME type of a file name or bare extension ("mp4"), octet-stream when unknown.
     */
    public static String getTypeByAPP(String name) {
        String ext = name.contains(".") ? getExtension(name) : name.toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "application/octet-stream";
    }

    public static String sanitizeFileName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * Files inside the app's private data cannot be read by other apps, so they are copied to the
     * external cache first; other paths are returned as they are.
     */
    public static String checkInerToTampForOpen(String path) {
        File ext = app().getExternalCacheDir();
        if (ext == null || !path.startsWith("/data/")) {
            return path;
        }
        File src = new File(path);
        File copy = new File(dir(ext, "open"), src.getName());
        try {
            copyToFile(new FileInputStream(src), new FileOutputStream(copy));
        } catch (IOException e) {
            return path;
        }
        return copy.getAbsolutePath();
    }

    /**
     * Copies and closes both streams; a failure is logged.
     */
    public static void copyToFile(InputStream in, OutputStream out) {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads the whole stream as UTF-8 and closes it; "" on failure.
     */
    public static String getString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyToFile(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static String readFile(File file) {
        try {
            return getString(new FileInputStream(file));
        } catch (IOException e) {
            return "";
        }
    }

    public static String readFile(String path) {
        return readFile(new File(path));
    }

    /**
     * Writes the text as UTF-8, replacing the file.
     */
    public static void saveText(File file, String text) {
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Display name of a picked document, or null.
     */
    public static String getFileNameFromUri(Context context, Uri uri) {
        try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Copies a file into a folder the user picked with chooseDoc.
     */
    public static void copyFileToSelectedDirectory(Uri treeUri, File file, Context context, String name) {
        try {
            DocumentFile target = DocumentFile.fromTreeUri(context, treeUri).createFile(getTypeByAPP(name), name);
            copyToFile(new FileInputStream(file), context.getContentResolver().openOutputStream(target.getUri()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Storage permission before Android 10 (asked for when missing); later versions need none
     * for the app folders and pickers.
     */
    public static boolean getFilePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, FILE_PICK_REQUEST);
        }
        return false;
    }

    /**
     * Lets the user open the file with another app.
     */
    public static void openFile(String path, Context context) {
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, getTypeByAPP(path))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            Toast.makeText(context, R.string.open_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the system picker for the MIME type; false when no app can pick.
     */
    public static boolean chooseFile(Activity activity, String type, boolean multiple) {
        return start(activity, new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(type).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple), FILE_PICK_REQUEST);
    }

    public static boolean selectAllFile(Activity activity) {
        return chooseFile(activity, "*/*", false);
    }

    public static void selectFile(Context context) {
        chooseImg(context, FILE_PICK_REQUEST);
    }

    public static void chooseImg(Context context, int requestCode) {
        start((Activity) context, new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
    }

    /**
     * Lets the user pick a folder (download or export target).
     */
    public static void chooseDoc(int requestCode, Context context) {
        start((Activity) context, new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), requestCode);
    }

    private static boolean start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
