/*
 * Converts between native function addresses stored in the buffer and UniffiCallbackFunction
 * objects, using JNA's CallbackReference.
 */
package mozilla.appservices.rust_log_forwarder

import com.sun.jna.CallbackReference
import com.sun.jna.Pointer

internal object UniffiFfiSerializerCallback : UniffiFfiSerializer<UniffiCallbackFunction> {
    /**
     * The stored long is treated as a raw address and wrapped in a JNA proxy that calls through
     * it.
     */
    override fun read(buf: UniffiBufferCursor): UniffiCallbackFunction =
        CallbackReference.getCallback(
            UniffiCallbackFunction::class.java,
            Pointer(buf.readLong()),
        ) as UniffiCallbackFunction

    override fun write(
        buf: UniffiBufferCursor,
        value: UniffiCallbackFunction,
    ) {
        buf.writeLong(Pointer.nativeValue(CallbackReference.getFunctionPointer(value)))
    }

    override fun size(): Long = 8L
}
