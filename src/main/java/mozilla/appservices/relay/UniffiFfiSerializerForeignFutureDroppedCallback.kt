/*
 * Encodes an optional bound callback as a flag slot followed by 16 callback bytes, 24 in all
 * whether present or not.
 */
package mozilla.appservices.relay

internal object UniffiFfiSerializerForeignFutureDroppedCallback : UniffiFfiSerializer<UniffiBoundCallback?> {
    override fun read(buf: UniffiBufferCursor): UniffiBoundCallback? {
        // Any nonzero flag counts as present.
        val isValuePresent = (UniffiFfiSerializerByte.read(buf).toInt() != 0)
        if(!isValuePresent) {
           // Skipping the unused 16 bytes means the next value starts at offset 24 in both cases.
           buf.advance(16)
           return null
        } else {
           return UniffiFfiSerializerBoundCallback.read(buf)
        }
    }

    override fun write(buf: UniffiBufferCursor, callback: UniffiBoundCallback?) {
        if (callback == null) {
            UniffiFfiSerializerByte.write(buf, 0.toByte())
            buf.advance(16)
        } else {
            UniffiFfiSerializerByte.write(buf, 1.toByte())
            UniffiFfiSerializerBoundCallback.write(buf, callback)
        }
    }

    override fun size(): Long {
        return 24
    }
}
