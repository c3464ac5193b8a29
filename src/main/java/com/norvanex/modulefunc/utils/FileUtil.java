/*
 * Sends finished files to the device gallery, to an installer or to a home-screen notice, and
 * works out and writes to the user's chosen download location. The two dispatch methods share the
 * static mcache, so a path is handled at most once while its cache entry survives. On Android Q
 * and later, with the gallery preference on, image and video files are copied into MediaStore
 * under DCIM; other cases insert a row that points at the file and broadcast a scan. The download
 * location is either app-specific external storage (index 0) or a SAF tree URI kept in
 * preferences, which transPathDySaf maps to a filesystem path. withSafDownload records a download
 * row and hands the caller a writable directory, then later copies the result into the SAF tree
 * when needed and marks the row complete.
 */
package com.norvanex.modulefunc.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.pelvivel.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.FileManager;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulefunc.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;

public class FileUtil {
    /**
     * Paths already dispatched by either imgorvideoOutputHome or imgorvideoOutput, so a path
     * handled by one is skipped by the other. Keys are held weakly, so an entry can vanish once
     * nothing else holds that same String object, and the path would then be handled again.
     * Created lazily by whichever method runs first.
     */
    public static WeakHashMap<String, Boolean> mcache;

    /**
     * Chooses an action from the file name. Videos and images go to the media store. A name
     * containing ".apk" is installed only if the auto-install preference is on, ".crx" and ".xpi"
     * both go to installCrx, and any other name posts a notice event. Example: "clip.mp4" on Q
     * with the gallery preference on goes to insertAndroidQvideo and returns.
     */
    public static void imgorvideoOutputHome(String filepath, Context mContext) {
        if (null == mcache) {
            mcache = new WeakHashMap<>();
        }
        if (mcache.containsKey(filepath)) {
            return;
        }
        // The path is marked before any work, so a later failure still leaves it marked and it is
        // not retried.
        mcache.put(filepath, true);
        File file = new File(filepath);
        String filename = file.getName();
        // Matching uses the end of the name, so only a video extension counts as video, and it wins
        // over every later branch.
        if (filename.endsWith(".mp4") || filename.endsWith(".mkv") || filename.endsWith(".rmvb")
                || filename.endsWith(".flv") || filename.endsWith(".wmv") || filename.endsWith(".m4v") || filename.endsWith(".mov") || filename.endsWith(".3gp") || filename.endsWith(".avi")) {
            // The gallery preference defaults to true when unset; with it off, Q devices fall
            // through to the legacy insert below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && UserPreference.read(UserPreference.UP_TUKU, true)) {
                insertAndroidQvideo(mContext, file);
                return;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
            // Video rows are inserted into the Video collection here, as in imgorvideoOutput.
            Uri uri = mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } else if (filename.contains("png") || filename.contains("jpeg") || filename.contains("jpg")) {
            // Makes sure preferences are loaded with this context before the gallery switch is
            // read.
            UserPreference.ensureIntializePreference(mContext);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && UserPreference.read(UserPreference.UP_TUKU, true)) {
                insertAndroidQ(mContext, file);
            } else {
                // The legacy path registers the existing file through the DATA column instead of
                // copying it, then asks the scanner to process the returned row.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
        } else if (filename.contains(".apk")) {
            if (UserPreference.read(UserPrefConstant.AUTOINSTALLAPP, true)) {
                new FileManager(mContext).install(filepath);
            }
        } else if (filename.contains(".crx")) {
            // Extension files of both kinds are passed to the same installCrx call.
            new FileManager(mContext).installCrx(filepath);
        } else if (filename.contains(".xpi")) {
            new FileManager(mContext).installCrx(filepath);
        } else {
            // Posted sticky, so a subscriber that registers later still receives the latest event;
            // the payload joins name and path, e.g. "a.zip" at "/d/a.zip" gives "a.zip$$/d/a.zip".
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SNICKER, filename + "$$" + filepath));
        }
    }

    /**
     * A stricter variant that shares the same cache. With the gallery preference off, videos and
     * images are skipped entirely. Videos always use the DATA-column insert, even on Q. "webp"
     * also counts as an image, and names matching nothing, including .crx and .xpi, are ignored.
     * Any exception is only printed.
     */
    public static void imgorvideoOutput(String filepath, Context mContext) {
        try {
            if (null == mcache) {
                mcache = new WeakHashMap<>();
            }
            if (mcache.containsKey(filepath)) {
                return;
            }
            mcache.put(filepath, true);
            File file = new File(filepath);
            String filename = file.getName();
            if (filename.endsWith(".mp4") || filename.endsWith(".mkv") || filename.endsWith(".rmvb")
                    || filename.endsWith(".flv") || filename.endsWith(".wmv") || filename.endsWith(".m4v") || filename.endsWith(".mov") || filename.endsWith(".3gp") || filename.endsWith(".avi")) {

                // Returning here still leaves the path marked in mcache, so turning the preference
                // on later does not bring this file back in.
                if (!UserPreference.read(UserPreference.UP_TUKU, true)) {
                    return;
                }

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
                mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                // The scan request uses a file URI built from the path, not the URI returned by
                // the insert.
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            } else if (filename.contains("png") || filename.contains("jpeg") || filename.contains("jpg") || filename.contains("webp")) {
                UserPreference.ensureIntializePreference(mContext);
                if (UserPreference.read(UserPreference.UP_TUKU, true)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ) {
                        insertAndroidQ(mContext, file);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                }

            } else if (filename.contains(".apk")) {
                if (UserPreference.read(UserPrefConstant.AUTOINSTALLAPP, true)) {
                    new FileManager(mContext).install(filepath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the type from the name's extension using the JDK's built-in table; an unknown
     * extension yields null, which is then stored as the MIME type.
     */
    public static String getMimeType(File file) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String type = fileNameMap.getContentTypeFor(file.getName());
        return type;
    }

    /**
     * Copies a video into MediaStore as a new entry in DCIM named after the file; the source file
     * is not removed. A null insert result ends the call quietly, and copy errors are only
     * printed. RELATIVE_PATH needs Q, and the only caller checks for Q first.
     */
    private static void insertAndroidQvideo(Context mContext, File file) {

        String mimeType = getMimeType(file);
        String fileName = file.getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        ContentResolver contentResolver = mContext.getContentResolver();

        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return;
        }
        try {
            OutputStream out = contentResolver.openOutputStream(uri);
            FileInputStream fis = new FileInputStream(file);
            com.norvanex.modulebase.utils.FileUtil.copyToFile(fis, out);
            fis.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same copy as insertAndroidQvideo but into the Images collection; both callers check for Q
     * before calling.
     */
    private static void insertAndroidQ(Context mContext, File file) {
        String mimeType = getMimeType(file);
        String fileName = file.getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        ContentResolver contentResolver = mContext.getContentResolver();

        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return;
        }
        try {
            OutputStream out = contentResolver.openOutputStream(uri);
            FileInputStream fis = new FileInputStream(file);
            com.norvanex.modulebase.utils.FileUtil.copyToFile(fis, out);
            fis.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false in only one case: the SAF location is selected (index 1), its URI is set, the
     * tree resolves, and it is not writable. Then a dialog offers to pick the directory again. An
     * empty URI, a tree that fails to resolve, or the app-storage location all return true.
     */
    public static boolean checkCanDownload(Context mContext) {
        if (UserPreference.read(UserPreference.UP_DOWNLOADINDEX, 0) == 1) {
            String url = UserPreference.read(UserPreference.UP_DOWNLOAD_URL, "");
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                // Persistable read and write permission is taken again on each check. If it cannot
                // be taken, the error is only printed and the writability test still decides.
                try {
                    BaseApplication.getAppContext().getContentResolver().takePersistableUriPermission(uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DocumentFile pickedDir = DocumentFile.fromTreeUri(BaseApplication.getAppContext(), Uri.parse(url));
                if (pickedDir != null) {
                    boolean canWrite = pickedDir.canWrite();
                    if (!canWrite) {
                        // mContext must be an AppCompatActivity, or the cast throws
                        // ClassCastException before any dialog appears.
                        MessageDialog.
                                show((AppCompatActivity) mContext,
                                        R.string.tip,
                                        R.string.reget_download_permission)
                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        // Opens the directory chooser through chooseDoc with the
                                        // fixed number shown and the same context.
                                        com.norvanex.modulebase.utils.FileUtil.chooseDoc(848461, mContext);
                                        return false;
                                    }
                                })
                                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        return false;
                                    }
                                })
                                .setCancelButton(R.string.cancel);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Index 0 gives the app-specific Downloads directory, created if missing. Any other index
     * gives the stored tree URI converted by transPathDySaf, with no existence check.
     */
    public static String getDownload() {
        String path = "";
        if (UserPreference.read(UserPreference.UP_DOWNLOADINDEX, 0) == 0) {
            path = BaseApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            String url = UserPreference.read(UserPreference.UP_DOWNLOAD_URL, "");
            path = transPathDySaf(url);
        }
        return path;
    }


    /**
     * Maps a SAF tree URI to a filesystem path using only its decoded path. For the downloads
     * provider, "/tree/downloads" becomes the public Downloads directory, and "/tree/msd:..."
     * becomes Downloads plus a folder name saved in preferences under "DOWNLOADURLKET_" and the
     * MD5 of the full URI string. Everything else has "/tree/primary:" replaced, e.g.
     * "/tree/primary:Download/X" becomes "/storage/emulated/0/Download/X"; a path without that
     * prefix comes back unchanged.
     */
    public static String transPathDySaf(String path) {
        Uri uri = Uri.parse(path);
        String realAllPath = "";

        String realPath = uri.getPath();
        if (com.norvanex.modulebase.utils.FileUtil.isDownloadsDocument(uri)) {
            if (TextUtils.equals(realPath, "/tree/downloads")) {
                realAllPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            } else if (realPath.startsWith("/tree/msd:")) {
                String name = UserPreference.read("DOWNLOADURLKET_" + Md5Util.MD5(path), "");
                realAllPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + name;
            } else {
                realAllPath = realPath.replace("/tree/primary:", "/storage/emulated/0/");
            }
        } else {
            realAllPath = realPath.replace("/tree/primary:", "/storage/emulated/0/");
        }
        return realAllPath;

    }

    /**
     * Same choice as getDownload, but index 0 gives the app-specific Pictures directory and it is
     * not created here.
     */
    public static String getImgTemp() {
        String path = "";
        if (UserPreference.read(UserPreference.UP_DOWNLOADINDEX, 0) == 0) {
            path = BaseApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        } else {
            String url = UserPreference.read(UserPreference.UP_DOWNLOAD_URL, "");
            path = transPathDySaf(url);
        }
        return path;
    }

    /**
     * Creates a new document named fileName in the stored tree, with a MIME type from
     * getTypeByAPP, and opens it for writing. It returns null when the tree or the document cannot
     * be obtained.
     */
    private static OutputStream getOutputStream(Context context, String fileName) throws FileNotFoundException {
        Uri rootUri = Uri.parse(UserPreference.read(UserPreference.UP_DOWNLOAD_URL, ""));
        DocumentFile pickedDir = DocumentFile.fromTreeUri(context, rootUri);
        OutputStream outputStream = null;

        if (pickedDir != null) {
            DocumentFile newFile = pickedDir.createFile(com.norvanex.modulebase.utils.FileUtil.getTypeByAPP(fileName), fileName);

            if (newFile != null) {
                Uri fileUri = newFile.getUri();

                outputStream = context.getContentResolver().openOutputStream(fileUri);
            }
        }

        return outputStream;
    }

    /**
     * Writes the bitmap as PNG; the quality of 100 has no effect for this lossless format. Paths
     * under this app's data directory on primary storage are written directly, creating parent
     * directories first. Any other path becomes a new document in the SAF tree named from path1's
     * last part, so path1's directories are not used there. Only IOException is caught.
     */
    public static void saveBitmap(Bitmap bitmap, String path1) {
        try {
            String name = URLUtil.guessFileName(path1, "", "");
            OutputStream downloadFile = null;
            //如果是app目录下，直接写文件
            if (path1.startsWith("/storage/emulated/0/Android/data/" + BaseApplication.getAppContext().getPackageName())) {
                File filePic = new File(path1);
                if (!filePic.exists()) {
                    filePic.getParentFile().mkdirs();
                    filePic.createNewFile();
                }
                downloadFile = new FileOutputStream(path1);
            } else {
                // This can be null when the tree or new file cannot be obtained; nothing is written
                // then.
                downloadFile = getOutputStream(BaseApplication.getAppContext(), name);
                if (downloadFile == null) {
                    return;
                }
            }
            // Flush and close happen only when compress returns normally; an IOException skips
            // them and is only logged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, downloadFile);
            downloadFile.flush();
            downloadFile.close();
        } catch (IOException e) {
            Log.e("tag", "saveBitmap: " + e.getMessage());
        }
    }

    /**
     * Uses the current download location from getDownload as the root.
     */
    public static void withSafDownload(String url, String name, safTrueDownload mcb) {
        withSafDownload(url, name, mcb, getDownload());
    }


    /**
     * Step 1 inserts or refreshes a download record unless the name is "temp.png". Step 2 picks
     * the directory: rootPath itself if it lies under this app's data directory, otherwise the
     * cache directory. Step 3 calls mcb.done on the calling thread with that directory. Step 4 is
     * a pool task that, about one second later, copies the cached file into the SAF tree when
     * needed and marks the record complete with the file length. Nothing else is awaited before
     * the copy.
     */
    public static void withSafDownload(final String url, final String name, safTrueDownload mcb, String rootPath) {

        //1. 写入下载记录
        DownloadV3ProviderWrapper wrapper = new DownloadV3ProviderWrapper(BaseApplication.getAppContext());
        // "temp.png" downloads are never recorded, here or in the completion step.
        if (!TextUtils.equals("temp.png", name)) {

            // The start time is stored as epoch seconds; this new bean is used only when no record
            // exists yet.
            DownloadV2Bean downloadV2Bean = new DownloadV2Bean(-1, "-1", "100"
                    , Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000))
                    , url, "", "", rootPath, "downloading", name, "", url, "");
            // A record with the same url and name is reset to 50 percent and "running" instead of
            // adding a second row.
            DownloadV2Bean bean = wrapper.getByUrlandName(url, name);
            if (bean != null) {
                bean.setPercent("50");
                bean.setStatus("running");
                wrapper.updataByTask(bean);
            } else {
                wrapper.set(downloadV2Bean);
            }
        }
        //2.判断是不是app下
        String targetPath = rootPath;
        boolean includeApppath = false;
        // The flag becomes true when rootPath is outside this app's data directory; the file is
        // then staged in the cache and copied into the tree afterwards.
        if (!rootPath.startsWith("/storage/emulated/0/Android/data/" + BaseApplication.getAppContext().getPackageName())) {
            includeApppath = true;
            targetPath = com.norvanex.modulebase.utils.FileUtil.getClearCache();
        }
        mcb.done(targetPath);
        boolean finalIncludeApppath = includeApppath;
        String finalRootPath = targetPath;
        DownloadV3ProviderWrapper finalWrapper = wrapper;
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fixed one-second pause before the file is read; an interrupted sleep is
                    // printed and the task continues.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String length = "0";
                if (finalIncludeApppath) {
                    //3. 把文件copy进去
                    File file2 = new File(com.norvanex.modulebase.utils.FileUtil.getClearCache() + "/" + name);
                    String url = UserPreference.read(UserPreference.UP_DOWNLOAD_URL, "");
                    length = file2.length() + "";
                    com.norvanex.modulebase.utils.FileUtil.copyFileToSelectedDirectory(Uri.parse(url), file2, BaseApplication.getAppContext(), name);
                } else {
                    // Here finalRootPath equals rootPath; a missing file leaves the recorded
                    // length at "0".
                    File file2 = new File(finalRootPath + "/" + name);
                    if (file2.exists()) {
                        length = file2.length() + "";
                    }
                }
                //4. 修改下载记录
                try {
                    if(!TextUtils.equals("temp.png", name)) {
                        // The record is fetched again by url and name; if it is gone, nothing is
                        // updated.
                        DownloadV2Bean bean = finalWrapper.getByUrlandName(url, name);
                        if (bean != null) {
                            bean.setLength(length);
                            bean.setPercent("100");
                            bean.setStatus("taskComplete");
                            finalWrapper.updataByTask(bean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Callback that receives the directory the caller should write the downloaded file into.
     */
    public interface safTrueDownload {
        void done(String path);
    }

}
