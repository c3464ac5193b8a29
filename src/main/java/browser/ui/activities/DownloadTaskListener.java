/*
 * Turns a download request from the web client into a new download task event. It shows a toast
 * with the result and reloads the download list shortly after.
 */
package browser.ui.activities;

import org.greenrobot.eventbus.EventBus;
import android.text.TextUtils;

import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulebase.events.AddNewDownloadTaskEvent;
import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulemain.R;


import web.WebClient;

class DownloadTaskListener implements WebClient.DownloadCallback {

    final Downloadedv2Activity activity;

    DownloadTaskListener(final Downloadedv2Activity activity) {
        this.activity = activity;
    }

    /**
     * 接受下载请求，刷新页面
     *
     * @param name     {@link String}
     * @param type     {@link String}
     * @param uniqueId {@link String}
     */
    @Override
    public void onDownload(String name, String type, String uniqueId) {
        // Any empty field rejects the request with an error toast and posts no task.
        if (TextUtils.isEmpty(name)
                || TextUtils.isEmpty(uniqueId)
                || TextUtils.isEmpty(type)) {
            EventBus.getDefault().post(new ShowToastMessageEvent(activity.getString(R.string.cannotnull)));
            return;
        }
        AddNewDownloadTaskEvent event = new AddNewDownloadTaskEvent(
                uniqueId, name, type, "null");
        // The user agent comes from the JVM's http.agent system property.
        event.setUserAgent(System.getProperty("http.agent"));
        EventBus.getDefault().post(event);
        EventBus.getDefault().post(new ShowToastMessageEvent(activity.getResources().getString(R.string.download_task_added_successfully)));
        // The reload runs on a pool thread one second after the event is posted. An interrupted
        // sleep is ignored, and the reload still happens.
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            activity.refreshData();
        });
    }
}
