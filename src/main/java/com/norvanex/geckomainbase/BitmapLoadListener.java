/*
 * Callback for the first round of icon requests, created by IconLoadTask for each plug.
 */
package com.norvanex.geckomainbase;

import android.graphics.Bitmap;

import com.norvanex.modulebase.beans.PlugStatusList;

import org.mozilla.geckoview.GeckoResult;

/** Sets a loaded action icon on the plug, if there is one. */
class BitmapLoadListener implements GeckoResult.OnValueListener<Bitmap, Object> {
    final IconLoadTask iconTask;
    final PlugStatusList plug;

    BitmapLoadListener(final IconLoadTask task, final PlugStatusList list) {
        this.iconTask = task;
        this.plug = list;
    }

    @Override
    public GeckoResult<Object> onValue(Bitmap bitmap) throws Throwable {
        final PlugStatusList status = plug;
        // A null plug is skipped, so the bitmap is dropped instead of causing a
        // NullPointerException.
        if (status != null) {
            status.setIcon(bitmap);
        }
        return null;
    }
}
