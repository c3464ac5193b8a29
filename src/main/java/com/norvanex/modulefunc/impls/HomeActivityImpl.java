/*
 * Declares, with no logic of its own, what a home screen host must offer other modules: sniffing
 * and playback entry points, download start, script and history list updates, view lookups and a
 * way to post work to its UI thread.
 */
package com.norvanex.modulefunc.impls;

import android.view.View;

import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.norvanex.modulebase.events.UpdateInputEvent;
import com.norvanex.modulebase.sniffer.models.DetectedVideoInfo;

import java.util.ArrayList;
import java.util.Map;

public interface HomeActivityImpl {
    void SniffVideoView(boolean flag, boolean isTwice);

    void addJScodeList(JSFromNetBean bean);

    void buildPlugMenu(View view);

    ArrayList<UpdateInputEvent> getAllVideoMode();
    View getPadHeadMutiView();
    void goPlayer(String url,int mVideoSize);

    String getYsMsg();

    void initVideoButtom(int mDisplayFlag);

    void installUserAgent();

    ArrayList<UpdateInputEvent> getMNotifyHasVideos();

    void setDownloadView(Object obj);

    void rebuildNoHistoryList();

    void setInWaitting();

    /**
     * Callers that run off the main thread use this to reach the implementer's UI thread.
     */
    void runOnUiThread(Runnable runnable);

    void sniffer(String url, boolean needToast, Map<String, String> headers, DetectedVideoInfo.OriginType id, Object object);

    void startDownload(String finalUrl, String contentDisposition, String mimetype, String userAgent, long contentLength, String cookie, String referer, boolean isVideo);
}
