/*
 * Copies an Int through the cursor, padded out to a full 8-byte slot like every other primitive.
 */
package mozilla.appservices.rust_log_forwarder

internal object UniffiFfiSerializerInt : UniffiFfiSerializer<Int> {
    override fun read(buf: UniffiBufferCursor): Int = buf.readInt()

    override fun write(
        buf: UniffiBufferCursor,
        i: Int,
    ) {
        buf.writeInt(i)
    }

    override fun size(): Long = 8L
}
