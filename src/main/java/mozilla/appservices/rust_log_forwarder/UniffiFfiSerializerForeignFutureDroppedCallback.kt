/*
 * Encodes an optional bound callback as a flag slot followed by a fixed 16-byte area. The total
 * stays 24 bytes whether or not a callback is present.
 */
package mozilla.appservices.rust_log_forwarder

internal object UniffiFfiSerializerForeignFutureDroppedCallback : UniffiFfiSerializer<UniffiBoundCallback?> {
    override fun read(buf: UniffiBufferCursor): UniffiBoundCallback? {
        val needCallback = UniffiFfiSerializerByte.read(buf)
        // Any flag other than 0 counts as present. On 0, the 16 callback bytes are skipped without
        // being read, so the cursor still ends 24 bytes further on.
        if (needCallback == 0.toByte()) {
            buf.advance(UniffiFfiSerializerBoundCallback.size())
            return null
        }
        return UniffiFfiSerializerBoundCallback.read(buf)
    }

    override fun write(
        buf: UniffiBufferCursor,
        value: UniffiBoundCallback?,
    ) {
        if (value == null) {
            UniffiFfiSerializerByte.write(buf, 0)
            buf.advance(UniffiFfiSerializerBoundCallback.size())
        } else {
            UniffiFfiSerializerByte.write(buf, 1)
            UniffiFfiSerializerBoundCallback.write(buf, value)
        }
    }

    override fun size(): Long = 24L
}
