/*
 * Callback for the second round of icon requests; each instance is bound to one plug status and
 * writes the finished bitmap into it.
 */
package com.norvanex.geckomainbase;

import android.graphics.Bitmap;

import com.norvanex.modulebase.beans.PlugStatusList;

import org.mozilla.geckoview.GeckoResult;

/** Sets the icon loaded by {@link IconLoadDelayedTask} on the plug. */
class BitmapApplyListener implements GeckoResult.OnValueListener<Bitmap, Object> {
    final IconLoadDelayedTask delayedTask;
    final PlugStatusList plug;

    BitmapApplyListener(final IconLoadDelayedTask task, final PlugStatusList status) {
        this.delayedTask = task;
        this.plug = status;
    }

    @Override
    public GeckoResult<Object> onValue(Bitmap bitmap) throws Throwable {
        plug.setIcon(bitmap);
        // Returning null completes the chained result with no value.
        return null;
    }
}
