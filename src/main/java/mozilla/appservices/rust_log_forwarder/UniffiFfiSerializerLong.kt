/*
 * Copies a Long through the cursor in one 8-byte slot, with the same layout the handle serializer
 * uses.
 */
package mozilla.appservices.rust_log_forwarder

internal object UniffiFfiSerializerLong : UniffiFfiSerializer<Long> {
    override fun read(buf: UniffiBufferCursor): Long = buf.readLong()

    override fun write(
        buf: UniffiBufferCursor,
        l: Long,
    ) {
        buf.writeLong(l)
    }

    override fun size(): Long = 8L
}
