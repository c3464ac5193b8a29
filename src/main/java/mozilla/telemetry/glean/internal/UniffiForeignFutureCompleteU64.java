/*
 * JNA callback that receives callback data and a UniffiForeignFutureResultU64.UniffiByValue
 * result.
 */
package mozilla.telemetry.glean.internal;

import com.sun.jna.Callback;

public interface UniffiForeignFutureCompleteU64 extends Callback {
    public void callback(long callbackData, UniffiForeignFutureResultU64.UniffiByValue result);
}
