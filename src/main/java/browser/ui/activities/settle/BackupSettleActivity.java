package browser.ui.activities.settle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulemain.R;
import com.pelvivel.thread.GeekThreadPools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import browser.ui.activities.settle.base.SimpleListv2Activity;
import browser.utils.WebDAVUtil;
import sheets.SelectSheet;

/**
 * Backup and restore: a backup is a zip of the settings stores (prefs.json) and the app's
 * databases (bookmarks, history, site permissions, whitelist...), kept in a file or on WebDAV.
 */
public class BackupSettleActivity extends SimpleListv2Activity {
    static final int PICK_DIR = 848461, PICK_FILE = 848462;
    static final String ITEM_SETTINGS = "settings", ITEM_DATA = "data";
    private static final String PREFS_ENTRY = "prefs.json", DB_DIR = "databases/";

    TipDialog tipDialog;
    String exportPath;
    /** Why the last restore failed, or null. */
    Exception restoreError;
    private final WebDAVUtil webDavUtil = new WebDAVUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.import_export);
    }

    @Override
    protected void reloadItems() {
        items.clear();
        items.add(new SettleActivityBean(1, getString(R.string.backup_export_file), SettleAdapter.SettleItemType.BUTTOM, ""));
        items.add(new SettleActivityBean(2, getString(R.string.backup_import_file), SettleAdapter.SettleItemType.BUTTOM, ""));
        items.add(new SettleActivityBean(3, getString(R.string.webdav_config), SettleAdapter.SettleItemType.SELECT, webDavUtil.loadSettings(this).getBaseUrl()));
        items.add(new SettleActivityBean(4, getString(R.string.webdav_upload), SettleAdapter.SettleItemType.BUTTOM, ""));
        items.add(new SettleActivityBean(5, getString(R.string.webdav_restore), SettleAdapter.SettleItemType.BUTTOM, ""));
        notifyListChanged();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            switch (items.get(position).getPos()) {
                case 1:
                    showExportSheet(false);
                    break;
                case 2:
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), PICK_FILE);
                    break;
                case 3:
                    showWebDavConfig(null);
                    break;
                case 4:
                    withWebDav(() -> showExportSheet(true));
                    break;
                case 5:
                    withWebDav(this::restoreFromWebDav);
                    break;
            }
        });
    }

    private ArrayList<SelectSheet.SelectItem> sheetItems(boolean settings, boolean data) {
        ArrayList<SelectSheet.SelectItem> list = new ArrayList<>();
        if (settings) list.add(new SelectSheet.SelectItem(ITEM_SETTINGS, getString(R.string.settle), true));
        if (data) list.add(new SelectSheet.SelectItem(ITEM_DATA, getString(R.string.backup_item_data), true));
        return list;
    }

    private void showExportSheet(boolean upload) {
        new SelectSheet(this)
                .setTexts(getString(upload ? R.string.webdav_upload : R.string.backup_export_file), null, getString(R.string.sure))
                .setIcon(R.drawable.ic_backup_restore)
                .setItems(sheetItems(true, true))
                .setOnSelectListener(new ExportSelectionCallback(this, upload))
                .show();
    }

    /** Runs next at once when a WebDAV account is set, else after one has been validated. */
    private void withWebDav(Runnable next) {
        if (webDavUtil.isConfigured(this)) next.run();
        else showWebDavConfig(next);
    }

    private void showWebDavConfig(Runnable onSuccess) {
        WebDAVUtil.Config config = webDavUtil.loadSettings(this);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        EditText url = new EditText(this), user = new EditText(this), password = new EditText(this);
        url.setHint("https://dav.example.com/backup/");
        url.setText(config.getBaseUrl());
        user.setText(config.getUsername());
        password.setText(config.getPassword());
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        box.addView(url);
        box.addView(user);
        box.addView(password);
        MessageDialog.build(this).setTitle(R.string.webdav_config).setCustomView(box)
                .setOkButton(R.string.sure, new WebDavValidateClickListener(this, url, user, password, webDavUtil, onSuccess))
                .setCancelButton(R.string.cancel)
                .show();
    }

    /** Writes the backup zip into the app's files and returns its path, or null on failure. */
    String exportBackup() {
        File file = new File(getFilesDir(), "backup/backup_" + System.currentTimeMillis() + ".back");
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            JSONObject stores = new JSONObject();
            for (String name : prefNames()) {
                JSONObject values = new JSONObject();
                for (Map.Entry<String, ?> e : getSharedPreferences(name, MODE_PRIVATE).getAll().entrySet()) {
                    Object v = e.getValue();
                    // type tag and value, so restore writes the same kind back
                    values.put(e.getKey(), new JSONArray().put(v.getClass().getSimpleName())
                            .put(v instanceof Set ? new JSONArray((Set<?>) v) : v));
                }
                stores.put(name, values);
            }
            zip.putNextEntry(new ZipEntry(PREFS_ENTRY));
            zip.write(stores.toString().getBytes(StandardCharsets.UTF_8));
            File[] dbs = getDatabasePath("x").getParentFile().listFiles();
            if (dbs != null) for (File db : dbs) {
                if (db.getName().contains("-")) continue; // -journal, -wal, -shm
                zip.putNextEntry(new ZipEntry(DB_DIR + db.getName()));
                copy(new java.io.FileInputStream(db), zip);
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The settings stores (SharedPreferences files) except the WebDAV account itself. */
    private List<String> prefNames() {
        List<String> names = new ArrayList<>();
        String[] files = new File(getApplicationInfo().dataDir, "shared_prefs").list();
        if (files != null) for (String f : files) {
            String name = f.replace(".xml", "");
            if (f.endsWith(".xml") && !name.equals(WebDAVUtil.PREF_NAME)) names.add(name);
        }
        return names;
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
    }

    void onExportFailed() {
        runOnUiThread(() -> {
            dismissTipDialog();
            ToastUtil.show(getString(R.string.out_fail));
        });
    }

    void dismissTipDialog() {
        if (tipDialog != null) tipDialog.doDismiss();
        tipDialog = null;
    }

    void showTransferProgress(boolean upload, String title, String stage, long current, long total, int percent) {
        runOnUiThread(() -> {
            String msg = title + "\n" + stage + (total > 0 ? " " + percent + "%" : "");
            if (tipDialog == null) {
                tipDialog = TipDialog.build((AppCompatActivity) context).setMessage(msg);
                tipDialog.showNoAutoDismiss();
            } else {
                tipDialog.setMessage(msg);
            }
        });
    }

    /** Off the UI thread: sends the backup file to the WebDAV account. */
    void uploadBackup(String path) {
        try {
            String url = webDavUtil.uploadBackup(this, new File(path), (current, total) ->
                    showTransferProgress(true, getString(R.string.webdav_transfer_upload_title), "",
                            current, total, (int) (total > 0 ? current * 100 / total : 0)));
            runOnUiThread(() -> {
                dismissTipDialog();
                ToastUtil.show(getString(R.string.out_put_success) + url);
            });
        } catch (Exception e) {
            onWebDavError(e);
        }
    }

    /** Any thread: closes the progress and shows the failure. */
    void onWebDavError(Exception e) {
        runOnUiThread(() -> {
            dismissTipDialog();
            ToastUtil.show(getString(R.string.webdav_error) + e.getMessage());
        });
    }

    private void restoreFromWebDav() {
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            try {
                List<WebDAVUtil.RemoteFile> files = webDavUtil.listBackups(this);
                runOnUiThread(() -> {
                    if (files.isEmpty()) {
                        ToastUtil.show(getString(R.string.webdav_empty));
                        return;
                    }
                    String[] names = new String[files.size()];
                    for (int i = 0; i < names.length; i++) names[i] = files.get(i).getName();
                    BottomMenu.show(this, names, (text, index) -> GeekThreadPools.executeWithGeekThreadPool(() -> {
                        try {
                            File out = new File(getCacheDir(), "restore.back");
                            webDavUtil.downloadBackup(this, out, files.get(index).getUrl(), null);
                            offerRestore(out.getPath());
                        } catch (Exception e) {
                            onWebDavError(e);
                        }
                    })).setTitle(getString(R.string.webdav_restore));
                });
            } catch (Exception e) {
                onWebDavError(e);
            }
        });
    }

    /** Off the UI thread: lists what the backup holds and lets the user pick what to restore. */
    void offerRestore(String path) {
        try (ZipFile zip = new ZipFile(path)) {
            boolean settings = zip.getEntry(PREFS_ENTRY) != null, data = false;
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                data |= e.nextElement().getName().startsWith(DB_DIR);
            }
            runOnUiThread(new RestoreDialogRunnable(this, sheetItems(settings, data), path));
        } catch (Exception e) {
            onWebDavError(e);
        }
    }

    /**
     * Writes the chosen parts of the backup at path back into the stores and databases, once all
     * of them have been read; a backup that can't be read changes nothing.
     */
    void restoreBackup(HashSet keys, String path) {
        restoreError = null;
        List<SharedPreferences.Editor> editors = new ArrayList<>();
        Map<File, File> parts = new java.util.HashMap<>();
        try (ZipFile zip = new ZipFile(path)) {
            ZipEntry prefs = zip.getEntry(PREFS_ENTRY);
            if (keys.contains(ITEM_SETTINGS) && prefs != null) {
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                copy(zip.getInputStream(prefs), bytes);
                JSONObject stores = new JSONObject(bytes.toString("UTF-8"));
                for (Iterator<String> it = stores.keys(); it.hasNext(); ) {
                    String name = it.next();
                    JSONObject values = stores.getJSONObject(name);
                    SharedPreferences.Editor editor = getSharedPreferences(name, MODE_PRIVATE).edit().clear();
                    for (Iterator<String> k = values.keys(); k.hasNext(); ) {
                        String key = k.next();
                        JSONArray tv = values.getJSONArray(key);
                        switch (tv.getString(0)) {
                            case "Boolean": editor.putBoolean(key, tv.getBoolean(1)); break;
                            case "Integer": editor.putInt(key, tv.getInt(1)); break;
                            case "Long": editor.putLong(key, tv.getLong(1)); break;
                            case "Float": editor.putFloat(key, (float) tv.getDouble(1)); break;
                            case "String": editor.putString(key, tv.getString(1)); break;
                            default:
                                HashSet<String> set = new HashSet<>();
                                JSONArray a = tv.getJSONArray(1);
                                for (int i = 0; i < a.length(); i++) set.add(a.getString(i));
                                editor.putStringSet(key, set);
                        }
                    }
                    editors.add(editor);
                }
            }
            if (keys.contains(ITEM_DATA)) {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = e.nextElement();
                    if (!entry.getName().startsWith(DB_DIR)) continue;
                    File db = getDatabasePath(entry.getName().substring(DB_DIR.length()));
                    if (!db.getParentFile().equals(getDatabasePath("x").getParentFile())) continue;
                    db.getParentFile().mkdirs();
                    File part = new File(db.getPath() + "-restore");
                    try (OutputStream o = new FileOutputStream(part)) {
                        copy(zip.getInputStream(entry), o);
                    }
                    parts.put(part, db);
                }
            }
            for (SharedPreferences.Editor editor : editors) editor.commit();
            for (Map.Entry<File, File> part : parts.entrySet()) {
                new File(part.getValue().getPath() + "-journal").delete();
                new File(part.getValue().getPath() + "-wal").delete();
                try (OutputStream o = new FileOutputStream(part.getValue())) {
                    copy(new java.io.FileInputStream(part.getKey()), o);
                }
                part.getKey().delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            restoreError = e;
        }
    }

    /**
     * The stores were rewritten; the app restarts so every screen reads them again. A restore
     * that failed shows why instead.
     */
    void onRestoreFinished() {
        if (restoreError != null) {
            onWebDavError(restoreError);
            return;
        }
        MessageDialog.show(this, R.string.tip, R.string.hexin_reatsart, R.string.sure, R.string.cancel)
                .setOnOkButtonClickListener((d, v) -> {
                    BaseApplication.getAppContext().restartApp();
                    return false;
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        if (requestCode == PICK_DIR && !TextUtils.isEmpty(exportPath)) {
            File file = new File(exportPath);
            GeekThreadPools.executeWithGeekThreadPool(() -> {
                FileUtil.copyFileToSelectedDirectory(uri, file, this, file.getName());
                runOnUiThread(() -> ToastUtil.show(getString(R.string.out_put_success) + file.getName()));
            });
        } else if (requestCode == PICK_FILE) {
            GeekThreadPools.executeWithGeekThreadPool(() -> {
                File out = new File(getCacheDir(), "restore.back");
                try (OutputStream o = new FileOutputStream(out)) {
                    copy(getContentResolver().openInputStream(uri), o);
                    offerRestore(out.getPath());
                } catch (Exception e) {
                    onWebDavError(e);
                }
            });
        }
    }
}
