package com.norvanex.moduleplayer.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sql.PlayerHistoryProviderWrapper;
import com.norvanex.moduleplayer.sysplayer.SuperPlayerView;
import com.norvanex.moduleplayer.videocontroller.GeckoWebVideoController;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * The app's player screen (started by name with extras "url", "name", "full", "small"). It
 * resumes where play history left the video and saves the position there when left.
 */
public class VideoActivity extends AppCompatActivity {

    protected SuperPlayerView player;
    protected String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        String name = getIntent().getStringExtra("name");
        if (TextUtils.isEmpty(name)) name = url;
        if (getIntent().getBooleanExtra("full", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        player = new SuperPlayerView(this);
        setContentView(player);
        GeckoWebVideoController controller = new GeckoWebVideoController(this);
        controller.addDefaultControlComponent(name, false, url, url);
        player.setVideoController(controller);
        if (TextUtils.isEmpty(url)) return;
        player.setUrl(url);
        PlayerHistoryProviderWrapper.addHistory(name, url, url);
        long pos = PlayerHistoryProviderWrapper.get(url);
        if (pos > 0) player.skipPositionWhenPlay((int) pos);
        player.start();
        if (getIntent().getBooleanExtra("small", false)) player.startTinyScreen();
    }

    // the position goes to play history; a finished video starts again from the beginning
    protected void saveHistory() {
        if (TextUtils.isEmpty(url)) return;
        long pos = player.getCurrentPlayState() == VideoView.STATE_PLAYBACK_COMPLETED ? 0 : player.getCurrentPosition();
        PlayerHistoryProviderWrapper.update(url, player.getDuration(), pos);
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveHistory();
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    public void onBackPressed() {
        if (!player.onBackPressed()) super.onBackPressed();
    }
}
