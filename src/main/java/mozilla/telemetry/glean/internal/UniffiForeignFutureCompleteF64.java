/*
 * JNA callback that receives callback data and a UniffiForeignFutureResultF64.UniffiByValue
 * result.
 */
package mozilla.telemetry.glean.internal;

import com.sun.jna.Callback;

public interface UniffiForeignFutureCompleteF64 extends Callback {
    public void callback(long callbackData, UniffiForeignFutureResultF64.UniffiByValue result);
}
