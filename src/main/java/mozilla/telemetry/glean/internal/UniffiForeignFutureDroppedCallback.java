/*
 * JNA callback that receives only a long of callback data and returns nothing.
 */
package mozilla.telemetry.glean.internal;

import com.sun.jna.Callback;

public interface UniffiForeignFutureDroppedCallback extends Callback {
    public void callback(long callbackData);
}
