/*
 * JNA callback that receives callback data and a UniffiForeignFutureResultRustBuffer.UniffiByValue
 * result.
 */
package mozilla.telemetry.glean.internal;

import com.sun.jna.Callback;

public interface UniffiForeignFutureCompleteRustBuffer extends Callback {
    public void callback(long callbackData, UniffiForeignFutureResultRustBuffer.UniffiByValue result);
}
