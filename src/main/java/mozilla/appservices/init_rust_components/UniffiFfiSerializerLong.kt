/*
 * Moves a Long through one 8-byte slot; RustBuffer.alloc writes its requested size with it.
 */
package mozilla.appservices.init_rust_components

internal object UniffiFfiSerializerLong : UniffiFfiSerializer<Long> {
    override fun read(buf: UniffiBufferCursor): Long {
        return buf.readLong()
    }

    override fun write(
        buf: UniffiBufferCursor,
        value: Long,
    ) {
        buf.writeLong(value)
    }

    override fun size(): Long {
        return 8
    }
}
