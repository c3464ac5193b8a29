/*
 * Debounces a Runnable on a Handler the application supplies for a random id. The first run()
 * executes at once. Each later call cancels anything pending on that handler and posts the
 * runnable after the delay, so only the last call in a burst runs.
 */
package com.norvanex.modulebase.utils;

import android.os.Handler;

import com.norvanex.modulebase.globalvariable.BaseApplication;

public class DebounceTask {

    private Runnable runnable;
    private Long delay;
    private String ramdomId;
    private Handler timer;
    boolean first =true;

    public DebounceTask(Runnable runnable, Long delay) {
        this.runnable = runnable;
        this.delay = delay;
        this.ramdomId = UUIDUtil.genUUID();
        this.timer = BaseApplication.getAppContext().getDebounceHandler(ramdomId);
    }

    public static DebounceTask build(Runnable runnable, Long delay) {
        return new DebounceTask(runnable, delay);
    }

    public synchronized void run() {
        if (first) {
           try {
               // Errors from the immediate first run are swallowed, and first still becomes false
               // afterwards.
               runnable.run();
           }catch (Exception e){

           }
            first = false;
            return;
        }
        if (timer != null) {
            timer.removeCallbacksAndMessages(null);
            timer.postDelayed(runnable, delay);
        }
    }
}
