package mozilla.appservices.tracing

import com.sun.jna.Pointer

/**
 * Serialize RustBuffers to a [UniffiBufferCursor]
 *
 * This code provides methods to read and write RustBuffers code to a [UniffiBufferCursor], similar to how
 * [java.io.DataInput] and [java.io.DataOutput] work
 */
internal object UniffiFfiSerializerRustBuffer: UniffiFfiSerializer<RustBuffer> {
    /**
     * Named arguments keep the field order fixed: capacity, then len, then data.
     */
    override fun read(buf: UniffiBufferCursor): RustBuffer {
        return RustBuffer(
            capacity = buf.readLong(),
            len = buf.readLong(),
            data = Pointer(buf.readLong())
        )
    }

    /**
     * This must be written in the same order as read, or the fields swap on the other side.
     */
    override fun write(buf: UniffiBufferCursor, value: RustBuffer) {
        buf.writeLong(value.capacity)
        buf.writeLong(value.len)
        buf.writeLong(Pointer.nativeValue(value.data))
    }

    // capacity + len + pointer
    override fun size(): Long { return 3 * 8 }
}
