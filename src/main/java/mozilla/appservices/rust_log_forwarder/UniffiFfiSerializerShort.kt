/*
 * Copies a Short through the cursor, still moving a full 8-byte slot rather than two bytes.
 */
package mozilla.appservices.rust_log_forwarder

internal object UniffiFfiSerializerShort : UniffiFfiSerializer<Short> {
    override fun read(buf: UniffiBufferCursor): Short = buf.readShort()

    override fun write(
        buf: UniffiBufferCursor,
        s: Short,
    ) {
        buf.writeShort(s)
    }

    override fun size(): Long = 8L
}
