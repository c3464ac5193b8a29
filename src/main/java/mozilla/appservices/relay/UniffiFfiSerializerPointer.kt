/*
 * Stores a JNA Pointer as its raw native address in one 8-byte slot, and wraps an address read
 * back in a new Pointer.
 */
package mozilla.appservices.relay

import com.sun.jna.Pointer

internal object UniffiFfiSerializerPointer : UniffiFfiSerializer<Pointer> {
    override fun read(buf: UniffiBufferCursor): Pointer {
        return Pointer(buf.readLong())
    }

    override fun write(buf: UniffiBufferCursor, value: Pointer) {
        buf.writeLong(Pointer.nativeValue(value))
    }

    override fun size(): Long {
        return 8
    }
}
