/*
 * JNA callback type invoked with one raw Pointer; it may throw InternalException.
 */
package mozilla.appservices.rust_log_forwarder;

import com.sun.jna.Pointer;

/**
 * @suppress
 */
public interface UniffiCallbackFunction extends com.sun.jna.Callback  {
void callback(Pointer ptr) throws InternalException;
}
