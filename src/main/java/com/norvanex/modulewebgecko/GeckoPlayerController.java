/*
 * Controls the video player views of one GeckoWebTab. playerView is the current player, and
 * playerViews records every view passed to addPlayerView. Calls from the tab pause, resume, hide
 * or show the current player. onScroll moves it into or out of a small in-window mode.
 * removePlayerFromGroup detaches a player view from the owner tab's view group. A MediaSession set
 * from outside lets pauseSession pause the page's media separately from the native player.
 * clearVideo tears down every tracked view and the session at once.
 */
package com.norvanex.modulewebgecko;

import com.norvanex.modulewebbase.impls.VideoCtrolImpls;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norvanex.modulebase.events.RemovePlayViewEvent;
import com.norvanex.moduleplayer.sysplayer.SuperPlayerView;

import java.util.ArrayList;


import org.mozilla.geckoview.MediaSession;

public class GeckoPlayerController implements VideoCtrolImpls {
    /**
     * Set only through setMediaSession. pauseSession and getMediaSession use it, and clearVideo
     * sets it back to null.
     */
    MediaSession mediaSession;

    /**
     * setNotshowvideo and stopAndRemovePlayer reset all four bounds to -1 together.
     */
    float savedLeft = 0, savedTop = 0, savedRight = 0, savedBottom = 0;
    public SuperPlayerView playerView = null;

    private boolean restoreOnResume = false;

    /**
     * Holds every view given to addPlayerView, in order, including nulls. Once clearVideo sets it
     * to null, later views are no longer recorded.
     */
    private ArrayList<SuperPlayerView> playerViews;

    boolean playingHidden = false;

    GeckoWebTab owner;

    public GeckoPlayerController(GeckoWebTab geckoWebTab) {
        this.owner = geckoWebTab;
        playerViews = new ArrayList<>();
    }

    @Override
    public void removePlayer2(RemovePlayViewEvent view) {
        if (playerView != null) {
            if (playerView.isTinyScreen()) {
                playerView.stopTinyScreen();
            }
            playerView.pause();
            playerView.release();
            removePlayerFromGroup();
            // Appending null also clears playerView. The setNotshowvideo call below then finds no
            // player, so its stopAndRemovePlayer does nothing and restoreOnResume keeps the value
            // of view.isNotShow().
            addPlayerView(null);
            setNotshowvideo(view.isNotShow());
        }
    }

    @Override
    public void setNotshowvideo(boolean b) {
        restoreOnResume = b;
        savedLeft = -1;
        savedTop = -1;
        savedRight = -1;
        savedBottom = -1;
        // When a player exists, stopAndRemovePlayer sets restoreOnResume back to false. The value
        // b therefore survives only when there is no current player.
        stopAndRemovePlayer();
    }

