/*
 * JNA callback type whose single method receives one native Pointer.
 */
package mozilla.appservices.remotesettings;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

public interface UniffiCallbackFunction extends Callback {
   void callback(Pointer data);
}
