/*
 * Turns okdownload callbacks for one DownloadV2Bean into DownloadService updates: progress with
 * speed, completion, cancellation, and errors with retry or resume. Speed comes from two service
 * maps keyed by the bean's task id, startTimes and bytesByKey, which each progress call reads and
 * then overwrites. Completion is shared with DelayedCompleteTask through service.completedIds, and
 * retries are limited by service.retriedKeys, which holds an MD5 of each URL already retried.
 */
package browser.service;

import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.Md5Util;
import common.FeatureFlags;
import com.liulishuo.okdownload.DownloadTask;
import com.norvanex.modulebase.utils.ToastUtil;


import android.util.LruCache;

import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.norvanex.modulemain.R;

import java.io.File;
import java.io.InputStream;



class DownloadTaskListener extends DownloadListener3 {
        final DownloadService service;
        final DownloadV2Bean bean;

        DownloadTaskListener(DownloadService service, DownloadV2Bean bean) {
            this.service = service;
            this.bean = bean;
        }

        @Override
        protected void started(DownloadTask task) {
            // Seeds the timestamp so the first progress speed is measured from the start of the
            // task.
            service.startTimes.put(bean.getTaskId(), System.currentTimeMillis());
        }

        @Override
        public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
        }

        @Override
        public void progress(DownloadTask task, long currentOffset, long totalLength) {
            // Previous offset for this task, or 0 on the first call, so the first interval counts
            // every byte downloaded so far.
            long lastDownloadSize = service.bytesByKey.containsKey(bean.getTaskId()) ? service.bytesByKey.get(bean.getTaskId()) : 0;
            long lastTime = service.startTimes.containsKey(bean.getTaskId()) ? service.startTimes.get(bean.getTaskId()) : 0;
            long speedKBps;
            long speedSize = currentOffset - lastDownloadSize;
            // E.g. an offset moving from 1,000,000 to 1,500,000 bytes over 250 ms gives 2,000,000
            // bytes per second.
            long speedSecond = System.currentTimeMillis() - lastTime;
            // Bytes per second over the milliseconds since the previous callback, or since started().
            speedKBps = speedSecond > 0 ? speedSize * 1000 / speedSecond : 0;

            // formatFileSize renders the byte rate with a size unit, using the service as the
            // Context, and "/s" is appended.
            String downloadSpeed = android.text.format.Formatter.formatFileSize(service, speedKBps) + "/s";
            // E.g. 750 of 1000 bytes gives 75; an unknown or non-positive total leaves progress at
            // 0, so no delayed check is posted.
            int progress = (int) (totalLength > 0 ? (currentOffset * 100 / totalLength) : 0);
            // 进度到 100% 后延迟检查任务是否已完成
            if (progress == 100) {
                // Every progress call at 100% posts another check one second later; each check
                // does nothing once completed() has run.
                service.handler.postDelayed(new DelayedCompleteTask(DownloadTaskListener.this, task), 1000);
            }
            service.updateProgress(bean.getUrl(), bean.getTaskId(), progress, downloadSpeed,
                    totalLength > 0 ? String.valueOf(totalLength) : "", String.valueOf(currentOffset));
            // Stored after reporting so the next call measures speed from this callback.
            service.startTimes.put(bean.getTaskId(), System.currentTimeMillis());
            service.bytesByKey.put(bean.getTaskId(), currentOffset);
        }

        @Override
        protected void completed(DownloadTask task) {
            // Marked before reporting so any pending delayed check sees the id and does not cancel
            // the task.
            service.completedIds.add(task.getId());
            service.onDownloadFinished(bean.getUrl(), bean.getTaskId(), task.getFile().getPath(), "", bean.getLength(), true);
        }

        @Override
        protected void canceled(DownloadTask task) {
            try {
                String filename = task.getFilename();
                // Only a file name found in positionByName removes a task; otherwise cancellation
                // is not reported to the service.
                if (service.positionByName.containsKey(filename)) {
                    Integer position = service.positionByName.get(filename);
                    service.removeTask(position);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void error(DownloadTask task, Exception exception) {
            exception.getMessage();
            try {
                // With the retry flag on, a block-info offset error skips every retry and a
                // connection abort only shows a toast; both end in onDownloadError. A null
                // exception message makes contains throw, and the catch below then lets
                // onDownloadError report it.
                if (FeatureFlags.isRetryEnabled()) {
                    if (!exception.getMessage().contains("The current offset on block-info isn't")) {
                        if (exception.getMessage().contains("Software caused connection abort")) {
                            ToastUtil.show(service.getString(R.string.download_error_2));
                        } else {
                            // A cached entry for the URL selects the restart path; without one,
                            // the URL is retried once and then resumed.
                            LruCache memoryCache = AppAllUseUtil.getInstance().getDownloadCache();
                            String url = bean.getUrl();
                            if (memoryCache != null && memoryCache.get(url) != null) {
                                ToastUtil.show("下载错误，开始重试：" + exception.getMessage());
                                Object ob = memoryCache.get(url);
                                // Only an InputStream entry restarts: the partial file is deleted,
                                // startRetry runs with -1, and the record is saved with type
                                // "coredownload". Any other entry, or no record for the URL and
                                // file name, falls through to onDownloadError.
                                if (ob instanceof InputStream) {
                                    try {
                                        File file = task.getFile();
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    } catch (Exception e1) {
                                        exception.printStackTrace();
                                    }
                                    DownloadV3ProviderWrapper downloadDbHelper = new DownloadV3ProviderWrapper(null);
                                    DownloadV2Bean bean1 = downloadDbHelper.getByUrlandName(url, task.getFilename());
                                    if (bean1 != null) {
                                        String jsonString = AppAllUseUtil.getInstance().getGson().toJson(bean1);
                                        service.startRetry(jsonString, bean1, -1);
                                        bean1.setType("coredownload");
                                        downloadDbHelper.updataByTask(bean1);
                                        return;
                                    }
                                }
                            } else {
                                String retryKey = Md5Util.MD5(url);
                                // The first error for a URL restarts it through startRetry with 2
                                // and records its MD5 key; later errors only call tryResume, and a
                                // false result ends in onDownloadError.
                                if (!service.retriedKeys.contains(retryKey)) {
                                    service.retriedKeys.add(retryKey);
                                    // 显示 Toast 提示开始重试下载错误，并显示原始异常信息
                                    ToastUtil.show("下载错误，开始重试：" + exception.getMessage());

                                    DownloadV3ProviderWrapper downloadDbHelper = new DownloadV3ProviderWrapper(null);
                                    DownloadV2Bean bean1 = downloadDbHelper.getByUrlandName(url, task.getFilename());
                                    if (bean1 != null) {
                                        String jsonString = AppAllUseUtil.getInstance().getGson().toJson(bean1);
                                        service.startRetry(jsonString, bean1, 2);
                                        return;
                                    }
                                } else {
                                    DownloadV3ProviderWrapper downloadDbHelper = new DownloadV3ProviderWrapper(null);
                                    DownloadV2Bean bean1 = downloadDbHelper.getByUrlandName(url, task.getFilename());
                                    if (bean1 != null && service.tryResume(url, bean1)) return;
                                }
                            }
                        }
                    }
                } else {
                    // With the retry flag off, the same once-then-resume rule applies, without
                    // toasts or the cache check.
                    String url = bean.getUrl();
                    String retryKey = Md5Util.MD5(url);
                    if (!service.retriedKeys.contains(retryKey)) {
                        service.retriedKeys.add(retryKey);
                        DownloadV3ProviderWrapper downloadDbHelper = new DownloadV3ProviderWrapper(null);
                        DownloadV2Bean bean1 = downloadDbHelper.getByUrlandName(url, task.getFilename());
                        if (bean1 != null) {
                            String jsonString = AppAllUseUtil.getInstance().getGson().toJson(bean1);
                            service.startRetry(jsonString, bean1, 2);
                            return;
                        }
                    } else {
                        DownloadV3ProviderWrapper downloadDbHelper = new DownloadV3ProviderWrapper(null);
                        DownloadV2Bean bean1 = downloadDbHelper.getByUrlandName(url, task.getFilename());
                        if (bean1 != null && service.tryResume(url, bean1)) return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached whenever no retry or resume path returned early, including after any caught
            // exception.
            service.onDownloadError(bean.getUrl(), bean.getTaskId());
        }

        @Override
        public void retry(DownloadTask task, ResumeFailedCause cause) {
        }

        @Override
        protected void warn(DownloadTask task) {
        }
    }
