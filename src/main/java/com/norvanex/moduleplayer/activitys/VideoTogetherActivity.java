package com.norvanex.moduleplayer.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.example.moduledatabase.sql.PlayerHistoryProviderWrapper;
import com.norvanex.modulenetrequest.ServiceApi;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Watch together, the partner side: started with the sharer's id ("url" extra, or the userid of a
 * yjv://vip/together link), it asks the server every 3 s what the sharer plays and where, and
 * follows (a gap over 3 s is seeked).
 */
public class VideoTogetherActivity extends VideoActivity {

    private String userid;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable follow = new Runnable() {
        @Override
        public void run() {
            fetch();
            handler.postDelayed(this, 3000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uri data = getIntent().getData();
        userid = data != null ? data.getQueryParameter("userid") : getIntent().getStringExtra("url");
        // what to play comes from the server
        getIntent().removeExtra("url");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(follow);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(follow);
    }

    private void fetch() {
        Request request = new Request.Builder().url(ServiceApi.getTogether() + "?userid=" + Uri.encode(userid)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                response.close();
                try {
                    JSONObject json = new JSONObject(body);
                    String playUrl = json.getString("url");
                    long position = json.optLong("position");
                    runOnUiThread(() -> follow(playUrl, position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void follow(String playUrl, long position) {
        if (isFinishing() || TextUtils.isEmpty(playUrl)) return;
        if (!TextUtils.equals(playUrl, url)) {
            url = playUrl;
            player.release();
            player.setUrl(url);
            PlayerHistoryProviderWrapper.addHistory(null, url, url);
            player.skipPositionWhenPlay((int) position);
            player.start();
        } else if (player.isPlaying() && Math.abs(player.getCurrentPosition() - position) > 3000) {
            player.seekTo(position);
        }
    }
}
