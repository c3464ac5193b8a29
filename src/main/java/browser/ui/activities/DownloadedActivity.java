package browser.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.utils.FileManager;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulecomom.elonen.FileShareHandler;
import com.norvanex.modulemain.R;
import com.pelvivel.thread.GeekThreadPools;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import browser.service.DownloadFileHelper;
import browser.service.DownloadService;

/**
 * The downloaded files: progress of running downloads, open, rename, share over the local file
 * server, delete one or the selected ones, clear all.
 */
public class DownloadedActivity extends AppCompatActivity {

    /** The two ways of deleting records: with their files or from the list only. */
    interface ConfirmCallback {
        void onDeleteWithFile();

        void onDeleteRecordOnly();
    }

    Context context;
    final DownloadAdapter adapter = new DownloadAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView title;
    private Button deleteButton;
    FileShareHandler shareServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        adapter.callback = new AdapterCallback(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        title = new TextView(this);
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button select = new Button(this);
        select.setText(R.string.dl_select);
        select.setOnClickListener(v -> {
            adapter.selecting = !adapter.selecting;
            if (adapter.selecting) {
                adapter.notifyDataSetChanged();
                updateStatus();
            } else {
                clearSelection();
            }
        });
        bar.addView(select);
        deleteButton = new Button(this);
        deleteButton.setText(R.string.delete);
        deleteButton.setOnClickListener(v -> deleteSelected());
        bar.addView(deleteButton);
        Button clear = new Button(this);
        clear.setText(R.string.dl_clear_all);
        clear.setOnClickListener(v -> clearAll());
        bar.addView(clear);
        root.addView(bar);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        DownloadService.observer = adapter.callback;
        updateStatus();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        if (DownloadService.observer == adapter.callback) DownloadService.observer = null;
        if (shareServer != null) shareServer.close();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Reads the records again off the UI thread and shows them. */
    void refreshData() {
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            List<DownloadV2Bean> list = new DownloadFileHelper(this).getAll();
            postToMain(() -> {
                adapter.setData(list);
                updateStatus();
            });
        });
    }

    void postToMain(Runnable runnable) {
        handler.post(runnable);
    }

    void updateStatus() {
        deleteButton.setEnabled(adapter.selecting);
        title.setText(adapter.selecting ? adapter.getSelected().size() + " / " + adapter.getItemCount()
                : getString(R.string.powser_5) + " (" + adapter.getItemCount() + ")");
    }

    void clearSelection() {
        adapter.selecting = false;
        adapter.selected.clear();
        adapter.notifyDataSetChanged();
        updateStatus();
    }

    void deleteSelected() {
        List<DownloadV2Bean> list = adapter.getSelected();
        if (list.isEmpty()) {
            ToastUtil.show(getString(R.string.please_select_first));
            return;
        }
        confirmDelete(getString(R.string.delete) + " (" + list.size() + ")", new BatchDeleteCallback(this, list));
    }

    /** Deletes every record and its file after a confirm. */
    void clearAll() {
        MessageDialog.show(this, getString(R.string.dl_clear_all), getString(R.string.download_delete_waring),
                getString(R.string.sure), getString(R.string.cancel))
                .setOnOkButtonClickListener(new DeleteConfirmListener(this, new ArrayList<>(adapter.getData())));
    }

    void confirmDelete(String message, ConfirmCallback callback) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.dl_delete_file, (d, w) -> callback.onDeleteWithFile())
                .setNeutralButton(R.string.dl_delete_record, (d, w) -> callback.onDeleteRecordOnly())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The actions of one row: open, rename, share over the local network, delete. */
    void handleItemAction(DownloadV2Bean download) {
        String[] items = {getString(R.string.open), getString(R.string.dl_rename), getString(R.string.dl_share_lan),
                getString(R.string.delete)};
        new AlertDialog.Builder(this)
                .setTitle(download.getName())
                .setItems(items, (d, which) -> {
                    File file = new File(download.getPath(), download.getName());
                    if (which == 0) {
                        try {
                            new FileManager(this).open(download.getName(), file.getPath(), null);
                        } catch (Exception e) {
                            // no app or file provider to hand the file to
                            ToastUtil.show(getString(R.string.open_failed));
                        }
                    } else if (which == 1) {
                        rename(download, file);
                    } else if (which == 2) {
                        share(file);
                    } else {
                        confirmDelete(getString(R.string.download_delete_waring), new FileActionCallback(this, download));
                    }
                })
                .show();
    }

    private void rename(DownloadV2Bean download, File file) {
        EditText input = new EditText(this);
        input.setText(download.getName());
        new AlertDialog.Builder(this)
                .setTitle(R.string.dl_rename)
                .setView(input)
                .setPositiveButton(R.string.sure, (d, w) -> {
                    String name = FileUtil.sanitizeFileName(input.getText().toString().trim());
                    if (name.isEmpty() || name.equals(download.getName())) return;
                    if (file.exists() && !file.renameTo(new File(file.getParentFile(), name))) {
                        ToastUtil.show(getString(R.string.open_fail_later));
                        return;
                    }
                    download.setName(name);
                    new DownloadV3ProviderWrapper(this).updataByTask(download);
                    refreshData();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Serves the file with the local file server and shows the link others can fetch. */
    private void share(File file) {
        if (!file.exists()) {
            ToastUtil.show(getString(R.string.have_delete));
            return;
        }
        if (shareServer != null) shareServer.close();
        // Below FileShareHandler.port, so the server serves the shared file.
        shareServer = new FileShareHandler(10625 + new Random().nextInt(10000), file);
        try {
            shareServer.start();
        } catch (IOException e) {
            ToastUtil.show(e.getMessage());
            return;
        }
        String link = "http://" + localAddress() + ":" + shareServer.getListeningPort()
                + Uri.encode(file.getAbsolutePath(), "/");
        new AlertDialog.Builder(this)
                .setTitle(R.string.dl_share_lan)
                .setMessage(getString(R.string.dl_share_link, link))
                .setPositiveButton(R.string.sure, null)
                .show();
    }

    /** The device's first non-loopback IPv4 address, else 127.0.0.1. */
    private static String localAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no network interfaces readable
        }
        return "127.0.0.1";
    }
}
