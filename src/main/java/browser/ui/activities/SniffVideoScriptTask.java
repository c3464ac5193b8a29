/*
 * Sends message 69 to the activity handler. Its payload is a javascript: URL that reports each
 * visible video's size and position through JSInterface.setVideoParm.
 */
package browser.ui.activities;

import common.FeatureFlags;
import android.os.Message;


class SniffVideoScriptTask implements Runnable {
    final SniffTimerTask timerTask;

    SniffVideoScriptTask(final SniffTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        // Nothing is sent while FeatureFlags reports limited.
        if (!FeatureFlags.isLimited()) {
            Message message = new Message();
            message.what = 69;
            // Sizes and positions are fractions of the window: a 360-pixel-high video in an
            // 800-pixel window reports 0.45. With no video elements, iframes are measured instead
            // and videosize stays 0.
            message.obj = "javascript:try {yj_sniff_gotarg_video();try{var videosize=0;var videos=document.querySelectorAll(\"video\");if(videos){videosize=videos.length}if(videos.length==0){videos=document.querySelectorAll(\"iframe\")}for(var m=0;m<videos.length;m++){var video=videos[m];var box=video.getBoundingClientRect();if(box.height>0&&box.width>0){JSInterface.setVideoParm(videosize,box.height/window.innerHeight,box.width/window.innerWidth,box.left/window.innerWidth,(box.top)/window.innerHeight)}}}catch(e){};}catch(e){}";
            timerTask.startTask.pageTask.activity.handler.sendMessage(message);
        }
    }
}
