/*
 * JNA callback that receives callback data and a UniffiForeignFutureResultVoid.UniffiByValue
 * result.
 */
package mozilla.telemetry.glean.internal;

import com.sun.jna.Callback;

public interface UniffiForeignFutureCompleteVoid extends Callback {
    public void callback(long callbackData, UniffiForeignFutureResultVoid.UniffiByValue result);
}
