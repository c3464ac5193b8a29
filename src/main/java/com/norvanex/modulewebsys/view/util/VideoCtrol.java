/*
 * Manages the SuperPlayerView video players shown over a SysInerWebView. setVideoParm stores the
 * latest video rectangle, given as ratios, and posts a sticky SIZE event when it changes. Other
 * calls pause, release or detach players, or switch the current player between inline and
 * tiny-screen mode as the page scrolls. `videos` keeps every registered player until clearVideo,
 * while `videoview` is the current player that most methods act on. Setting the geometry fields to
 * -1 makes the next valid setVideoParm count as a change.
 */
package com.norvanex.modulewebsys.view.util;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norvanex.modulebase.events.RemovePlayViewEvent;
import com.norvanex.modulebase.events.VideoInputEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.moduleplayer.sysplayer.SuperPlayerView;
import com.norvanex.modulewebbase.impls.VideoCtrolImpls;
import com.norvanex.modulewebsys.view.SysInerWebView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import xyz.doikki.videoplayer.player.VideoView;

public class VideoCtrol implements VideoCtrolImpls {
    private int mSize;
    /**
     * Geometry ratios accepted by setVideoParm; -1 means nothing is recorded.
     */
    float video_height = 0;
    float video_width = 0;
    float video_x = 0;
    float video_y = 0;
    SysInerWebView mSysInerWebView;

    public SuperPlayerView videoview = null;
    private ArrayList<SuperPlayerView> videos;

    public VideoCtrol(SysInerWebView sysInerWebView) {
        this.videos = new ArrayList<>();
        this.mSysInerWebView = sysInerWebView;
    }

    @Override
    public void setVideoParm(int size, float height, float width, float x, float y) {
        mSize = size;
        Log.e("getVideo", "" + height + "::" + width + "::" + x + "::" + y);
        // Equal geometry is skipped only while a player exists; with no current player, the same
        // values post the event again.
        if (height == video_height && width == video_width && x == video_x && y == video_y && videoview != null) {
            return;
        }
        // Accepts height 0.2–1.0, width 0.3–1.1 and y ≥ 0, with x unchecked; anything else is
        // ignored and the stored values stay as they were.
        if (!(height >= 0.2F && height <= 1.0F && width >= 0.3F && width <= 1.1 && y >= 0.0F)) {
            return;
        }
        video_height = height;
        video_width = width;
        video_x = x;
        video_y = y;
        // Moves the box left so its right edge sits at 1: width 0.8 with x 0.4 gives a sum of 1.2,
        // so x becomes 0.4 − 0.2 = 0.2. Width 1.1 with x 0 gives x = −0.1.
        if (width + x > 1) {
            video_x = x - (width + x - 1);
        }
        // Sticky, so a subscriber that registers later still gets the latest event; the event
        // carries only its type, with no numbers.
        EventBus.getDefault().postSticky(new VideoInputEvent(VideoInputEvent.Type.SIZE));
    }

    private boolean notshowvideo = false;

    /**
     * If a player is current, removePlayer sets notshowvideo back to false, so the new value only
     * lasts when no player is current.
     */
    @Override
    public void setNotshowvideo(boolean notshow) {
        notshowvideo = notshow;
        video_height = -1;
        video_width = -1;
        video_x = -1;
        video_y = -1;
        removePlayer();
    }

    @Override
    public void pauseSession() {

    }

    @Override
    public Object getMediaSession() {
        return null;
    }

    /**
     * Appends even null, as removePlayer2 does, which is why the loops below skip null entries.
     */
    public void setVideoview(SuperPlayerView superPlayerView) {
        this.videos.add(superPlayerView);
        this.videoview = superPlayerView;
    }

    @Override
    public synchronized void pauseAll() {
        for (SuperPlayerView video : this.videos) {
            if (video != null) {
                video.pause();
            }
        }
    }

    /**
     * Pauses, releases and detaches every registered player, then empties the list.
     */
    @Override
    public synchronized void clearVideo() {
        for (SuperPlayerView video : this.videos) {
            if (video == null) {
                continue;
            } else {
                video.pause();
                video.release();
                ViewGroup par = (ViewGroup) video.getParent();
                if (par != null) {
                    par.removeView(video);
                }
            }
        }
        videos.clear();
    }


    /**
     * Pauses and releases the player before it is detached from the web view and the reference is
     * dropped.
     */
    public void removePlayer() {
        if (this.videoview != null) {
            notshowvideo = false;
            video_height = -1;
            video_width = -1;
            video_x = -1;
            video_y = -1;
            this.videoview.pause();
            this.videoview.release();
            removePlayView();
            this.videoview = null;
        }
    }

    @Override
    public void showPlayer() {
        if (this.videoview != null) {
            this.videoview.setVisibility(View.VISIBLE);
        }
    }

    public void reload() {
        notshowvideo = false;
        video_height = -1;
        video_width = -1;
        video_x = -1;
        video_y = -1;
    }

    public void onScrollChanged(int scrollY) {
        if (this.videoview != null) {
            int[] location = new int[2];
            // A negative window y means the top of the player has scrolled above the window.
            this.videoview.getLocationInWindow(location);
            int y = location[1];
            // Automatic switching to the small player runs only when this app setting returns 0.
            if (AppAllUseUtil.getInstance().isWebvideoAutoSmll() != 0)
                return;
            //已经全屏的
            if (this.videoview.isFullScreen()) {
                return;
            }
            // Shrinks a playing player once it scrolls off the top; otherwise returns it inline,
            // unless the player reports isScrollNoHide.
            if (y < 0 && this.videoview.isPlaying()) {
                this.videoview.startTinyScreenInwindow();
            } else if (!this.videoview.isScrollNoHide()) {
                this.videoview.stopTinyScreen();
            }
        }
    }

    /**
     * Leaves tiny-screen mode, pauses, and pauses again after 5000 ms; the delayed task reads the
     * field when it runs, so it may act on a newer player or find null.
     */
    public void dongjie() {
        if (videoview != null) {
            if (videoview.isTinyScreen()) {
                videoview.stopTinyScreen();
            }
            videoview.pause();
            videoview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videoview != null) {
                        videoview.pause();
                    }
                }
            }, 5000);
        }
    }

    /**
     * Pauses only an inline player; a player in tiny-screen mode keeps playing.
     */
    public void dongjie2() {
        if (videoview != null) {
            if (!videoview.isTinyScreen()) {
                videoview.pause();
            }
        }
    }

    public void resume() {
        if (videoview != null)
            videoview.resume();
    }

    @Override
    public void removePlayer2(RemovePlayViewEvent updateInputEvent) {
        if (this.videoview != null) {
            if (videoview.isTinyScreen()) {
                videoview.stopTinyScreen();
            }
            this.videoview.pause();
            this.videoview.release();
            removePlayView();
            // setVideoview(null) clears the current player, so the removePlayer call inside
            // setNotshowvideo does nothing and the notShow flag is kept.
            setVideoview(null);
            setNotshowvideo(updateInputEvent.isNotShow());
        }
    }

    public void removePlayView() {
        try {
            if (mSysInerWebView != null) {
                ViewGroup viewGroup = mSysInerWebView;
                int count = viewGroup.getChildCount();
                // Removes only the first SuperPlayerView child, and stops there because removal
                // shifts the child indexes; any exception is printed and then swallowed.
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
}
