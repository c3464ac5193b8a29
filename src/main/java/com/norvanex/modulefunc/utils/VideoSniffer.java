/*
 * Runs a fixed pool of worker threads that share one blocking queue of detected resource URLs and
 * classify each one as a picture, video or other resource. Each worker takes an item, skips it if
 * the host is sniff-whitelisted, and otherwise builds a VideoInfo from the URL's extension, the
 * recorded response MIME type and the item's origin. Where a check is needed, it gets headers from
 * the recorded response or from a HEAD request, reads size, format or m3u8 duration from them, and
 * posts the result as a sticky EventBus event. startSniffer and stopSniffer are synchronized and
 * share threadList, so a restart always interrupts and drops the old workers before creating new
 * ones.
 */
package com.norvanex.modulefunc.utils;

import com.norvanex.modulebase.utils.AppAllUseUtil;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.beans.VideoFormat;
import com.norvanex.modulebase.events.ResSniffEvent;
import com.norvanex.modulebase.events.ResSniffJiexiEvent;
import com.norvanex.modulebase.sniffer.models.DetectedVideoInfo;
import com.norvanex.modulebase.sniffer.models.VideoInfo;
import com.norvanex.modulebase.utils.HttpRequestUtil;
import com.norvanex.modulebase.utils.M3U8Util;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.VideoFormatUtil;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;

public class VideoSniffer {
    // 待检测视频资源队列
    private LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue;
    // 检测线程池大小
    private int threadPoolSize;
    // 检测失败重试次数
    private int retryCountOnFail;
    /**
     * Holds the workers of the current run; it is filled only by startSniffer and emptied only by
     * stopSniffer, both under the instance lock.
     */
    private List<Thread> threadList = new ArrayList<>();
    /**
     * Selects the event class posted for results: true posts ResSniffEvent, false
     * ResSniffJiexiEvent; nothing in this class reassigns it.
     */
    private boolean fromhome = true;

    /**
     * Time in milliseconds of the last start that was accepted, used to throttle restarts; it
     * starts at 0 so the first call always passes.
     */
    private long mLast = 0;

    public VideoSniffer(LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue) {
        this.detectedTaskUrlQueue = detectedTaskUrlQueue;
        // Five workers share one queue, and take() hands each item to exactly one of them.
        threadPoolSize = 5;
        retryCountOnFail = 1;
    }

