/*
 * JNA callback that takes a long of callback data, returns a long, and may throw
 * InternalException.
 */
package mozilla.telemetry.glean.internal;

import com.sun.jna.Callback;

public interface UniffiCallbackInterfaceClone extends Callback {
    public long callback(long uniffiCallbackData) throws InternalException;
}
