/*
 * JNA callback type that native code calls with one Pointer argument.
 */
package mozilla.appservices.sync15;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

public interface UniffiCallbackFunction extends Callback {
    void callback(Pointer pointer);
}