    // 线程池开始
    public synchronized void startSniffer() {
        try {
            long curr = System.currentTimeMillis();
            // Calls less than 3000 ms after the last accepted start are ignored: with mLast at
            // 1000, a call at 2500 returns, and a call at 4500 proceeds and sets mLast to 4500.
            if (curr - mLast < 3 * 1000) {
                return;
            } else {
                mLast = curr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Interrupts and clears any running workers first, so repeated starts never leave more
        // than threadPoolSize live workers in threadList.
        stopSniffer();
        Log.e("VideoSniffer", "已启动");
        for (int i = 0; i < threadPoolSize; i++) {
            WorkerThread workerThread = new WorkerThread(detectedTaskUrlQueue,
                    retryCountOnFail);
            threadList.add(workerThread);
        }
        for (int i = 0; i < threadPoolSize; i++) {
            try {
                // The size check keeps get(i) in range if fewer workers were added than
                // threadPoolSize.
                if (threadList.size() > i) {
                    threadList.get(i).start();
                }
            } catch (Exception e) {
                Log.e("VideoSniffer", "线程已启动, Pass");
            }
        }
    }

    // 停止线程池
    public synchronized void stopSniffer() {
        try {
            for (int i = 0; i < threadPoolSize; i++) {
                try {
                    if (threadList.size() > i) {
                        // A worker blocked in take() reacts to this by throwing
                        // InterruptedException, which ends its loop; a worker busy with a request
                        // stops at its next loop check.
                        threadList.get(i).interrupt();
                    }
                } catch (Exception e) {
                    Log.e("VideoSniffer", "线程已中止, Pass");
                }

            }
            // Clearing drops the references without waiting for the threads to finish, so old
            // workers may still be posting a last result after a restart.
            threadList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 页面检测工作线程
    private class WorkerThread extends Thread {


        // 待检测视频资源队列
        private LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue;
        // 检测失败重试次数
        private int retryCountOnFail;


        WorkerThread(
                LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue,
                int retryCountOnFail) {
            this.detectedTaskUrlQueue = detectedTaskUrlQueue;
            this.retryCountOnFail = retryCountOnFail;
        }


        @Override
        public void run() {
            // Loops until interrupted; any exception, including InterruptedException from take(),
            // ends this worker for good instead of skipping the item.
            super.run();
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    DetectedVideoInfo detectedVideoInfo = detectedTaskUrlQueue.take();
                    int failCount = 0;
                    while (!detectUrl(detectedVideoInfo)) {
                        failCount++;
                        // failCount counts total attempts, so with retryCountOnFail = 1 the first
                        // false result breaks out with no second try; detectUrl as written returns
                        // true on every path, so each item is processed once.
                        if (failCount >= retryCountOnFail) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    break;
                }
            }

        }

        /**
         * Always reports success; whitelisted URLs are dropped without posting, and the two
         * branches below depend on whether the global sniffer switch is on.
         */
        private boolean detectUrl(DetectedVideoInfo detectedVideoInfo) {
            try {
                String url = detectedVideoInfo.getUrl();
                String host  = UrlUtils.getHost(url);
                boolean isWhite = BaseApplication.getAppContext().getIsSniffWhite(url, host);
                // A whitelist lookup that throws is only logged, and the item then goes on to
                // normal classification.
                if(isWhite) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With the switch on, every URL is classified by extension alone: images are posted at
            // once with no network check, and anything else is checked as VIDEO or OTHERS.
            if (AppAllUseUtil.getInstance().isOpenvideoSniffer()) {
                String taskUrl = detectedVideoInfo.getUrl();
                String sourcePageUrl = detectedVideoInfo.getSourcePageUrl();
                String sourcePageTitle = detectedVideoInfo.getSourcePageTitle();
                String videoFormat = com.norvanex.modulebase.utils.FileUtil.getExtension(taskUrl);
                VideoInfo info = new VideoInfo();
                info.setUrl(taskUrl);
                String fileName = URLUtil.guessFileName(detectedVideoInfo.getUrl(), null, null);
                info.setFileName(fileName);
                info.setSourcePageTitle(sourcePageTitle);
                info.setSourcePageUrl(sourcePageUrl);
                info.setBlocked(detectedVideoInfo.isBlocked());
                info.setSource("原网页");
                info.setFromjx(detectedVideoInfo.isFromjx());
                info.setVideoFormat(videoFormat);
                // Pictures skip otherAnalyAndVideo, so they carry no size or timing.
                if (VideoFormatUtil.containsImageExtension(videoFormat)) {
                    info.setType(DetectedVideoInfo.ResourceType.PICTURE);
                    EventBus.getDefault().postSticky(new ResSniffEvent(info));
                } else {
                    if (VideoFormatUtil.containsVideoExtension(videoFormat)) {
                        info.setType(DetectedVideoInfo.ResourceType.VIDEO);
                    }else {
                        info.setType(DetectedVideoInfo.ResourceType.OTHERS);
                    }
                    try {
                        otherAnalyAndVideo(detectedVideoInfo, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String taskUrl = detectedVideoInfo.getUrl();
                String sourcePageUrl = detectedVideoInfo.getSourcePageUrl();
                String sourcePageTitle = detectedVideoInfo.getSourcePageTitle();
                String videoFormat = com.norvanex.modulebase.utils.FileUtil.getExtension(taskUrl);
                // 根据响应的 MIME 类型判断是否为音视频
                boolean pand = false;
                if (detectedVideoInfo.getResonsed() != null) {
                    String mime = detectedVideoInfo.getResonsed().getMimeType();
                    // The recorded MIME type counts as media when it contains mp4 or flv, or
                    // contains mp3 unless OsUtil.isHuaWei() is true.
                    if (!TextUtils.isEmpty(mime) && (mime.contains("mp4") || mime.contains("flv") || (!OsUtil.isHuaWei() && mime.contains("mp3")))) {
                        pand = true;
                    }
                }
                // These two URL patterns carry no usable extension, so a format is forced before
                // the media test below.
                if (taskUrl.contains("pan.baidu.com/api/streaming?path")) {
                    videoFormat = "m3u8";
                }
                if (taskUrl.contains(".ixigua.com") && taskUrl.contains("video")) {
                    videoFormat = "mp4";
                }
                // With the switch off, non-media items are dropped: pand false, an extension such
                // as "html", and an origin other than JS or BROWSERSURE returns here with nothing
                // posted.
                if (!pand && (!VideoFormatUtil.containsVideoExtension(videoFormat) && detectedVideoInfo.isFromjx() != DetectedVideoInfo.OriginType.JS)
                        && detectedVideoInfo.isFromjx() != DetectedVideoInfo.OriginType.BROWSERSURE) {
                    return true;
                }
                VideoInfo info = new VideoInfo();
                info.setUrl(taskUrl);
                String fileName = URLUtil.guessFileName(detectedVideoInfo.getUrl(), null, null);
                info.setFileName(fileName);
                info.setSourcePageTitle(sourcePageTitle);
                info.setSourcePageUrl(sourcePageUrl);
                info.setBlocked(detectedVideoInfo.isBlocked());
                info.setSource("原网页");
                info.setFromjx(detectedVideoInfo.isFromjx());
                info.setM3u8Content(detectedVideoInfo.getM3u8Extra());
                // The item's extra headers are kept on the result and also sent with any HEAD
                // request made in otherAnalyAndVideo.
                info.setHeaders(detectedVideoInfo.getMps());
                info.setType(DetectedVideoInfo.ResourceType.VIDEO);
                try {
                    otherAnalyAndVideo(detectedVideoInfo, info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }


        /**
         * Gets response headers in one of three ways, resolves the final URL, and classifies by
         * Content-Type; nothing is posted when headers are unavailable or have no Content-Type.
         * Exceptions from the HEAD request or from parsing Content-Length reach detectUrl, which
         * only logs them.
         */
        private VideoInfo otherAnalyAndVideo(DetectedVideoInfo detectedVideoInfo, VideoInfo res) throws IOException {
            String url = detectedVideoInfo.getUrl();
            long starttime = System.currentTimeMillis();
            Map<String, List<String>> map;

            if (detectedVideoInfo.getResonsed() != null) {
                // A recorded status of 201 to 399, such as a 302, triggers a fresh HEAD request;
                // exactly 200 or any other status reuses the recorded headers, each wrapped in a
                // one-element list.
                if (detectedVideoInfo.getResonsed().getStatusCode() > 200 && detectedVideoInfo.getResonsed().getStatusCode() < 400) {
                    HttpRequestUtil.HeadRequestResponse result = HttpRequestUtil.performHeadRequest(url, detectedVideoInfo.getMps());
                    if (result == null) {
                        return res;
                    }
                    url = result.getRealUrl();
                    map = result.getHeaderMap();
                } else {
                    map = new HashMap<>();
                    for (Map.Entry<String, String> stringStringEntry : detectedVideoInfo.getResonsed().getResponseHeaders().entrySet()) {
                        List<String> list = new ArrayList<>();
                        list.add(stringStringEntry.getValue());
                        map.put(stringStringEntry.getKey(), list);
                    }
                }
            } else {
                // With the VIDEOCHECK preference off (default on), the item is posted as good
                // straight away, with no network check and no size.
                boolean checkOn = UserPreference.read("VIDEOCHECK", true);
                if (!checkOn) {
                    EventBus.getDefault().postSticky(fromhome ? new ResSniffEvent(res) : new ResSniffJiexiEvent(res));
                    res.setGood(true);
                    return res;
                }
                // The body text returned as the reader, when non-empty, replaces the m3u8 content,
                // and the item's recorded m3u8 extra is kept in M3u8ContentTz as a fallback for
                // aboutVideo2.
                HttpRequestUtil.HeadRequestResponse result = HttpRequestUtil.performHeadRequest(url, detectedVideoInfo.getMps(), true);
                if (result == null) {
                    return res;
                }
                url = result.getRealUrl();
                map = result.getHeaderMap();
                String reader = result.getReader();
                if (!TextUtils.isEmpty(reader)) {
                    if (url.contains("pan.baidu.com/api/streaming?path")) {
                        res.setGood(true);
                    }
                }
                if (!TextUtils.isEmpty(reader)) {
                    res.setM3u8Content(reader);
                    res.setM3u8ContentTz(detectedVideoInfo.getM3u8Extra());
                } else {
                    res.setM3u8Content(detectedVideoInfo.getM3u8Extra());
                }
            }
            // Both the queue item and the result carry the URL from the request result, so later
            // checks and listeners see the same address.
            detectedVideoInfo.setUrl(url);
            res.setUrl(url);
            if (map != null && map.containsKey("Content-Type")) {
                if (url.contains("res.wx.qq.com/voice/getvoice?")) {
                    // A missing Content-Length (e.g. chunked transfer) is recorded as size 0 here
                    // and in the other branches that read it.
                    res.setSize(contentLength(map));
                    res.setType(DetectedVideoInfo.ResourceType.VIDEO);
                } else if (map.get("Content-Disposition") != null && map.get("Content-Disposition").toString().contains("mp4")) {
                    res.setSize(contentLength(map));
                    if (!res.getFileName().endsWith(".mp4")) {
                        res.setFileName(res.getFileName() + ".mp4");
                    }
                    res.setType(DetectedVideoInfo.ResourceType.VIDEO);
                } else if (map.get("Content-Type").toString().contains("mp4")) {
                    Long size = contentLength(map);
                    boolean white = UrlUtils.checkIsVideoNetwork_d(detectedVideoInfo.getSourcePageUrl());
                    // Only sources accepted by checkIsVideoNetwork_d with files under 52,428,800
                    // bytes (50 MiB) are marked white.
                    if (white && size < 50 * 1024 * 1024) {
                        res.setWhite(true);
                    }
                    res.setSize(size);
                    if (!res.getFileName().endsWith(".mp4")) {
                        res.setFileName(res.getFileName() + ".mp4");
                    }
                    res.setType(DetectedVideoInfo.ResourceType.VIDEO);
                } else if (VideoFormatUtil.containsVideoExtension(map.get("Content-Type").toString())) {
                    res = aboutVideo2(res, url, map);
                } else if (VideoFormatUtil.containsImageExtension(map.get("Content-Type").toString())) {
                    res.setSize(contentLength(map));
                    res.setType(DetectedVideoInfo.ResourceType.PICTURE);
                } else {
                    // A VIDEO item with no extra headers whose server returns text/html is
                    // discarded without an event; any other unknown type is posted with size 0.
                    if (res.getType() == DetectedVideoInfo.ResourceType.VIDEO && (detectedVideoInfo.getMps() == null && map.get("Content-Type").toString().contains("text/html")))
                        return null;
                    res.setSize(0L);
                }
                // The time recorded covers header retrieval as well as classification, since
                // starttime is taken before any request.
                res.setTime(System.currentTimeMillis() - starttime);
                EventBus.getDefault().postSticky(fromhome ? new ResSniffEvent(res) : new ResSniffJiexiEvent(res));
                return res;
            }
            return res;
        }

        /**
         * Returns 0 when the header is absent; a non-numeric first value throws
         * NumberFormatException to the caller.
         */
        private long contentLength(Map<String, List<String>> map) {
            List<String> values = map.get("Content-Length");
            return values == null ? 0L : Long.parseLong(values.get(0));
        }

        /**
         * For m3u8 formats the playlist parsed by M3U8Util supplies the duration, and for other
         * video formats Content-Length supplies the size. Any exception is only logged, and res
         * comes back with whatever was already set.
         */
        public VideoInfo aboutVideo2(VideoInfo res, String url, Map<String, List<String>> map) {
            VideoFormat format;


            try {
                format = VideoFormatUtil.detectFormat(url, map.get("Content-Type").toString());

                if ("m3u8".equals(format.getName())) {
                    M3U8Util.M3u8Bean m3U8Bean = M3U8Util.figureM3U8Msg(res);
                    // If the main content gives no playlist text, parsing is retried once with the
                    // fallback content stored in M3u8ContentTz.
                    if (TextUtils.isEmpty(m3U8Bean.getContent()) && !TextUtils.isEmpty(res.getM3u8ContentTz())) {
                        res.setM3u8Content(res.getM3u8ContentTz());
                        m3U8Bean = M3U8Util.figureM3U8Msg(res);
                    }
                    double duration = m3U8Bean.getSize();
                    // A playlist with a non-positive duration returns early, leaving videoFormat
                    // and type unchanged, though the caller still posts it.
                    if (duration <= 0) {
                        Log.e("WorkerThread", "fail not m3u8 taskUrl=" + url);
                        return res;
                    }
                    res.setM3u8Content(m3U8Bean.getContent());
                    res.setDuration(duration);
                    // Durations are compared against seconds: 240 is over 180, so it is marked
                    // good, and from a source accepted by checkIsVideoNetwork_d it is also under
                    // 300 and marked white.
                    if (duration > 3 * 60) {
                        res.setGood(true);
                    }
                    boolean white = UrlUtils.checkIsVideoNetwork_d(res.getSourcePageUrl());
                    if (white && duration < 5 * 60) {
                        res.setWhite(true);
                    }

                } else {
                    long size = contentLength(map);
                    res.setSize(size);
                }
                res.setVideoFormat(format.getName());

                res.setType(DetectedVideoInfo.ResourceType.VIDEO);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;

        }


    }

}
