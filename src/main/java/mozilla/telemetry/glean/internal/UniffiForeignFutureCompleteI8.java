/*
 * JNA callback that receives callback data and a UniffiForeignFutureResultI8.UniffiByValue result.
 */
package mozilla.telemetry.glean.internal;

import com.sun.jna.Callback;

public interface UniffiForeignFutureCompleteI8 extends Callback {
    public void callback(long callbackData, UniffiForeignFutureResultI8.UniffiByValue result);
}
