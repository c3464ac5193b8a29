/*
 * JNA callback type that native code can invoke with one raw Pointer.
 */
package mozilla.appservices.remotetabs;

import com.sun.jna.Pointer;

/**
 * @suppress
 */
public interface UniffiCallbackFunction extends com.sun.jna.Callback  {
void callback(Pointer ptr);
}
