/*
 * JNA callback that native code calls with one Pointer argument. It may throw InternalException.
 */
package mozilla.appservices.tracing;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

public interface UniffiCallbackFunction extends Callback {
    void callback(Pointer pointer) throws InternalException;
}
