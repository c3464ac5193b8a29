/*
 * Encodes an optional bound callback as a flag slot followed by the bound callback's two slots, 24
 * bytes in all.
 */
package mozilla.appservices.tracing

internal object UniffiFfiSerializerForeignFutureDroppedCallback: UniffiFfiSerializer<UniffiBoundCallback?> {
    override fun read(buf: UniffiBufferCursor): UniffiBoundCallback? {
        val defined = UniffiFfiSerializerByte.read(buf)
        // A zero flag still skips the 16-byte payload, so the cursor ends at the same offset on
        // both branches.
        if (defined == 0.toByte()) {
            buf.advance(UniffiFfiSerializerBoundCallback.size())
            return null
        } else {
            return UniffiFfiSerializerBoundCallback.read(buf)
        }
    }

    override fun write(buf: UniffiBufferCursor, value: UniffiBoundCallback?) {
        // Null writes flag 0 and leaves the payload slots untouched, only advancing past them.
        if (value == null) {
            UniffiFfiSerializerByte.write(buf, 0)
            buf.advance(UniffiFfiSerializerBoundCallback.size())
        } else {
            UniffiFfiSerializerByte.write(buf, 1)
            UniffiFfiSerializerBoundCallback.write(buf, value)
        }
    }

    override fun size(): Long { return 8 + UniffiFfiSerializerBoundCallback.size() }
}
