/*
 * Timer tick that hands the video sniffing work to a real-time, high-priority pool thread instead
 * of doing it on the Timer thread.
 */
package browser.ui.activities;

import com.pelvivel.thread.GeekThreadPools;
import com.pelvivel.thread.ThreadPriority;
import com.pelvivel.thread.ThreadType;

import java.util.TimerTask;

class SniffTimerTask extends TimerTask {
    final SniffStartTask startTask;

    SniffTimerTask(final SniffStartTask startTask) {
        super();
        this.startTask = startTask;
    }

    @Override
    public void run() {
        GeekThreadPools.executeWithGeekThreadPool(new SniffVideoScriptTask(this), ThreadType.REAL_TIME_THREAD, ThreadPriority.HIGH);
    }
}
