/*
 * Tracks the player views placed over a GeckoWebView page and drives their lifecycle. setVideoview
 * records each view in a list and makes it the current one. The pause, hide, show and resume
 * methods act only on that current view, while clearVideo pauses, releases and detaches every
 * recorded view. removePlayer and removePlayer2 release the current view and take the first player
 * child out of the web view's inner view group. The Gecko media session is held separately and is
 * only returned or paused on request.
 */
package com.norvanex.modulewebgecko;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norvanex.modulebase.events.RemovePlayViewEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.moduleplayer.sysplayer.SuperPlayerView;
import com.norvanex.modulewebbase.impls.VideoCtrolImpls;

import java.util.ArrayList;

import org.mozilla.geckoview.MediaSession;

import xyz.doikki.videoplayer.player.VideoView;

public class VideoCtrol implements VideoCtrolImpls {

    /**
     * Set from outside through setMediaSession and cleared by clearVideo.
     */
    MediaSession mMediaSession;
    /**
     * The four geometry fields are reset to -1 together whenever the player is removed or the show
     * flag changes.
     */
    float video_height = 0f;
    float video_width = 0f;
    float video_x = 0f;
    float video_y = 0f;
    public SuperPlayerView videoview = null;
    GeckoWebView mSysInerWebView;
    private boolean notshowvideo = false;
    /**
     * Holds every view passed to setVideoview, nulls included; clearVideo sets it to null, after
     * which later views are no longer recorded.
     */
    private ArrayList<SuperPlayerView> videos = new ArrayList<>();


    boolean tabchangeHide = false;

    public VideoCtrol(GeckoWebView sysInerWebView) {
        mSysInerWebView = sysInerWebView;
    }

    @Override
    public void setVideoParm(int videotype, float width, float height, float x, float y) {

    }


    @Override
    public void setNotshowvideo(boolean notshowvideo) {
        // Resets geometry, then removes the current player; when reached from removePlayer2 the
        // current view is already null, so removePlayer does nothing there.
        this.notshowvideo = notshowvideo;
        video_height = -1f;
        video_width = -1f;
        video_x = -1f;
        video_y = -1f;
        removePlayer();
    }


    public void setVideoview(SuperPlayerView videoview) {
        // Guards against the list having been dropped by clearVideo.
        if (videos != null) {
            videos.add(videoview);
        }
        this.videoview = videoview;

    }


    @Override
    public synchronized void pauseAll() {
        if (videos != null) {
            for (SuperPlayerView videoView : videos) {
                if (videoView != null) {
                    videoView.pause();
                }
            }
        }
    }

    @Override
    public synchronized void clearVideo() {
        if (videos != null) {
            for (SuperPlayerView videoView : videos) {
                if (videoView != null) {
                    videoView.pause();
                    videoView.release();
                    // Detaches the view from whatever parent holds it, not only from the web
                    // view's inner group.
                    ViewGroup view = (ViewGroup) videoView.getParent();
                    if (view != null) {
                        view.removeView(videoView);
                    }
                }
            }
            videos.clear();
            videos = null;
        }
        mMediaSession = null;
    }


    public void removePlayer() {
        if (videoview != null) {
            // The reference is dropped only after the player is released and detached, so the next
            // setVideoview starts from an empty slot.
            notshowvideo = false;
            video_height = -1f;
            video_width = -1f;
            video_x = -1f;
            video_y = -1f;
            videoview.pause();
            videoview.release();
            removePlayView();
            videoview = null;
            Log.e("getVideo", "移除视频");
        }
    }

    @Override
    public void showPlayer() {
        if (videoview != null) {
            videoview.setVisibility(View.VISIBLE);
        }
    }

    public void onScrollChanged(final int rawY) {
        // A missing or hidden player ignores scrolling.
        if (videoview == null || videoview.getVisibility() == View.GONE) {
            return;
        }
        int[] viewlocation = new int[2];
        videoview.getLocationInWindow(viewlocation);
        int height = viewlocation[1];
        // Any nonzero value from isWebvideoAutoSmll turns scroll-driven tiny-screen switching off;
        // the result then rests only on rawY.
        if (AppAllUseUtil.getInstance().isWebvideoAutoSmll() != 0) {
            return;
        }
        if (videoview.isFullScreen()) {
            return;
        }
        // Example: rawY 11 enters tiny-screen mode, while rawY 10 or below leaves it unless
        // isScrollNoHide returns true.
        if (rawY > 10) {
            videoview.startTinyScreenInwindow();
        } else {
            if (!videoview.isScrollNoHide()) {
                videoview.stopTinyScreen();
            }
        }
    }


    public void dongjie() {
        if (videoview != null) {
            if (videoview.isTinyScreen()) {
                videoview.stopTinyScreen();
            }
            videoview.pause();
            // A second pause five seconds later re-checks videoview, since it may be null by then.
            videoview.postDelayed(() -> {
                if (videoview != null) {
                    videoview.pause();
                }
            }, 5000);
        }
    }

    public boolean isTabchangeHide() {
        return tabchangeHide;
    }

    /**
     * Unlike dongjie4, hiding leaves a tiny-screen player visible and playing.
     */
    public void dongjie3(boolean isHide) {
        tabchangeHide = isHide;
        if (videoview != null) {
            if (isHide) {
                if (!videoview.isTinyScreen()) {
                    videoview.pause();
                    videoview.setVisibility(View.GONE);
                }
            } else {
                // Showing again without a URL leaves the player paused and hidden.
                if (TextUtils.isEmpty(videoview.getUrl())) {
                    return;
                }
                videoview.resume();
                videoview.setVisibility(View.VISIBLE);
            }
        }
    }


    public void dongjie4(boolean isHide) {
        tabchangeHide = isHide;
        if (videoview != null) {
            if (isHide) {
                if (videoview.isTinyScreen()) {
                    videoview.stopTinyScreen();
                }
                videoview.pause();
                videoview.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(videoview.getUrl())) {
                    return;
                }
                videoview.resume();
                videoview.setVisibility(View.VISIBLE);
            }
        }
    }


    public void dongjie2() {
        if (videoview != null) {
            // A tiny-screen player keeps playing; only a normal player is paused.
            if (videoview.isTinyScreen()) {
            } else {
                videoview.pause();
            }
        }
    }

    public void resume() {
        if (videoview != null) {
            videoview.resume();
        }
    }

    @Override
    public void removePlayer2(RemovePlayViewEvent removePlayViewEvent) {
        if (videoview != null) {
            if (videoview.isTinyScreen()) {
                videoview.stopTinyScreen();
            }
            videoview.pause();
            videoview.release();
            removePlayView();
            setVideoview(null);
            setNotshowvideo(removePlayViewEvent.isNotshow());
        }
    }


    public void removePlayView() {
        try {
            if (mSysInerWebView != null) {
                // A failed cast or any other exception here is caught and printed; only the first
                // SuperPlayerView child is removed, and the break also avoids reading shifted
                // indexes after removal.
                ViewGroup viewGroup = (ViewGroup) mSysInerWebView.getmInnerView();
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = viewGroup.getChildAt(i);
                    if (view instanceof SuperPlayerView) {
                        viewGroup.removeViewAt(i);
                        break;
                    }
                }
                Log.e("ss", "s");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void pauseSession() {
        // Does nothing when no session was set or after clearVideo.
        if (mMediaSession!=null){
            mMediaSession.pause();
        }
    }


    @Override
    public MediaSession getMediaSession() {
        return mMediaSession;
    }

    public void setMediaSession(MediaSession mediaSession) {
        mMediaSession = mediaSession;
    }
}
