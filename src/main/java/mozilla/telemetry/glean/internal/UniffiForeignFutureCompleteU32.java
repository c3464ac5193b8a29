/*
 * JNA callback that receives callback data and a UniffiForeignFutureResultU32.UniffiByValue
 * result.
 */
package mozilla.telemetry.glean.internal;

import com.sun.jna.Callback;

public interface UniffiForeignFutureCompleteU32 extends Callback {
    public void callback(long callbackData, UniffiForeignFutureResultU32.UniffiByValue result);
}
