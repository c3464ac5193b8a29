/*
 * JNA callback that receives callback data and a UniffiForeignFutureResultU8.UniffiByValue result.
 */
package mozilla.telemetry.glean.internal;

import com.sun.jna.Callback;

public interface UniffiForeignFutureCompleteU8 extends Callback {
    public void callback(long callbackData, UniffiForeignFutureResultU8.UniffiByValue result);
}
