/*
 * First pass of icon loading, run on the main handler. For each plug it requests a 50-pixel bitmap
 * of the action icon and hands it to a BitmapLoadListener. It then schedules IconLoadDelayedTask
 * as a second pass. Plug entries are looked up through the PlugManager reached via the
 * PlugListLoadTask that created this task.
 */
package com.norvanex.geckomainbase;

import android.graphics.Bitmap;

import com.norvanex.modulebase.beans.PlugStatusList;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import org.mozilla.geckoview.GeckoResult;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Requests the action icon of every plug in the list and posts
 * {@link IconLoadDelayedTask} one second later.
 */
class IconLoadTask implements Runnable {
    final PlugListLoadTask loader;
    final ArrayList plugs;

    IconLoadTask(final PlugListLoadTask task, final ArrayList list) {
        this.loader = task;
        this.plugs = list;
    }

    @Override
    public void run() {
        Iterator<PlugStatusList> it = plugs.iterator();
        while (it.hasNext()) {
            PlugStatusList status = it.next();
            // A plug with no entry, action or icon throws here; the exception is printed and the
            // loop moves on to the next plug.
            try {
                GeckoResult<Bitmap> result =
                        loader.manager.plugEntries.get(status.getPlugId()).getAction().icon.getBitmap(50);
                result.then(new BitmapLoadListener(this, status));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BaseApplication.getAppContext().getHandler().postDelayed(new IconLoadDelayedTask(this), 1000);
    }
}
