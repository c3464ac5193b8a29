package com.norvanex.moduleplayer.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.example.moduledatabase.utils.UserUtil;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulecommon.views.TogetherPlayWindow;

import java.io.IOException;

import config.ServerUrls;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Watch together, the sharing side: plays "togetherurl", registers it with the server through the
 * share window (TogetherPlayWindow) and keeps telling the server where it is, so the partner's
 * VideoTogetherActivity follows.
 */
public class ToogetherPlayActivity extends VideoActivity {

    /** The watch-together link the share window got from the server. */
    public String seeVipKeyUrl;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            sendPosition();
            handler.postDelayed(this, 3000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", getIntent().getStringExtra("togetherurl"));
        super.onCreate(savedInstanceState);
        // no backdrop to blur behind a playing video
        TogetherPlayWindow window = new TogetherPlayWindow(this, null, 0, url);
        player.post(window::showPopupWindow);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(report);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(report);
    }

    private void sendPosition() {
        UserMsgBean user = UserUtil.getUserInfo();
        if (user == null || seeVipKeyUrl == null || !player.isPlaying()) return;
        FormBody body = new FormBody.Builder()
                .add("key", user.getMkey())
                .add("position", String.valueOf(player.getCurrentPosition()))
                .add("url", url)
                .build();
        client.newCall(new Request.Builder().url(ServerUrls.getSetPositionUrl()).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
