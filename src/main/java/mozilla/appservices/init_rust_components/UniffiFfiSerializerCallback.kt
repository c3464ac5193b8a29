/*
 * Stores a callback as its native function pointer in an 8-byte slot: writing asks JNA for the
 * callback's function pointer, and reading wraps a stored address back into a callable
 * UniffiCallbackFunction.
 */
package mozilla.appservices.init_rust_components

import com.sun.jna.CallbackReference
import com.sun.jna.Pointer

internal object UniffiFfiSerializerCallback : UniffiFfiSerializer<UniffiCallbackFunction> {
    override fun read(buf: UniffiBufferCursor): UniffiCallbackFunction {
        val v = buf.readLong()
        return CallbackReference.getCallback(UniffiCallbackFunction::class.java, Pointer(v)) as UniffiCallbackFunction
    }

    override fun write(
        buf: UniffiBufferCursor,
        value: UniffiCallbackFunction,
    ) {
        buf.writeLong(Pointer.nativeValue(CallbackReference.getFunctionPointer(value)))
    }

    override fun size(): Long {
        return 8
    }
}
