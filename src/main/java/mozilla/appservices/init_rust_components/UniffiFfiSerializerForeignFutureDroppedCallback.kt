/*
 * Encodes an optional bound callback as a flag slot followed by a 16-byte payload, 24 bytes in
 * all.
 */
package mozilla.appservices.init_rust_components

internal object UniffiFfiSerializerForeignFutureDroppedCallback : UniffiFfiSerializer<UniffiBoundCallback?> {
    override fun read(buf: UniffiBufferCursor): UniffiBoundCallback? {
        val isPresent = UniffiFfiSerializerByte.read(buf) != 0.toByte()
        if (isPresent) {
            return UniffiFfiSerializerBoundCallback.read(buf)
        } else {
            // The payload space is skipped even when the callback is absent, so the layout stays
            // fixed and any later field starts 24 bytes on; write skips it the same way.
            buf.advance(16)
            return null
        }
    }

    override fun write(
        buf: UniffiBufferCursor,
        value: UniffiBoundCallback?,
    ) {
        if (value != null) {
            UniffiFfiSerializerByte.write(buf, 1)
            UniffiFfiSerializerBoundCallback.write(buf, value)
        } else {
            UniffiFfiSerializerByte.write(buf, 0)
            buf.advance(16)
        }
    }

    override fun size(): Long {
        // 8 bytes for isPresent + 16 bytes for the bound callback
        return 24
    }
}
