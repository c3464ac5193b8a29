/*
 * Moves an opaque Long handle through the cursor as a single 8-byte slot.
 */
package mozilla.appservices.rust_log_forwarder

internal object UniffiFfiSerializerHandle : UniffiFfiSerializer<Long> {
    override fun read(buf: UniffiBufferCursor): Long = buf.readLong()

    override fun write(
        buf: UniffiBufferCursor,
        l: Long,
    ) {
        buf.writeLong(l)
    }

    override fun size(): Long = 8L
}