    @Override
    public void showPlayer() {
        if (playerView != null) {
            playerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public synchronized void pauseAll() {
        // Null entries, such as the one added by removePlayer2, are skipped. After clearVideo the
        // list is null and this does nothing.
        if (playerViews != null) {
            for (SuperPlayerView player : playerViews) {
                if (player != null) {
                    player.pause();
                }
            }
        }
    }

    @Override
    public void pauseSession() {
        if (mediaSession != null) {
            mediaSession.pause();
        }
    }

    @Override
    public synchronized void clearVideo() {
        if (playerViews != null) {
            for (SuperPlayerView player : playerViews) {
                if (player != null) {
                    player.pause();
                    player.release();
                    ViewGroup parent = (ViewGroup) player.getParent();
                    if (parent != null) {
                        parent.removeView(player);
                    }
                }
            }
            // The list becomes null, not just empty. Later addPlayerView calls then set only
            // playerView, and pauseAll finds nothing to pause.
            playerViews.clear();
            playerViews = null;
        }
        mediaSession = null;
    }

    public void pauseDelayed() {
        if (playerView != null) {
            if (playerView.isTinyScreen()) {
                playerView.stopTinyScreen();
            }
            //先来直接停止播放
            playerView.pause();

            // Runs on the view's handler after 5000 ms. It reads the field when it runs, so it
            // pauses whichever player is current then, or none if the field was cleared.
            playerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playerView != null) {
                        //延迟5s后再次停止播放
                        playerView.pause();
                    }
                }
            }, 5000);
        }
    }

    public void pauseIfNotTiny() {
        if (playerView != null) {
            // A player in the small in-window mode keeps playing.
            if (!playerView.isTinyScreen()) {
                playerView.pause();
            }
        }
    }

    public void updateVisibility(boolean hidden) {
        playingHidden = hidden;
        if (playerView != null) {
            if (hidden) {
                // Unlike setPlayerHidden, this leaves a player in the small in-window mode playing
                // and visible.
                if (!playerView.isTinyScreen()) {
                    playerView.pause();
                    playerView.setVisibility(View.GONE);
                }
            } else {
                // A player is resumed and shown only when it has a URL. A player without one stays
                // as it is.
                if (!TextUtils.isEmpty(playerView.getUrl())) {
                    playerView.resume();
                    playerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setPlayerHidden(boolean b) {
        playingHidden = b;
        if (playerView != null) {
            if (b) {
                // The small in-window mode is left first, so a floating player is hidden too.
                if (playerView.isTinyScreen()) {
                    playerView.stopTinyScreen();
                }
                playerView.pause();
                playerView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(playerView.getUrl())) {
                    playerView.resume();
                    playerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public MediaSession getMediaSession() {
        return mediaSession;
    }

    @Override
    public void setVideoParm(int rotation, float scaleX, float scaleY, float translateX, float translateY) {

    }

    public boolean isPlayingHidden() {
        return playingHidden;
    }

    public void onScroll(int scrollY) {
        if (playerView == null || playerView.getVisibility() == View.GONE) {
            return;
        }

        int[] location = new int[2];
        playerView.getLocationInWindow(location);
        int isOpen = AppAllUseUtil.getInstance().isWebvideoAutoSmll();

        int scroll = scrollY;

        // This applies only when the isWebvideoAutoSmll setting returns 0 and the player is not
        // full screen. For example, scrollY 11 enters the small in-window mode. scrollY 10 leaves
        // it, unless isScrollNoHide is true.
        if (isOpen == 0 && !playerView.isFullScreen()) {
            if (scroll > 10) {
                playerView.startTinyScreenInwindow();
            } else {
                if (!playerView.isScrollNoHide()) {
                    playerView.stopTinyScreen();
                }
            }
        }
    }

    public void removePlayerFromGroup() {
        try {
            if (owner != null) {
                ViewGroup contentView = (ViewGroup) owner.getView();
                int childCount = contentView.getChildCount();
                // Removes only the first SuperPlayerView child it finds, which may not be
                // playerView. A failed cast or a null view is caught and logged.
                for (int i = 0; i < childCount; i++) {
                    if (contentView.getChildAt(i) instanceof SuperPlayerView) {
                        contentView.removeViewAt(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopAndRemovePlayer() {
        if (playerView != null) {
            restoreOnResume = false;
            savedLeft = savedTop = savedRight = savedBottom = -1;
            playerView.pause();
            playerView.release();
            removePlayerFromGroup();
            // The view stays in playerViews, so pauseAll and clearVideo still reach it afterwards.
            playerView = null;
        }
    }

    public void resumePlayer() {
        if (playerView != null) {
            playerView.resume();
        }
    }

    public void setMediaSession(MediaSession mediaSession) {
        this.mediaSession = mediaSession;
    }

    public void addPlayerView(SuperPlayerView superPlayerView) {
        if (playerViews != null) {
            playerViews.add(superPlayerView);
        }
        playerView = superPlayerView;
    }
}
