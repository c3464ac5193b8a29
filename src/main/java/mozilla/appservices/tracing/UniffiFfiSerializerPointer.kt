package mozilla.appservices.tracing

import com.sun.jna.Pointer

/**
 * Serialize Pointers to a [UniffiBufferCursor]
 *
 * This code provides methods to read and write Pointer to a [UniffiBufferCursor], similar to how
 * [java.io.DataInput] and [java.io.DataOutput] work
 */
internal object UniffiFfiSerializerPointer: UniffiFfiSerializer<Pointer> {
    /**
     * A pointer is held as its raw address in one 8-byte slot.
     */
    override fun read(buf: UniffiBufferCursor): Pointer {
        return Pointer(buf.readLong())
    }

    override fun write(buf: UniffiBufferCursor, value: Pointer) {
        // Stores the numeric address of the JNA pointer in a Long slot.
        buf.writeLong(Pointer.nativeValue(value))
    }

    override fun size(): Long { return 8 }
}
