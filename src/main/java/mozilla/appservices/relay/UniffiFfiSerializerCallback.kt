/*
 * Converts a callback to and from its native function pointer, stored as a Long in one 8-byte
 * slot. Reading asks JNA's CallbackReference for a callback of this type at that address and casts
 * the result.
 */
package mozilla.appservices.relay

import com.sun.jna.CallbackReference
import com.sun.jna.Pointer

internal object UniffiFfiSerializerCallback : UniffiFfiSerializer<UniffiCallbackFunction> {
    override fun read(buf: UniffiBufferCursor): UniffiCallbackFunction {
        return CallbackReference.getCallback(UniffiCallbackFunction::class.java, (Pointer(buf.readLong()))) as UniffiCallbackFunction
    }

    override fun write(buf: UniffiBufferCursor, value: UniffiCallbackFunction) {
        return buf.writeLong(Pointer.nativeValue(CallbackReference.getFunctionPointer(value)))
    }

    override fun size(): Long {
        return 8
    }
}
