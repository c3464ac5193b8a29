/*
 * Forwards FileDownloader events for one DownloadV2Bean to DownloadService, keeping the
 * notification for notificationId and the service's download state in step. Finish, error and
 * cancel each update the notification, remove the task under notificationId, then report the
 * outcome. Only the finish path is posted to the application handler.
 */
package browser.service;

import ae.FileDownloader;

import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.io.File;

class DownloadCallback implements FileDownloader.Listener {
        final DownloadService service;
        final int notificationId;
        final DownloadV2Bean bean;

        DownloadCallback(DownloadService service, int notificationId, DownloadV2Bean bean) {
            this.service = service;
            this.notificationId = notificationId;
            this.bean = bean;
        }

        @Override
        public void onStart() {
            try {
                // A failure to start the notification is ignored so onDownloadStarted is still
                // reported.
                service.startNotification(notificationId);
            } catch (Exception e) {

            }
            service.onDownloadStarted(bean.getUrl(), bean.getKey(), bean.getSize());
        }

        @Override
        public void onProgress(long downloaded, long total) {
            // Whole percent from integer division, e.g. 512 of 2048 bytes gives 25; an unknown or
            // zero total gives 0 and an empty total string.
            int progress = (int) (total > 0 ? (downloaded * 100 / total) : 0);
            service.updateNotification(notificationId, progress);
            service.updateProgress(bean.getUrl(), bean.getKey(), progress, "",
                    total > 0 ? String.valueOf(total) : "", String.valueOf(downloaded));
        }

        @Override
        public void onComplete(File file) {
            BaseApplication.getAppContext().getHandler().post(() -> {
                        service.updateNotification(notificationId, 100);
                        service.removeTask(notificationId);
                        service.onDownloadFinished(bean.getUrl(), bean.getKey(), "", "",
                                file.length() + "", false);
                    }
            );
        }

        @Override
        public void onError(Exception e) {
            // Error and cancel pass -1 here rather than a 0–100 percentage.
            service.updateNotification(notificationId, -1);
            service.removeTask(notificationId);
            service.onDownloadError(bean.getUrl(), bean.getKey());
        }

        @Override
        public void onCancel() {
            service.updateNotification(notificationId, -1);
            service.removeTask(notificationId);
            service.onDownloadCancelled(bean.getUrl(), bean.getKey(), bean.getSize());
        }
    }
