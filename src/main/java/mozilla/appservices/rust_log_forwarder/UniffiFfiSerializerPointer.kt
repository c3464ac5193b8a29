/*
 * Stores a JNA Pointer as its raw 64-bit native address in one slot, and builds a new Pointer from
 * that address on read.
 */
package mozilla.appservices.rust_log_forwarder

import com.sun.jna.Pointer

internal object UniffiFfiSerializerPointer : UniffiFfiSerializer<Pointer> {
    override fun read(buf: UniffiBufferCursor): Pointer = Pointer(buf.readLong())

    override fun write(
        buf: UniffiBufferCursor,
        value: Pointer,
    ) {
        buf.writeLong(Pointer.nativeValue(value))
    }

    override fun size(): Long = 8L
}
