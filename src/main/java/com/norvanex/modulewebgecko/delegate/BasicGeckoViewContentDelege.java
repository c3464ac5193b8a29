/*
 * Turns GeckoView content events for one session into app behaviour. Title changes are copied onto
 * the TabSession, and responses the engine hands out as external become a download task. A crashed
 * session is reopened on the application's shared runtime, and a slow script brings up a modal
 * dialog that asks whether to keep running it. The Context given at construction is the only
 * shared state: it decides whether a download also sends the user home, and it must be an
 * AppCompatActivity for the slow-script dialog to show.
 */
package com.norvanex.modulewebgecko.delegate;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.AddNewDownloadTaskEvent;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebgecko.R;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.SlowScriptResponse;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebResponse;

/**
 * Most callbacks are left empty on purpose to accept GeckoView's default behaviour, and the others
 * only log.
 */
public class BasicGeckoViewContentDelege implements GeckoSession.ContentDelegate {

    /**
     * While this is true, onSlowScript shows no dialog and returns null.
     */
    private boolean activeAlert = false;
    Context mContext;

    public BasicGeckoViewContentDelege(Context mct) {
        this.mContext = mct;
    }

    @Override
    public void onTitleChange(GeckoSession geckoSession, String s) {
        // Assumes every session given to this delegate is a TabSession; any other session type
        // throws ClassCastException here.
        TabSession tabSession = (TabSession) geckoSession;
        tabSession.setTitle(s);
    }

    @Override
    public void onMetaViewportFitChange(GeckoSession geckoSession, String s) {

    }

    @Override
    public void onShowDynamicToolbar(GeckoSession geckoSession) {

    }

    @Override
    public void onFocusRequest(@NonNull GeckoSession session) {
        Log.i("BasicGec", "Content requesting focus");
    }

    @Override
    public void onCloseRequest(GeckoSession geckoSession) {

    }

    @Override
    public void onContextMenu(GeckoSession geckoSession, int screenX, int screenY, ContextElement contextElement) {

    }

    @Override
    public void onExternalResponse(GeckoSession session, WebResponse response) {

        // A null response is ignored, so no download is started.
        if (response != null) {
            try {
                Map<String, String> headers = response.headers;
                String contentDisposition = headers.get("Content-Disposition");
                String contentType = headers.get("Content-Type");
                // Stays 0 when Content-Length is missing or not a number, because parseLong then
                // throws and the inner catch swallows it; for example, a header of "1048576" gives
                // 1048576.
                long filelength = 0;
                try {
                    filelength = Long.parseLong(headers.get("Content-Length"));
                } catch (Exception e) {
                   e.printStackTrace();
                }
                // The response body is handed to the app-wide cache under its URI before the event
                // that refers to that URI is built.
                AppAllUseUtil.getInstance().addDownloadCache(response.uri,response.body);
                // The User-Agent is taken from the response headers, and an empty string is sent
                // when there is none.
                String ua = "";
                if (headers.containsKey("User-Agent")) {
                    ua = headers.get("User-Agent");
                }

                final AddNewDownloadTaskEvent download = new AddNewDownloadTaskEvent();
                // The download URL is the response URI behind a fixed custom scheme prefix, so
                // receivers get a wrapped address and not the bare one.
                download.setUrl("newyjpage://url=" + response.uri);
                download.setUserAgent(ua);
                download.setContentDisposition(contentDisposition);
                download.setContentLength(filelength);
                download.setMimetype(contentType);

                // The event is posted one second later, after the synchronous goHome call below
                // has already run. Because it is sticky, a subscriber that registers after the
                // post still receives it.
                BaseApplication
                        .getAppContext()
                        .getHandler()
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().postSticky(download);
                            }
                        }, 1000);
                // Only contexts that are not already the home activity navigate home; the home
                // screen just waits for the event.
                if (!(mContext instanceof HomeActivityImpl)) {
                    IntentUtil.goHome(mContext, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCrash(GeckoSession session) {

        // Reopens the same crashed session object on the runtime held by the application, cast
        // from whatever type that getter declares.
        session.open((GeckoRuntime) BaseApplication
                .getAppContext()
                .getCeckoRuntime());
    }

    @Override
    public void onKill(@NonNull GeckoSession session) {

    }

    @Override
    public void onFirstComposite(@NonNull GeckoSession session) {
        Log.d("BasicGec", "onFirstComposite");
    }

    @Override
    public void onWebAppManifest(@NonNull GeckoSession session, @NonNull JSONObject manifest) {
        Log.d("BasicGec", "onWebAppManifest: " + manifest);
    }


    @Nullable
    @Override
    public GeckoResult<SlowScriptResponse> onSlowScript(@NonNull GeckoSession geckoSession, @NonNull String scriptFileName) {

        if (!activeAlert) {
            // A one-slot array holds the pending result so that either button listener can
            // complete it.
            final GeckoResult<SlowScriptResponse>[] resultwrap = new GeckoResult[]{new GeckoResult<>()};
            MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.slow_tip)
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            // Continue lets the script keep running, and the cancel button below
                            // sends STOP.
                            resultwrap[0].complete(SlowScriptResponse.CONTINUE);
                            return false;
                        }
                    })
                    .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            resultwrap[0].complete(SlowScriptResponse.STOP);
                            return false;
                        }
                    })
                    .setCancelable(false)
                    .setCancelButton(R.string.toast_stoped)
                    .setOkButton(R.string.resume);
            return resultwrap[0];
        }
        return null;
    }
}
