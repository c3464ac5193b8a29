/*
 * Sorts files by their lowercase extension and opens, shares or installs them on Android. open and
 * open2 take the text after the last dot of the path and test it against the is* predicates in a
 * fixed order; the first match picks the action: an APK install, a sticky EventBus event, or an
 * ACTION_VIEW chooser carrying a FileProvider content URI. A path with no usable extension, or one
 * no app can view, goes to openother, a bottom menu where the user picks a MIME type by hand.
 * share and install first resolve the path through FileUtil.checkInerToTampForOpen on a pool
 * thread, then post back to the application handler to start activities.
 */
package com.norvanex.modulebase.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.pelvivel.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.R;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class FileManager {
    /**
     * Used to start every activity and to show toasts. openother casts it to AppCompatActivity and
     * the HTML branches cast it to Activity, so on those paths it must be an activity or a
     * ClassCastException follows.
     */
    private Context context;

    public FileManager(Context context) {
        this.context = context;
    }

    /**
     * Takes everything after the last dot and lowercases it, so "a/Song.MP3" gives "mp3". The
     * search runs over the whole string, so "dir.v2/file" gives "v2/file". No dot, or a dot as the
     * last character, returns the literal "unknown", which none of the is* predicates accept.
     */
    public String getExtension(String uri) {
        int dot = uri.lastIndexOf(".");
        if ((dot != -1) && (dot != uri.length() - 1)) {
            return uri.substring(dot + 1).toLowerCase();
        } else {
            return "unknown";
        }
    }

    /**
     * Each predicate compares with equals on the constant side, so the caller must pass the
     * extension already lowercased, as open and open2 do, and a null argument returns false
     * instead of throwing.
     */
    public boolean isCrx(String extension) {
        return "crx".equals(extension) || "xpi".equals(extension);
    }

    public boolean isApk(String extension) {
        return "apk".equals(extension);
    }

    public boolean isPic(String extension) {
        return "png".equals(extension)
                || "gif".equals(extension)
                || "webp".equals(extension)
                || "jpg".equals(extension);
    }

    public boolean isMusic(String extension) {
        return "mp3".equals(extension)
                || "flac".equals(extension)
                || "aac".equals(extension)
                || "amr".equals(extension)
                || "wav".equals(extension)
                || "m4a".equals(extension)
                || "ogg".equals(extension);
    }

    public boolean isHtml(String extension) {
        return "mht".equals(extension)
                || "html".equals(extension)
                || "htm".equals(extension);
    }

    public boolean isVideo(String extension) {
        return "mp4".equals(extension)
                || "avi".equals(extension)
                || "m3u8".equals(extension)
                || "3gp".equals(extension)
                || "ts".equals(extension)
                || "wmv".equals(extension);
    }

    public boolean isZip(String extension) {
        return "zip".equals(extension)
                || "gz".equals(extension)
                || "7z".equals(extension);
    }

    public boolean isDocument(String extension) {
        return "doc".equals(extension)
                || "docx".equals(extension)
                || "wps".equals(extension)
                || "ppt".equals(extension)
                || "pptx".equals(extension)
                || "csv".equals(extension)
                || "xls".equals(extension)
                || "xlsx".equals(extension)
                || "pdf".equals(extension)
                || "epub".equals(extension);
    }

    /**
     * Unlike isDocument, this tests the raw name with endsWith, so case counts and no dot is
     * needed: "report.PDF" gives false while "mypdf" gives true. A null name throws
     * NullPointerException.
     */
    public static boolean isDocument2(String name) {
        return name.endsWith("doc")
                || name.endsWith("docx")
                || name.endsWith("ppt")
                || name.endsWith("pptx")
                || name.endsWith("xls")
                || name.endsWith("xlsx")
                || name.endsWith("pdf")
                || name.endsWith("wps")
                || name.endsWith("csv")
                || name.endsWith("epub");
    }

    public boolean isRar(String extension) {
        return "rar".equals(extension);
    }


    /**
     * Same dispatch as open, but images get their own chooser here, and the branches for browser
     * extensions and for the in-app video screen are absent. The checks run APK, HTML, audio,
     * video, image, zip, rar, and anything else reaches the MIME-by-name fallback.
     */
    public void open2(String name, final String path) {
        // The two arrays are paired by index: openother shows stringItems and uses the tapped
        // index to read stringtypes, so both must keep the same length and order.
        String[] stringItems = {"文本", "音频", "视频", "图片", "应用", "压缩包", "其他"};
        String[] stringtypes = {"text/*", "audio/*", "video/*", "image/*", "apk/*", "application/zip",
                "application/*"};
        int dot = path.lastIndexOf(".");
        // A path such as "notes" or "file." leaves no extension to test, so the user chooses a
        // type from the menu.
        if ((dot == -1) || (dot == path.length() - 1)) { // 错误文件类型
            openother(path, stringItems, stringtypes);
        } else {
            String extension = path.substring(dot + 1).toLowerCase();
            if (isApk(extension)) { // 应用安装
                install(path);
            } else if (isHtml(extension)) {
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        String realpath = FileUtil.checkInerToTampForOpen(path);
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL,
                                "file://" + realpath));
                        ((Activity) context).finish();
                    }
                });
            } else if (isMusic(extension)) { // 音频
                Intent openfile = new Intent(Intent.ACTION_VIEW);
                File file = new File(path);
                // The authority is the package name plus ".fileprovider"; it has to match a
                // provider declared in the manifest, or getUriForFile throws
                // IllegalArgumentException. The grant flags let the chosen app read and write this
                // URI.
                Uri data = FileProvider.getUriForFile(BaseApplication.getAppContext(), BaseApplication.getAppContext().getPackageName() +
                        ".fileprovider", file);
                openfile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                openfile.setDataAndType(data, "audio/*");
                context.startActivity(Intent.createChooser(openfile, "audio"));
            } else if (isVideo(extension)) { // 视频
                Intent openfile = new Intent(Intent.ACTION_VIEW);
                // CATEGORY_BROWSABLE limits the chooser to activities whose filters declare that
                // category.
                openfile.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri data = FileProvider.getUriForFile(BaseApplication.getAppContext(), BaseApplication.getAppContext().getPackageName() +
                        ".fileprovider", new File(path));
                openfile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                openfile.setDataAndType(data, "video/*");
                context.startActivity(Intent.createChooser(openfile, "video"));
            } else if (isPic(extension)) {
                Intent openfile = new Intent(Intent.ACTION_VIEW);
                openfile.addCategory(Intent.CATEGORY_BROWSABLE);
                File file = new File(path);
                Uri data = FileProvider.getUriForFile(BaseApplication.getAppContext(), BaseApplication.getAppContext().getPackageName() + ".fileprovider", file);
                openfile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                openfile.setDataAndType(data, "image/*");
                context.startActivity(Intent.createChooser(openfile, "image"));
            } else if (isZip(extension)) {
                Intent openfile = new Intent(Intent.ACTION_VIEW);
                File file = new File(path);
                Uri data = FileProvider.getUriForFile(BaseApplication.getAppContext(), BaseApplication.getAppContext().getPackageName() +
                        ".fileprovider", file);
                openfile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                openfile.setDataAndType(data, "application/zip");
                context.startActivity(Intent.createChooser(openfile, "zip"));
            } else if (isRar(extension)) {
                Intent openfile = new Intent(Intent.ACTION_VIEW);
                openfile.addCategory(Intent.CATEGORY_BROWSABLE);
                File file = new File(path);
                Uri data = FileProvider.getUriForFile(BaseApplication.getAppContext(), BaseApplication.getAppContext().getPackageName() +
                        ".fileprovider", file);
                openfile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                openfile.setDataAndType(data, "application/rar");
                // Only this branch and the fallback add FLAG_ACTIVITY_NEW_TASK among the chooser
                // branches here.
                openfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(openfile, "rar"));
            } else { // 其他
                try {
                    Intent openfile = new Intent(Intent.ACTION_VIEW);
                    openfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The MIME type comes from the display name, not from the path, so a name and
                    // a path with different extensions can disagree.
                    String type = FileUtil.getTypeByAPP(name);
                    File file = new File(path);
                    // Checked before any URI is built, so a file deleted since it was listed
                    // produces a toast and no chooser.
                    if (!file.exists()) {
                        Toast.makeText(context, R.string.have_delete, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = FileProvider.getUriForFile(context, OsUtil.getPackName() + ".fileprovider",
                                file);
                        openfile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        openfile.setDataAndType(contentUri, type);
                    } else {
                        Uri contentUri = Uri.fromFile(file);
                        openfile.setDataAndType(contentUri, type);
                    }
                    context.startActivity(Intent.createChooser(openfile, "other"));
                } catch (ActivityNotFoundException anf) {
                    openother(path, stringItems, stringtypes);
                }
            }
        }
    }

    /**
     * If context is not the main activity, IntentUtil.goHome is called first. The ADDCRXON event
     * is sticky, so a subscriber that registers after that navigation still gets the path.
     */
    public void installCrx(String crxPath) {
        if (!MyUtils.isMainAcitivity(context)) {
            IntentUtil.goHome(context, "");
        }
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.ADDCRXON, crxPath));

    }


    /**
     * The full dispatch: APK, crx or xpi, HTML, audio, video, zip, rar, then the MIME-by-name
     * fallback. Images have no branch of their own here and go through that fallback, and video
     * goes to IntentUtil.goVideo instead of a chooser.
     */
    public void open(String name, String path, View x) {
        String[] stringItems = {"文本", "音频", "视频", "图片", "应用", "压缩包", "其他"};
        String[] stringtypes = {"text/*", "audio/*", "video/*", "image/*", "apk/*", "application/zip",
                "application/*"};
        int dot = path.lastIndexOf(".");
        if ((dot == -1) || (dot == path.length() - 1)) { // 错误文件类型
            openother(path, stringItems, stringtypes);
        } else {
            String extension = path.substring(dot + 1).toLowerCase();
            if (isApk(extension)) { // 应用安装
                try {
                    // Failures thrown by install inside this call are reported with a short toast
                    // and a stack trace.
                    install(path);
                } catch (Exception e) {
                    ToastUtil.showShortToast(context, "安装失败");
                    e.printStackTrace();
                }
            } else if (isCrx(extension)) { // 扩展安装
                // Browser-extension packages are not opened; their path is handed to the home
                // screen through installCrx.
                installCrx(path);
            } else if (isHtml(extension)) {
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        String realpath = FileUtil.checkInerToTampForOpen(path);
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL,
                                "file://" + realpath));
                        ((Activity) context).finish();
                    }
                });
            } else if (isMusic(extension)) { // 音频
                Intent openfile = new Intent(Intent.ACTION_VIEW);
                File file = new File(path);
                Uri data = FileProvider.getUriForFile(BaseApplication.getAppContext(), BaseApplication.getAppContext().getPackageName() +
                        ".fileprovider", file);
                openfile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                openfile.setDataAndType(data, "audio/*");
                context.startActivity(Intent.createChooser(openfile, "audio"));
            } else if (isVideo(extension)) { // 视频
                // The same path is passed as both of goVideo's string arguments, with the
                // application context instead of the stored one.
                IntentUtil.goVideo(BaseApplication.getAppContext(), path, path);
            } else if (isZip(extension)) {
                Intent openfile = new Intent(Intent.ACTION_VIEW);
                File file = new File(path);
                Uri data = FileProvider.getUriForFile(BaseApplication.getAppContext(), BaseApplication.getAppContext().getPackageName() +
                        ".fileprovider", file);
                openfile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                openfile.setDataAndType(data, "application/zip");
                context.startActivity(Intent.createChooser(openfile, "zip"));
            } else if (isRar(extension)) {
                Intent openfile = new Intent(Intent.ACTION_VIEW);
                openfile.addCategory(Intent.CATEGORY_BROWSABLE);
                File file = new File(path);
                Uri data = FileProvider.getUriForFile(BaseApplication.getAppContext(), BaseApplication.getAppContext().getPackageName() +
                        ".fileprovider", file);
                openfile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                openfile.setDataAndType(data, "application/rar");
                openfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(openfile, "rar"));
            } else { // 其他
                try {
                    Intent openfile = new Intent(Intent.ACTION_VIEW);
                    openfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String type = FileUtil.getTypeByAPP(name);
                    File file = new File(path);
                    if (!file.exists()) {
                        Toast.makeText(context, R.string.have_delete, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = FileProvider.getUriForFile(context, OsUtil.getPackName() + ".fileprovider",
                                file);
                        openfile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        openfile.setDataAndType(contentUri, type);
                    } else {
                        Uri contentUri = Uri.fromFile(file);
                        openfile.setDataAndType(contentUri, type);
                    }
                    context.startActivity(Intent.createChooser(openfile, "other"));
                } catch (ActivityNotFoundException anf) {
                    openother(path, stringItems, stringtypes);
                }
            }
        }
    }

    private void openother(final String path, String[] stringItems, final String[] stringtypes) {
        BottomMenu.show(((AppCompatActivity) context), stringItems, new OnMenuItemClickListener() {
                            @Override
                            public void onClick(String text, int index) { // 设置打开方式
                                try {
                                    // Matching on the type string rather than the index keeps this
                                    // check correct if the menu entries are reordered.
                                    if (stringtypes[index].equals("apk/*"))
                                        install(path);
                                    else {
                                        Intent openfile = new Intent(Intent.ACTION_VIEW);
                                        File file = new File(path);
                                        Uri data = FileProvider.getUriForFile(BaseApplication.getAppContext(), BaseApplication.getAppContext().getPackageName() +
                                                ".fileprovider", file);
                                        openfile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        openfile.setDataAndType(data, stringtypes[index]);
                                        openfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(Intent.createChooser(openfile, "other"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
        ).setTitle(context.getString(R.string.as_other));
    }


    /**
     * Runs in two stages: on a pool thread it works out the MIME type, only when name is
     * non-empty, and resolves the real path; then on the application's main handler it checks the
     * file and builds the ACTION_SEND chooser. The Intent is created on the pool thread and filled
     * in by the posted runnable.
     */
    public void share(String name, final String path) {


        try {
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    String type = "";
                    if (!TextUtils.isEmpty(name)) {
                        type = FileUtil.getTypeByAPP(name); // 分享指定类型
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);

                    String realpath = FileUtil.checkInerToTampForOpen(path);

                    // type is reassigned above, so the inner class needs this effectively final
                    // copy to capture it.
                    String finalType = type;
                    BaseApplication.getAppContext().getHandler().post(new Runnable() {
                        @Override
                        public void run() {

                            File file = new File(realpath);
                            if (TextUtils.isEmpty(finalType))
                                intent.setType("application/*"); // 未指定分享全部类型
                            else
                                intent.setType(finalType);
                            // The existence check runs after path resolution, so it tests the
                            // resolved file rather than the path passed in.
                            if (!file.exists()) {
                                Toast.makeText(context, R.string.have_delete, Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Uri contentUri = FileProvider.getUriForFile(context, OsUtil.getPackName() + ".fileprovider",
                                        file);
                                // EXTRA_STREAM is how ACTION_SEND carries the file; on API 24 and
                                // later it is a content URI with a read grant, on older versions a
                                // file URI.
                                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                Uri contentUri = Uri.fromFile(file);
                                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                            }
                            intent.putExtra(Intent.EXTRA_SUBJECT, "发送文件...");
                            intent.putExtra(Intent.EXTRA_TEXT, "发送文件...");
                            context.startActivity(Intent.createChooser(intent, "选择分享程序"));
                        }
                    });
                }
            });
        } catch (Exception x) {
            Toast.makeText(context, R.string.open_failed, Toast.LENGTH_LONG).show();
        }
    }

    /*
     * 打开应用安装器
     */
    public void install(String realpath) {
        // TextUtils.isEmpty returns true for both null and "", so either ends the call before any
        // work is scheduled.
        if (TextUtils.isEmpty(realpath))
            return;
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // The path is resolved and checked on the pool thread; a missing file is reported
                // through ToastUtil.showEventBus rather than Toast.makeText.
                String realpath0 = FileUtil.checkInerToTampForOpen(realpath);
                File file = new File(realpath0);
                if (!file.exists()) {
                    ToastUtil.showEventBus(BaseApplication.getAppContext().getString(R.string.have_delete));
                    return;
                }
                // The permission check and the install intent run on the application handler,
                // posted once the file is known to exist.
                BaseApplication.getAppContext().getHandler().post(new Runnable() {
                    @Override
                    // 多版本安装
                    public void run() {


                        // 大于8.0，提示
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // 未被允许
                            boolean installAllowed =
                                    context.getPackageManager().canRequestPackageInstalls();
                            // On API 26 and later, without permission to request installs, the
                            // unknown-sources settings screen for this package is opened and
                            // installApk is still called right after, so both activities are
                            // started one after the other.
                            if (!installAllowed) {
                                // 进入设置系统应用权限界面
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES
                                        , Uri.parse("package:" + context.getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                installApk(file);
                            } else installApk(file);
                        } else {
                            installApk(file);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns silently when the file is gone, since it can be deleted between scheduling and this
     * call. The URI follows the same rule as elsewhere: a content URI from API 24, a file URI
     * before.
     */
    protected void installApk(File apkfile) {
        if (!apkfile.exists()) {
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, OsUtil.getPackName() + ".fileprovider", apkfile);
        } else {
            uri = Uri.fromFile(apkfile);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package-archive MIME type is what routes the view intent to the system package
        // installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

}
