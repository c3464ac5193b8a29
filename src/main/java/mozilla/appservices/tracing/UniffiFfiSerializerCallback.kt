/*
 * Converts between a JNA callback object and its native function pointer, stored as a Long in one
 * slot. Writing asks JNA for the pointer, and reading wraps the address back into a callback.
 */
package mozilla.appservices.tracing

import com.sun.jna.CallbackReference
import com.sun.jna.Pointer

internal object UniffiFfiSerializerCallback: UniffiFfiSerializer<UniffiCallbackFunction> {
    override fun read(buf: UniffiBufferCursor): UniffiCallbackFunction {
        return CallbackReference.getCallback(UniffiCallbackFunction::class.java, Pointer(buf.readLong())) as UniffiCallbackFunction
    }

    override fun write(buf: UniffiBufferCursor, value: UniffiCallbackFunction) {
        buf.writeLong(Pointer.nativeValue(CallbackReference.getFunctionPointer(value)))
    }

    override fun size(): Long { return 8 }
}
