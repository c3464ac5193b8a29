package browser.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulemain.R;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import browser.ui.activities.DownloadAdapter;

/**
 * Fetches files with okdownload into the download folder and keeps each one's record (status,
 * percent, length) in DownloadV3ProviderWrapper, which the downloaded list shows.
 */
public class DownloadService extends Service {

    /** Told about every record change, set by the open downloaded list. */
    public static DownloadAdapter.ItemCallback observer;

    /** Running tasks by record task id. */
    static final Map<String, DownloadTask> running = new HashMap<>();

    final Handler handler = new Handler(Looper.getMainLooper());
    final Map<String, Long> startTimes = new HashMap<>();
    final Map<String, Long> bytesByKey = new HashMap<>();
    final Set<Integer> completedIds = new HashSet<>();
    final Set<String> retriedKeys = new HashSet<>();
    /** Bytes a download had when it was last resumed, by url key. */
    private final Map<String, Long> resumedAt = new HashMap<>();
    final Map<String, Integer> positionByName = new HashMap<>();
    private final Map<String, DownloadV2Bean> beans = new HashMap<>();

    /** Starts the download of url saved as name; referer is the page that asked for it. */
    public static void start(Context context, String url, String name, String userAgent, String referer) {
        context.startService(new Intent(context, DownloadService.class).putExtra("url", url)
                .putExtra("name", name).putExtra("ua", userAgent).putExtra("referer", referer));
    }

    /** Cancels the running task of this record, if any. */
    public static void cancel(String taskId) {
        DownloadTask task = running.remove(taskId);
        if (task != null) task.cancel();
    }

    public static void cancelAll() {
        for (DownloadTask task : running.values()) task.cancel();
        running.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("url"))) {
            String url = intent.getStringExtra("url");
            String name = FileUtil.sanitizeFileName(intent.getStringExtra("name"));
            DownloadV2Bean bean = new DownloadV2Bean(0, Md5Util.MD5(url + System.currentTimeMillis()), "0",
                    (int) (System.currentTimeMillis() / 1000), url, intent.getStringExtra("ua"), "",
                    com.norvanex.modulefunc.utils.FileUtil.getDownload(), "running", name, "", intent.getStringExtra("referer"), "");
            DownloadV3ProviderWrapper db = new DownloadV3ProviderWrapper(this);
            long id = db.set(bean);
            enqueue(new DownloadV2Bean((int) id, bean.getTaskId(), "0", bean.getDATE(), url, bean.getUa(), "",
                    bean.getPath(), "running", name, "", bean.getWeburl(), ""), 1);
        }
        return START_NOT_STICKY;
    }

    /**
     * Starts a stored record's download again from its first byte. json is the retry request (the
     * record as saved); connections is how many the new attempt opens (-1: okdownload decides).
     */
    void startRetry(String json, DownloadV2Bean bean, int connections) {
        DownloadV2Bean request = AppAllUseUtil.getInstance().getGson().fromJson(json, DownloadV2Bean.class);
        new File(request.getPath(), request.getName()).delete();
        bean.setPercent("0");
        save(bean, "");
        enqueue(request, connections);
    }

    /**
     * Carries a failed download on from the bytes it already has; true when it starts again. An
     * attempt that got no further than the last resume of this url is not resumed.
     */
    boolean tryResume(String url, DownloadV2Bean bean) {
        BreakpointInfo info = StatusUtil.getCurrentInfo(url, bean.getPath(), bean.getName());
        long offset = info == null ? 0 : info.getTotalOffset();
        Long last = resumedAt.get(Md5Util.MD5(url));
        if (offset <= 0 || (last != null && offset <= last)) return false;
        resumedAt.put(Md5Util.MD5(url), offset);
        enqueue(bean, 1);
        return true;
    }

    /** Starts (or starts again) the task of a stored record over this many connections. */
    void enqueue(DownloadV2Bean bean, int connections) {
        try {
            OkDownload.with();
        } catch (IllegalStateException e) {
            // okdownload's own provider is not merged into this manifest: hand it the context here
            OkDownload.setSingletonInstance(new OkDownload.Builder(getApplicationContext()).build());
        }
        DownloadTask.Builder builder = new DownloadTask.Builder(bean.getUrl(), bean.getPath(), bean.getName())
                .setMinIntervalMillisCallbackProcess(300)
                .setPassIfAlreadyCompleted(false);
        if (connections > 0) builder.setConnectionCount(connections);
        if (!TextUtils.isEmpty(bean.getUa())) builder.addHeader("User-Agent", bean.getUa());
        if (!TextUtils.isEmpty(bean.getWeburl())) builder.addHeader("Referer", bean.getWeburl());
        DownloadTask task = builder.build();
        beans.put(bean.getTaskId(), bean);
        running.put(bean.getTaskId(), task);
        positionByName.put(bean.getName(), task.getId());
        task.enqueue(new DownloadTaskListener(this, bean));
    }

    /** Drops the task with this okdownload id from the running ones. */
    void removeTask(int id) {
        for (Map.Entry<String, DownloadTask> e : running.entrySet()) {
            if (e.getValue().getId() == id) {
                running.remove(e.getKey());
                break;
            }
        }
        stopWhenIdle();
    }

    void updateProgress(String url, String key, int progress, String speed, String total, String current) {
        DownloadV2Bean bean = beans.get(key);
        if (bean == null) return;
        bean.setPercent(String.valueOf(progress));
        if (!TextUtils.isEmpty(total)) bean.setLength(total);
        save(bean, speed);
    }

    void onDownloadFinished(String url, String key, String path, String extra, String size, boolean ok) {
        DownloadV2Bean bean = beans.remove(key);
        running.remove(key);
        if (bean != null) {
            bean.setPercent("100");
            bean.setStatus("taskComplete");
            bean.setLength(String.valueOf(new File(path).length()));
            save(bean, "");
            ToastUtil.show(getString(R.string.download_success2) + ": " + bean.getName());
        }
        stopWhenIdle();
    }

    void onDownloadError(String url, String key) {
        DownloadV2Bean bean = beans.remove(key);
        running.remove(key);
        if (bean != null) {
            bean.setStatus("taskFail");
            save(bean, "");
            ToastUtil.show(getString(R.string.download_error_2) + ": " + bean.getName());
        }
        stopWhenIdle();
    }

    private void save(DownloadV2Bean bean, String speed) {
        new DownloadV3ProviderWrapper(this).updataByTask(bean);
        if (observer != null) observer.onItemUpdate(bean, speed);
    }

    private void stopWhenIdle() {
        if (running.isEmpty()) stopSelf();
    }
}
