/*
 * Stores a JNA Pointer as its raw 64-bit address in one 8-byte slot and wraps that address in a
 * new Pointer on read.
 */
package mozilla.appservices.init_rust_components

import com.sun.jna.Pointer

internal object UniffiFfiSerializerPointer : UniffiFfiSerializer<Pointer> {
    override fun read(buf: UniffiBufferCursor): Pointer {
        return Pointer(buf.readLong())
    }

    override fun write(
        buf: UniffiBufferCursor,
        value: Pointer,
    ) {
        buf.writeLong(Pointer.nativeValue(value))
    }

    override fun size(): Long {
        return 8
    }
}
