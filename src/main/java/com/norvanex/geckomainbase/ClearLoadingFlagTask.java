/*
 * Resets the activity's isLoadingVersion flag; FoxVersionCallback posts it five seconds after a
 * version reply arrives.
 */
package com.norvanex.geckomainbase;

class ClearLoadingFlagTask implements Runnable {

    final FoxVersionCallback callback;

    ClearLoadingFlagTask(final FoxVersionCallback cb) {
        callback = cb;
    }

    @Override
    public void run() {
        callback.activity.isLoadingVersion = false;
    }
}
