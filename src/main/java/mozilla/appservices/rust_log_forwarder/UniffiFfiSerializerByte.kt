/*
 * Moves a single Byte through the cursor, which still reserves a full 8-byte slot for it.
 */
package mozilla.appservices.rust_log_forwarder

internal object UniffiFfiSerializerByte : UniffiFfiSerializer<Byte> {
    override fun read(buf: UniffiBufferCursor): Byte = buf.readByte()

    override fun write(
        buf: UniffiBufferCursor,
        b: Byte,
    ) {
        buf.writeByte(b)
    }

    override fun size(): Long = 8L
}
